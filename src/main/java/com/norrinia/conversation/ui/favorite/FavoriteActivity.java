/*
 * Shows the user's saved favorite conversations in a swipeable list, lets each row be removed or
 * opened, and shows a one-time tutorial overlay. onCreate binds the views with ButterKnife.
 * onInitialize builds the audio player and the list, then calls loadFavorites, whose callback
 * hands the result to showFavorites. showFavorites creates a FavoriteAdapter once and afterwards
 * only swaps its data. The adapter reports row taps back through removeConversation and
 * openConversation, and both answer through getBillingHelper() callbacks. The same player instance
 * is shared with the adapter for playback and is released in onDestroy.
 */
package com.norrinia.conversation.ui.favorite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.conversation.ConversationActivity;
import com.norrinia.conversation.ui.favorite.adapter.FavoriteAdapter;
import com.norrinia.conversation.utils.AppPrefs;
import com.norrinia.conversationfrench.R;
import com.squareup.picasso.Picasso;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.conversation.repository.Callback;

import java.util.List;

public class FavoriteActivity extends BaseActivity implements FavoriteAdapter.Listener {
    @BindView(R.id.rvFavorite)
    SwipeMenuRecyclerView rvFavorite;
    @BindView(R.id.unitLoading)
    FrameLayout unitLoading;
    @BindView(R.id.view_empty)
    View viewEmpty;
    @BindView(R.id.view_tutorial)
    View  viewTutorial;
    @BindView(R.id.img_tutorial)
    ImageView imgTutorial;
    @BindView(R.id.btn_done)
    Button btnTutorialDone;

    private ConversationAudioPlayer player;
    FavoriteAdapter adapter;

    /**
     * The loading overlay is shown before the request and hidden in both the success and failure
     * branches, so any reply takes it down.
     */
    private void loadFavorites() {
        unitLoading.setVisibility(View.VISIBLE);
        getBillingHelper().getFavorites(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                unitLoading.setVisibility(View.GONE);
                showFavorites(conversations);
            }

            @Override
            public void onFailure() {
                unitLoading.setVisibility(View.GONE);
                showShortToast(R.string.message_error);
            }
        });
    }

    public static android.content.Intent createIntent(Context context) {
        return new android.content.Intent(context, FavoriteActivity.class);
    }

    /**
     * A null or empty list shows the empty view and hides the list. The first non-empty result
     * creates the adapter, then sets its data, the shared player and this activity as listener,
     * all before setAdapter, because getItemCount reads the list as soon as the adapter is
     * attached. Later results only replace the data.
     */
    private void showFavorites(List<Conversation> conversations) {
        if (conversations == null || conversations.size() == 0) {
            viewEmpty.setVisibility(View.VISIBLE);
            rvFavorite.setVisibility(View.GONE);
            return;
        }
        viewEmpty.setVisibility(View.GONE);
        rvFavorite.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new FavoriteAdapter(this);
            adapter.setConversations(conversations);
            adapter.setPlayer(player);
            adapter.setListener(this);
            rvFavorite.setAdapter(adapter);
        } else {
            adapter.updateConversations(conversations);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_favorite;
    }

    /**
     * Reads the bound views, so it relies on ButterKnife.bind having run in onCreate. The player
     * is created before loadFavorites, so the adapter built in showFavorites receives it.
     */
    @Override
    protected void onInitialize() {
        super.onInitialize();
        player = new ConversationAudioPlayer(this);
        rvFavorite.setHasFixedSize(false);
        rvFavorite.setLayoutManager(new LinearLayoutManager(this));
        loadFavorites();

        // The favorites tutorial flag stays false until the Done button stores true, so the
        // overlay keeps appearing until the user dismisses it once. If loading its image throws,
        // the overlay is hidden instead of being left half set up.
        if (!AppPrefs.isShowTutorialFav(this)) {
            try {
                viewTutorial.setVisibility(View.VISIBLE);
                btnTutorialDone.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.home_5).into(imgTutorial);
            } catch (Exception ex){
                ex.printStackTrace();
                viewTutorial.setVisibility(View.GONE);
            }
        } else {
            viewTutorial.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeConversation(Conversation conversation, int position) {
        getBillingHelper().removeFavorite(conversation, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean removed) {
                if (adapter != null) {
                    // The row at position is notified, dropped from the adapter's live list, and
                    // then every remaining row is marked changed so it rebinds and its click
                    // handlers capture the new position. For example, removing position 1 of 3
                    // rebinds the two rows left as positions 0 and 1. When nothing is left, the
                    // empty view replaces the list.
                    adapter.notifyItemRemoved(position);
                    adapter.getConversations().remove(position);
                    adapter.notifyItemRangeChanged(0, adapter.getConversations().size());
                    if (adapter.getConversations().size() == 0) {
                        viewEmpty.setVisibility(View.VISIBLE);
                        rvFavorite.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
            }
        });
    }

    @Override
    public void openConversation(Conversation conversation) {
        getBillingHelper().getCategory(conversation.getCatId(), new Callback<Category>() {
            @Override
            public void onSuccess(Category category) {
                // A category whose id is 0 gets the same error toast as a failed lookup. Otherwise
                // the conversation screen opens for that category at the category's own level.
                if (category.getId() != 0) {
                    startActivity(ConversationActivity.createIntent(FavoriteActivity.this,
                            category, category.getLevel()));
                } else {
                    showShortToast(R.string.message_error);
                }
            }

            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
            }
        });
    }

    @OnClick(R.id.btn_done)
    protected void onClickDoneTutorial() {
        AppPrefs.setShowTutorialFav(this, true);
        viewTutorial.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews(ButterKnife.bind(this));
        setupToolbar(false);
    }

    @Override
    protected void onDestroy() {
        // player is only assigned in onInitialize, so it is checked before release.
        if (player != null) player.release();
        super.onDestroy();
    }

    public void onNavBackPressed(View view) {
        onBackPressed();
    }
}
