/*
 * Shows one category as a timeline of four steps (conversation, learning, testing and practice),
 * each drawn by a TimeLineBlockView. The category id and unit index come from the launching
 * intent, and the pre-initialize and initialize hooks read them. onInitialize gives each block its
 * mode, unit index and this activity as listener. Each onResume fetches the category through
 * getBillingHelper, and showCategory fills the title and meaning, marks finished blocks and
 * highlights the first unfinished step. When a block reports a mode tap through onModeSelected,
 * the block with the matching mode is selected and the others are deselected.
 */
package com.norrinia.conversation.ui.timeline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.conversation.repository.Callback;

import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.ui._dialog.HelpDialog;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.timeline.view.TimeLineBlockView;
import com.norrinia.conversationfrench.R;

public class TimeLineActivity
        extends BaseActivity
        implements TimeLineBlockView.ModeListener {

    /**
     * Intent extra keys written by newIntent; onActivityResult also reads EXTRA_CATEGORY_ID from a
     * returned result.
     */
    public static String EXTRA_INDEX = "index";

    public static String EXTRA_CATEGORY_ID = "category_id";

    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.txtMean)
    TextView txtMean;

    @BindView(R.id.blockConversation)
    TimeLineBlockView blockConversation;

    @BindView(R.id.blockLearning)
    TimeLineBlockView blockLearning;

    @BindView(R.id.blockTesting)
    TimeLineBlockView blockTesting;

    @BindView(R.id.blockPractice)
    TimeLineBlockView blockPractice;

    /**
     * Replaced by loadCategory's result, and the blocks always receive this field rather than
     * showCategory's parameter.
     */
    private Category category = new Category();

    private int categoryId;

    /**
     * Unit number given to every block, where it picks the drawables and is forwarded to the step
     * activities; the value read in onInitialize replaces the initial 1.
     */
    private int unitIndex = 1;

    private void showCategory(Category category) {
        txtTitle.setText(category.getWord());
        // With an empty word, the title falls back to a string resource looked up by name, so id
        // 12 looks up "string_12"; getIdentifier returns 0 when no such resource exists, and the
        // title then stays empty.
        if (TextUtils.isEmpty(category.getWord())) {
            int key = getResources().getIdentifier(String.format("string_%s", category.getId()), "string", getPackageName());
            if (key > 0) {
                txtTitle.setText(key);

                // The resolved title is written back so later readers, such as the translateCategory call
                // below and the blocks, see a non-empty word.
                category.setWord(getString(key));
            }
        } else {
            txtTitle.setText(category.getWord());
        }

        txtMean.setText(category.getMean());

        // An empty meaning is requested from translateCategory using the word resolved above; the
        // callback checks txtMean because unbind may already have set it to null when the answer
        // arrives.
        if (TextUtils.isEmpty(category.getMean())) {
            getBillingHelper().translateCategory(String.format("%s", category.getId()), category.getWord(), 0, new Callback<String>() {
                @Override
                public void onSuccess(String meaning) {
                    try {
                        if (txtMean != null)
                            txtMean.setText(meaning);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }

        // loadCategory stores the category in this.category before calling here, so both names
        // refer to the same object.
        blockConversation.setCategory(this.category);
        blockLearning.setCategory(this.category);
        blockTesting.setCategory(this.category);
        blockPractice.setCategory(this.category);

        blockConversation.setIsDone(category.getIsRead());
        blockLearning.setIsDone(category.getIsLearn());
        blockTesting.setIsDone(category.getIsTest());
        blockPractice.setIsDone(category.getIsPractice());

        // Example: read and learn done but test not done gives step 3, so blockTesting pulses; all
        // four done gives 0, so no block is active.
        int activeStep = findFirstIncompleteStep(new boolean[]{category.getIsRead(), category.getIsLearn(), category.getIsTest(), category.getIsPractice()});
        setActiveBlock(activeStep);
    }

    private void loadCategory(int categoryId) {
        getBillingHelper().getCategory(categoryId, new Callback<Category>() {

            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
            }

            @Override
            public void onSuccess(Category category) {
                // A null result or an id of 0 is treated as not found.
                if (category == null || category.getId() == 0) {
                    showShortToast(R.string.message_error);

                } else {
                    TimeLineActivity.this.category = category;
                    showCategory(category);
                }
            }
        });
    }

    // 1-based position of the first unfinished step, or 0 when all steps are done
    private int findFirstIncompleteStep(boolean[] stepsDone) {
        // Expects at least four entries, and any entries after the fourth are ignored.
        for (int i = 0; i < 4; i++) {
            if (!stepsDone[i]) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The two extras are read back in onPreInitialize and onInitialize.
     */
    public static Intent newIntent(Context context, int categoryId, int unitIndex) {
        Intent intent = new Intent(context, TimeLineActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_INDEX, unitIndex);
        return intent;
    }

    /**
     * An index of 0, or any value outside 1 to 4, leaves every block inactive.
     */
    private void setActiveBlock(int index) {
        blockConversation.setIsActiveDefault(index == 1);
        blockLearning.setIsActiveDefault(index == 2);
        blockTesting.setIsActiveDefault(index == 3);
        blockPractice.setIsActiveDefault(index == 4);
    }

    /**
     * Selects only the block whose mode matches; mode must not be null, because equals is called
     * on it.
     */
    private void setActiveMode(String mode) {
        blockConversation.setModeSelected(mode.equals(TimeLineBlockView.MODE_CONVERSATION));
        blockLearning.setModeSelected(mode.equals(TimeLineBlockView.MODE_LEARNING));
        blockTesting.setModeSelected(mode.equals(TimeLineBlockView.MODE_TESTING));
        blockPractice.setModeSelected(mode.equals(TimeLineBlockView.MODE_PRACTICE));
    }

    @Override
    public void onModeSelected(String mode) {
        setActiveMode(mode);

    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        unitIndex = getIntExtra(EXTRA_INDEX);

        blockConversation.setMode(TimeLineBlockView.MODE_CONVERSATION);
        blockConversation.setUnitIndex(unitIndex);
        blockConversation.setModeListener(this);
        // Only the conversation block gets the repository, which its preview dialog needs.
        blockConversation.setRepository(getBillingHelper());

        blockLearning.setMode(TimeLineBlockView.MODE_LEARNING);
        blockLearning.setUnitIndex(unitIndex);
        blockLearning.setModeListener(this);

        blockTesting.setMode(TimeLineBlockView.MODE_TESTING);
        blockTesting.setUnitIndex(unitIndex);
        blockTesting.setModeListener(this);

        blockPractice.setMode(TimeLineBlockView.MODE_PRACTICE);
        blockPractice.setUnitIndex(unitIndex);
        blockPractice.setModeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 with RESULT_OK changes categoryId, and the following onResume then
        // loads that category.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                categoryId = bundle.getInt(EXTRA_CATEGORY_ID);
            }
        }
    }

    public void onClickHelp(View view) {
        HelpDialog helpDialog = new HelpDialog(this);
        helpDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews(ButterKnife.bind(this));

        setupToolbar(false);

    }

    public void onNavBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A negative id skips loading and leaves the screen unchanged.
        if (categoryId < 0)
            return;

        // Reloading on every resume refreshes the done marks and the active block after the user
        // returns from a step screen.
        loadCategory(categoryId);
    }

    @Override
    protected void onPreInitialize() {
        super.onPreInitialize();
        categoryId = getIntExtra(EXTRA_CATEGORY_ID);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_timeline;
    }
}
