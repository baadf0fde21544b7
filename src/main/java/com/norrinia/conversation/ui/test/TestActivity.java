/*
 * Runs a test of up to 14 questions for one category. The category and a unit index come from the
 * launching intent, the category's conversations are loaded through getBillingHelper, and they are
 * shuffled into short and long sentence pools. Each question is shown as a fragment whose kind is
 * picked from a random exercise type. onResult, the BaseFragment.Callback method, receives each
 * answer, shows a right or wrong panel and spends one of three lives; the panel buttons call
 * updateProgress, which either adds the next fragment and advances the progress bars or shows the
 * star result and marks the category learned, read and tested. Setup order matters:
 * onPreInitialize reads the extras, then onLateInitialize creates the audio player and permission
 * helper, fills the exercise types and starts loading.
 */
package com.norrinia.conversation.ui.test;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.conversation.repository.Callback;

import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.base.BaseFragment;
import com.norrinia.conversation.ui.test.fragment.TCompleteSentenceFragment;
import com.norrinia.conversation.ui.test.fragment.TListenSentenceFragment;
import com.norrinia.conversation.ui.test.fragment.TSaySentenceFragment;
import com.norrinia.conversation.ui.test.fragment.TTrueFalseFragment;
import com.norrinia.conversation.utils.PermissionHelper;
import com.norrinia.conversationfrench.R;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity implements BaseFragment.Callback
{
    /**
     * Intent extra key for the Category parcelable; createIntent writes it and onPreInitialize
     * reads it back.
     */
    public static String EXTRA_CATEGORY = "category";
    /**
     * Intent extra key for the unit index, which picks the visible progress bar and is passed to
     * every question fragment.
     */
    public static String EXTRA_INDEX = "index";
    private Category category;

    @BindView(R.id.img_correct)
    ImageView imgCorrect;
    @BindView(R.id.view_check_1)
    FrameLayout viewCheck1;
    @BindView(R.id.view_check_2)
    FrameLayout viewCheck2;
    @BindView(R.id.view_check_3)
    FrameLayout viewCheck3;
    @BindView(R.id.view_temp)
    FrameLayout viewTemp;
    @BindView(R.id.view_check_correct)
    FrameLayout viewCheckCorrect;
    @BindView(R.id.view_done_correct)
    FrameLayout viewDoneCorrect;
    @BindView(R.id.txt_text_results)
    TextView textResults;
    @BindView(R.id.txt_text_results2)
    TextView textResults2;
    @BindView(R.id.txt_text_results3)
    TextView textResults3;
    @BindView(R.id.txt_count_test)
    TextView txtCountTest;
    @BindView(R.id.txt_reward)
    TextView txtReward;
    @BindView(R.id.progress_one)
    ProgressBar progressOne;
    @BindView(R.id.progress_two)
    ProgressBar progressTwo;
    @BindView(R.id.progress_three)
    ProgressBar progressThree;
    @BindView(R.id.progress_four)
    ProgressBar progressFour;
    @BindView(R.id.star1)
    ImageView imgStar1;
    @BindView(R.id.star2)
    ImageView imgStar2;
    @BindView(R.id.star3)
    ImageView imgStar3;

    private ConversationAudioPlayer soundPlayer;
    /**
     * Wrong answers still allowed. Each mistake shows the panel matching the current value and
     * then lowers it, and the value left when the test ends decides how many stars light up.
     */
    private int livesLeft = 3;
    /**
     * Number the progress bars count to: the loaded count capped at 14, so a category with 9
     * conversations gives 9 and one with 20 gives 14.
     */
    private int totalCount = 0;
    /**
     * Counts questions shown, not answers; updateProgress increments it each time it puts up a
     * fragment, and reaching 14 ends the test.
     */
    private int answeredCount = 0;
    /**
     * Stays 1 only until onPreInitialize overwrites it from EXTRA_INDEX.
     */
    private int unitIndex = 1;

    private List<Conversation> allConversations = new ArrayList<>();
    /**
     * Both pools are consumed from the front: each question removes only its first entry, so extra
     * entries handed to a fragment as other choices stay for later questions.
     */
    List<Conversation> shortSentences = new ArrayList<>();
    List<Conversation> longSentences = new ArrayList<>();
    /**
     * Exercise types still possible, filled with 1 to 4 in onLateInitialize; showNextFragment
     * removes the types whose sentence pool is empty and never adds them back.
     */
    List<Integer> exerciseTypes = new ArrayList<>();

    PermissionHelper audioPermission;

    /**
     * Handles a successful load. splitConversations empties data, so totalCount is taken first;
     * updateProgress then shows the first question, which leaves answeredCount at 1.
     */
    private void onConversationsLoaded(List<Conversation> data)
    {
        totalCount = data.size();

        // reduce to 14 questions
        if (totalCount > 14) {
            totalCount = 14;
        }

        splitConversations(data);
        updateProgress();
        updateProgressBars();
    }

    private void loadConversations()
    {
        // An id of -1 skips loading entirely, so no question is ever shown; on a failed load only
        // a toast appears and the screen also stays without a question.
        if (category.getId() == -1) {
            return;
        }

        getBillingHelper().getConversations(category.getId(),
                new Callback<List<Conversation>>()
                {
                    @Override
                    public void onSuccess(List<Conversation> data)
                    {
                        onConversationsLoaded(data);
                    }

                    @Override
                    public void onFailure()
                    {
                        showShortToast(R.string.message_error);
                    }
                });
    }

    /**
     * Adds the next question fragment to R.id.content_fragment and returns true, or returns false
     * when no question can be built, which updateProgress treats as the end of the test. Each
     * fragment gets the current sentence under "conversation", any extra sentences under
     * "conversation1" to "conversation3", and unitIndex.
     */
    private boolean showNextFragment()
    {
        Bundle data = new Bundle();

        // types 1 and 2 use short sentences, types 3 and 4 use long sentences
        if (shortSentences.size() == 0) {
            exerciseTypes.remove(Integer.valueOf(1));
            exerciseTypes.remove(Integer.valueOf(2));
        }

        if (longSentences.size() == 0) {
            exerciseTypes.remove(Integer.valueOf(3));
            exerciseTypes.remove(Integer.valueOf(4));
        }

        // Generate number between 0 and exerciseTypes.size
        int randomNum = (int) (Math.random() * exerciseTypes.size());

        if (exerciseTypes != null && exerciseTypes.size() > 0) {
            // The removals above keep every case from reading an empty pool: types 1 and 2 stay
            // only while shortSentences has an entry, types 3 and 4 only while longSentences has
            // one.
            int exerciseType = exerciseTypes.get(randomNum);
            switch (exerciseType) {
                case 1: {
                    Conversation conversation = shortSentences.get(0);

                    shortSentences.remove(0);

                    data.putParcelable("conversation", conversation);
                    data.putInt("unitIndex", unitIndex);

                    TSaySentenceFragment frg = new TSaySentenceFragment();
                    addFragment(TestActivity.this, R.id.content_fragment, frg, data);
                    return true;
                }
                case 2:
                    // Falls back to fewer choices as the pool shrinks: 3 or more short sentences
                    // give a listen question, exactly 2 a true/false question, 1 a say question.
                    // Example: with 2 left, both go to TTrueFalseFragment and only the first is
                    // removed, leaving 1.
                    if (shortSentences.size() >= 3) { // listen type
                        Conversation conversation = shortSentences.get(0);
                        Conversation conversation1 = shortSentences.get(1);
                        Conversation conversation2 = shortSentences.get(2);

                        data.putParcelable("conversation", conversation);
                        data.putParcelable("conversation1", conversation1);
                        data.putParcelable("conversation2", conversation2);
                        data.putInt("unitIndex", unitIndex);

                        shortSentences.remove(0);

                        TListenSentenceFragment frg = new TListenSentenceFragment();
                        addFragment(TestActivity.this, R.id.content_fragment, frg, data);
                    } else if (shortSentences.size() >= 2) {
                        Conversation conversation = shortSentences.get(0);
                        Conversation conversation1 = shortSentences.get(1);

                        data.putParcelable("conversation", conversation);
                        data.putParcelable("conversation1",
                                conversation1);
                        data.putInt("unitIndex", unitIndex);

                        shortSentences.remove(0);

                        TTrueFalseFragment frg = new TTrueFalseFragment();
                        addFragment(TestActivity.this, R.id.content_fragment, frg, data);
                    } else {
                        Conversation conversation = shortSentences.get(0);

                        data.putParcelable("conversation", conversation);
                        data.putInt("unitIndex", unitIndex);

                        shortSentences.remove(0);

                        TSaySentenceFragment frg = new TSaySentenceFragment();
                        addFragment(TestActivity.this, R.id.content_fragment, frg, data);
                    }
                    return true;
                case 3:
                    if (longSentences.size() >= 2) {
                        Conversation conversation = longSentences.get(0);
                        Conversation conversation1 = longSentences.get(1);

                        data.putParcelable("conversation", conversation);
                        data.putParcelable("conversation1",
                                conversation1);
                        data.putInt("unitIndex", unitIndex);

                        longSentences.remove(0);

                        TTrueFalseFragment frg = new TTrueFalseFragment();
                        addFragment(TestActivity.this, R.id.content_fragment, frg, data);
                    } else {
                        Conversation conversation = longSentences.get(0);
                        data.putParcelable("conversation", conversation);

                        data.putInt("unitIndex", unitIndex);
                        longSentences.remove(0);

                        TSaySentenceFragment frg = new TSaySentenceFragment();
                        addFragment(TestActivity.this, R.id.content_fragment, frg, data);
                    }
                    return true;
                case 4:
                    // Needs 4 long sentences for a complete-sentence question, otherwise drops to
                    // true/false with 2 or 3 and to a say question with 1.
                    if (longSentences.size() >= 4) {
                        Conversation conversation = longSentences.get(0);
                        Conversation conversation1 = longSentences.get(1);
                        Conversation conversation2 = longSentences.get(2);
                        Conversation conversation3 = longSentences.get(3);

                        data.putParcelable("conversation", conversation);
                        data.putParcelable("conversation1",
                                conversation1);
                        data.putParcelable("conversation2",
                                conversation2);
                        data.putParcelable("conversation3",
                                conversation3);

                        data.putInt("unitIndex", unitIndex);

                        longSentences.remove(0);

                        TCompleteSentenceFragment frg = new TCompleteSentenceFragment();
                        addFragment(TestActivity.this, R.id.content_fragment, frg, data);
                    } else if (longSentences.size() >= 2) {
                        Conversation conversation = longSentences.get(0);
                        Conversation conversation1 = longSentences.get(1);

                        data.putParcelable("conversation", conversation);
                        data.putParcelable("conversation1",
                                conversation1);
                        data.putInt("unitIndex", unitIndex);

                        longSentences.remove(0);

                        TTrueFalseFragment frg = new TTrueFalseFragment();
                        addFragment(TestActivity.this, R.id.content_fragment, frg, data);
                    } else if (longSentences.size() >= 1) {
                        Conversation conversation = longSentences.get(0);
                        data.putParcelable("conversation", conversation);

                        data.putInt("unitIndex", unitIndex);
                        longSentences.remove(0);

                        TSaySentenceFragment frg = new TSaySentenceFragment();
                        addFragment(TestActivity.this, R.id.content_fragment, frg, data);
                    } else {
                        return false;
                    }
                    return true;
            }
        }

        return false;
    }

    private void openAppSettings(DialogInterface dialog, int which)
    {
        // Opens the system details page for this package so the user can grant the microphone
        // permission by hand after declining it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Builds the intent that onPreInitialize reads back, with the category under EXTRA_CATEGORY
     * and the index under EXTRA_INDEX.
     */
    public static Intent createIntent(Context context, Category category, int index)
    {
        Intent intent = new Intent(context, TestActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_INDEX, index);
        return intent;
    }

    /**
     * Shows the next question and advances the progress, or shows the result
     * when no question is left or 14 questions were answered
     */
    private void updateProgress()
    {
        // The next fragment is requested before the end check, so each call that does not end the
        // test both shows a question and counts it.
        boolean isOK = showNextFragment();

        // The test ends when no question can be built or 14 were counted. livesLeft then sets the
        // stars: 3 lights all three, 2 lights two, 1 lights one.
        if (isOK == false || answeredCount == 14) {
            switch (livesLeft) {
                case 1:
                    imgStar1.setImageResource(R.drawable.ic_star);
                    imgStar2.setImageResource(R.drawable.ic_star_off);
                    imgStar3.setImageResource(R.drawable.ic_star_off);
                    break;
                case 2:
                    imgStar1.setImageResource(R.drawable.ic_star);
                    imgStar2.setImageResource(R.drawable.ic_star);
                    imgStar3.setImageResource(R.drawable.ic_star_off);
                    break;
                case 3:
                    imgStar1.setImageResource(R.drawable.ic_star);
                    imgStar2.setImageResource(R.drawable.ic_star);
                    imgStar3.setImageResource(R.drawable.ic_star);
                    break;
            }

            // Each mark call is made only while the matching flag on the category is still false.
            if (!category.getIsLearn()) {
                getBillingHelper().markLearned(category.getId());
            }

            if (!category.getIsRead()) {
                getBillingHelper().markRead(category.getId());
            }

            if (!category.getIsTest()) {
                getBillingHelper().markTested(category.getId());
            }

            viewDoneCorrect.setVisibility(View.VISIBLE);
            playSound("correct_sound");
        } else {
            // All four bars advance together so whichever one updateProgressBars left visible is
            // current; the label then reads, for example, "3 of 14".
            answeredCount++;
            progressOne.setProgress(progressOne.getProgress() + 1);
            progressTwo.setProgress(progressTwo.getProgress() + 1);
            progressThree.setProgress(progressThree.getProgress() + 1);
            progressFour.setProgress(progressFour.getProgress() + 1);
            txtCountTest.setText(
                    String.format("%s of %s", progressOne.getProgress(), totalCount));
        }
    }

    private void playSound(String name)
    {
        try {
            // Looks the raw resource up by name at runtime; getIdentifier returns 0 when none
            // exists, so a missing sound is skipped, and any exception is swallowed so sound never
            // interrupts the test.
            int resID = getResources().getIdentifier(name, "raw", getPackageName());

            if (resID > 0) {
                soundPlayer.playResource(resID);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Distributes the questions in random order into short and long sentence lists
     *
     * @param data List of questions; it is emptied by this call
     */
    private void splitConversations(List<Conversation> data)
    {
        int count = data.size();

        for (int i = 0; i < count; i++) {
            // Draws a random index among the items still left, so after count rounds every item
            // has moved to one pool in shuffled order; all items are split, not only the first 14.
            int randomNum = (int) (Math.random() * data.size());

            Conversation conversation = data.get(randomNum);

            // A content word of 25 characters or fewer counts as short, 26 or more as long.
            if (conversation.getContentWord().length() <= 25) {
                shortSentences.add(data.get(randomNum));
            } else {
                longSentences.add(data.get(randomNum));
            }

            // Removing the drawn item shrinks data, which keeps the next random index within
            // range.
            data.remove(randomNum);
        }
    }

    /**
     * Adjust the progress bars appearance to match the {@code unitIndex}
     */
    private void updateProgressBars()
    {
        // Every bar gets the same max, so the bar that is shown counts to totalCount whichever one
        // it is.
        progressOne.setMax(totalCount);
        progressTwo.setMax(totalCount);
        progressThree.setMax(totalCount);
        progressFour.setMax(totalCount);

        // Units 1 to 3 show their own bar; any other value, 4 or otherwise, shows progressFour.
        switch (unitIndex) {
            case 1:
                progressOne.setVisibility(View.VISIBLE);
                progressTwo.setVisibility(View.GONE);
                progressThree.setVisibility(View.GONE);
                progressFour.setVisibility(View.GONE);
                break;
            case 2:
                progressOne.setVisibility(View.GONE);
                progressTwo.setVisibility(View.VISIBLE);
                progressThree.setVisibility(View.GONE);
                progressFour.setVisibility(View.GONE);
                break;
            case 3:
                progressOne.setVisibility(View.GONE);
                progressTwo.setVisibility(View.GONE);
                progressThree.setVisibility(View.VISIBLE);
                progressFour.setVisibility(View.GONE);
                break;
            default:
                progressOne.setVisibility(View.GONE);
                progressTwo.setVisibility(View.GONE);
                progressThree.setVisibility(View.GONE);
                progressFour.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows view with a slide-in animation. The view is made visible right away
     *
     * @param view View to be animated.
     */
    private void showView(View view)
    {
        // A failure to load or start the animation is ignored and the view still becomes visible.
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_dialog);
            view.startAnimation(animation);
        } catch (Exception e) {
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Hides view with a slide-out animation. When animation completes, view disappears
     *
     * @param view View to be animated.
     */
    private void hideView(View view)
    {
        // If loading the animation throws, the view is left as it was, since only onAnimationEnd
        // hides it.
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_dialog);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation a)
                {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation a)
                {
                }

                @Override
                public void onAnimationStart(Animation a)
                {
                }
            });

            view.startAnimation(animation);
        } catch (Exception e) {
        }
    }

    /**
     * Null until onLateInitialize creates the helper.
     */
    public PermissionHelper getAudioPermission()
    {
        return audioPermission;
    }

    public void playConversation(Conversation conversation)
    {
        // Does nothing before onLateInitialize creates the player or when no conversation is
        // given.
        if (soundPlayer != null && conversation != null) {
            soundPlayer.playLesson(conversation, category);
        }
    }

    /**
     * Same guard as playConversation, but plays through the player's speakWord.
     */
    public void playConversationSlow(Conversation conversation)
    {
        if (soundPlayer != null && conversation != null) {
            soundPlayer.speakWord(conversation, category);
        }
    }

    public void requestRecordPermission()
    {
        // Asks only when not yet granted, using request code 4; onRequestPermissionsResult handles
        // the answer without checking the code.
        if (!audioPermission.hasPermissions()) {
            audioPermission.requestPermissions(4);
        }
    }

    /**
     * With findForAllWord the test moves on at once with no panel. Otherwise a right answer shows
     * viewCheckCorrect and a wrong one the panel for the current life count, and viewTemp stays
     * visible until a panel button hides it.
     */
    @Override
    public void onResult(boolean correct, boolean findForAllWord, String answer)
    {
        if (findForAllWord) {
            updateProgress();
        } else {
            if (!correct) {
                playSound("incorrect_sound");
                // The panel follows the lives before the decrement: 3 shows panel 1, 2 shows panel
                // 2, 1 or any other value panel 3, whose button ends the test. Example: the third
                // mistake starts at 1, shows panel 3 and leaves 0.
                switch (livesLeft) {
                    case 1:
                    default:
                        textResults3.setText(getString(R.string.label_answer, answer));
                        showView(viewCheck3);
                        break;
                    case 2:
                        textResults2.setText(getString(R.string.label_answer, answer));
                        showView(viewCheck2);
                        break;
                    case 3:
                        textResults.setText(getString(R.string.label_answer, answer));
                        showView(viewCheck1);
                        break;
                }

                livesLeft--;
            } else {
                playSound("correct_sound");
                showView(viewCheckCorrect);
            }

            viewTemp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish()
    {
        // Every exit, whether by back or by a result button, reports the category id with
        // RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("category_id", category.getId());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    ///////////////////////////////////////////////////////////////////////////
    // LIFECYCLE
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        bindViews(ButterKnife.bind(this));
        setupToolbar(false);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // soundPlayer is still null when the activity is destroyed before onLateInitialize runs.
        if (soundPlayer != null) {
            soundPlayer.release();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // DATA
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onPreInitialize()
    {
        super.onPreInitialize();
        // Runs before onLateInitialize. category must be set here, because loadConversations dereferences
        // it.
        category = getIntent().getParcelableExtra(EXTRA_CATEGORY);
        unitIndex = getIntExtra(EXTRA_INDEX);
    }

    @Override
    protected void onLateInitialize()
    {
        super.onLateInitialize();
        soundPlayer = new ConversationAudioPlayer(this);
        audioPermission = new PermissionHelper(this, Manifest.permission.RECORD_AUDIO);
        // The types must be in place before loadConversations, because the load result goes
        // straight to showNextFragment, which picks from them.
        exerciseTypes.add(1);
        exerciseTypes.add(2);
        exerciseTypes.add(3);
        exerciseTypes.add(4);
        loadConversations();
    }

    ///////////////////////////////////////////////////////////////////////////
    // EVENTS
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    public void onNavBackPressed(View v)
    {
        onBackPressed();
    }

    @OnClick(R.id.btn_done_correct)
    protected void onClickDoneCorrect()
    {
        finish();
    }

    /**
     * Each continue button hides its panel and viewTemp, then advances to the next question or to
     * the result.
     */
    @OnClick(R.id.btn_go_correct)
    protected void onClickGoCorrect()
    {
        hideView(viewCheckCorrect);
        viewTemp.setVisibility(View.GONE);
        updateProgress();
    }

    @OnClick(R.id.btn_go)
    protected void onClickGo()
    {
        hideView(viewCheck1);
        viewTemp.setVisibility(View.GONE);
        updateProgress();
    }

    @OnClick(R.id.btn_go2)
    protected void onClickGo2()
    {
        hideView(viewCheck2);
        viewTemp.setVisibility(View.GONE);
        updateProgress();
    }

    /**
     * The third wrong-answer panel ends the test at once instead of continuing.
     */
    @OnClick(R.id.btn_go3)
    protected void onClickGo3()
    {
        finish();
    }

    ///////////////////////////////////////////////////////////////////////////
    // REQUEST PERMISSION
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On denial a dialog offers the system settings page; on a grant the helper is created
        // anew for this activity.
        if (!audioPermission.allGranted(permissions, grantResults)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_message_permission)
                    .setMessage(R.string.content_message_permission)
                    .setPositiveButton(
                            R.string.action_settings,
                            (dialog, which) -> openAppSettings(dialog, which))
                    .setNegativeButton(R.string.btn_dialog_cancel, null)
                    .show();
        } else {
            audioPermission = new PermissionHelper(this, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_test;
    }
}
