/*
 * Shows the categories of one unit as a list styled for its level, and fills in each category's
 * translated meaning on demand. The level and unit id are read from the launching intent in
 * onPreInitialize, which also colours the header. onResume then loads the categories through the
 * billing helper each time the screen comes back to the foreground. The adapter is built on the
 * first successful load and only refreshed after that. When a row is bound without a meaning, the
 * adapter calls onCategoryClick, which fetches a cached translation, stores it on the category and
 * redraws that single row.
 */
package com.norrinia.conversation.ui.unit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.unit.adapter.CategoryAdapter;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;
import app.ui.listener.ItemClickListener;

import java.util.List;

public class UnitActivity extends BaseActivity implements ItemClickListener {

    @BindView(R.id.listCategories)
    RecyclerView listCategories;
    @BindView(R.id.unitLoading)
    FrameLayout unitLoading;
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sub)
    TextView sub;
    /**
     * Stays 1 until onPreInitialize reads the intent; it is handed to the adapter only once, when
     * the adapter is created, and picks the check icon colours.
     */
    int level = 1;
    int unitId;
    CategoryAdapter adapter;

    @Override
    public void onConversationClick(Conversation conversation, int position) {

    }

    private void showCategories(List<Category> categories) {
        // The adapter is created once; later loads only hand the new list to it, so the listener
        // and level set here stay in place.
        if (adapter == null) {
            adapter = new CategoryAdapter(this);
            adapter.setListener(this);
            adapter.setCategories(categories);
            adapter.setLevel(level);
            listCategories.setHasFixedSize(false);
            listCategories.setLayoutManager(new LinearLayoutManager(this));
            listCategories.setAdapter(adapter);
        } else {
            adapter.updateCategories(categories);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadCategories() {
        // The overlay is hidden on both success and failure, so a failed load leaves the previous
        // or empty list with a toast.
        unitLoading.setVisibility(View.VISIBLE);
        getBillingHelper().getCategories(unitId, new Callback<List<Category>>() {
            @Override
            public void onSuccess(List<Category> categories) {
                unitLoading.setVisibility(View.GONE);
                showCategories(categories);
            }

            @Override
            public void onFailure() {
                unitLoading.setVisibility(View.GONE);
                showShortToast(R.string.message_error);
            }
        });
    }

    /**
     * The extra keys must match the ones read in onPreInitialize, or both values fall back to 1.
     */
    public static Intent createIntent(Context context, int level, int unitId) {
        Intent intent = new Intent(context, UnitActivity.class);
        intent.putExtra("index", level);
        intent.putExtra("unitId", unitId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_unit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews(ButterKnife.bind(this));
        setupToolbar(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the categories are fetched again whenever
        // the screen returns.
        loadCategories();
    }

    public void onNavBackPressed(View view) {
        onBackPressed();
    }

    private void applyLevelStyle() {
        // Levels outside 1 to 4 match no case and leave the header text and background as the
        // layout defines them. Every case formats the same title string with the level number, so
        // level 3 passes "3".
        switch (level) {
            case 1: {
                title.setText(getString(R.string.label_level_1, String.valueOf(level)));
                sub.setText(R.string.sub_unit_one);
                mainLayout.setBackgroundResource(R.drawable.shape_unit_one);
                break;
            }
            case 2: {
                title.setText(getString(R.string.label_level_1, String.valueOf(level)));
                sub.setText(R.string.sub_unit_two);
                mainLayout.setBackgroundResource(R.drawable.shape_unit_two);
                break;
            }
            case 3: {
                title.setText(getString(R.string.label_level_1, String.valueOf(level)));
                sub.setText(R.string.sub_unit_three);
                mainLayout.setBackgroundResource(R.drawable.shape_unit_three);
                break;
            }
            case 4: {
                title.setText(getString(R.string.label_level_1, String.valueOf(level)));
                sub.setText(R.string.sub_unit_four);
                mainLayout.setBackgroundResource(R.drawable.shape_unit_four);
                break;
            }
        }
    }

    @Override
    protected void onPreInitialize() {
        super.onPreInitialize();
        // The level must be set here before applyLevelStyle reads it.
        level = getIntExtraOrDefault("index", 1);
        unitId = getIntExtraOrDefault("unitId", 1);
        applyLevelStyle();
    }

    @Override
    public void onCategoryClick(Category category, int position) {
        // Reached from the adapter while it binds a row whose meaning is empty; the id is turned
        // into its string form for the cache lookup.
        getBillingHelper().getCachedCategoryTranslation(String.format(
                "%s", category.getId()), new Callback<String>() {
            private void refreshItem(int index) {
                adapter.notifyItemChanged(index);
            }

            @Override
            public void onSuccess(String meaning) {
                // The views may already be unbound when the answer arrives. An empty meaning is
                // not stored, so that row asks again on its next bind.
                if (listCategories != null && adapter != null && !TextUtils.isEmpty(meaning)) {
                    adapter.getCategories().get(position).setMean(meaning);
                    // The position was captured when the request was made. The refresh is posted
                    // so it does not run inside the bind or layout pass that triggered it, where
                    // RecyclerView rejects change notifications. The rebind then sees a non-empty
                    // meaning and does not fetch again.
                    listCategories.post(() -> refreshItem(position));
                }
            }

            // A failed lookup leaves the meaning empty, so the row retries whenever it is bound
            // again.
            @Override
            public void onFailure() {

            }
        });
    }
}
