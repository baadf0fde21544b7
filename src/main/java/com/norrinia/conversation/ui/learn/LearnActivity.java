/*
 * Runs one lesson for a category. Conversations load through the billing helper and get a trailing
 * blank entry, which the pager shows as the finish page. A progress bar follows the current page
 * as the user moves through them. Each page change drives autoplay audio, on-demand translation of
 * the shown line, and an interstitial on the finish page. Translations and the hide-transcription
 * switch reach the pages as ItemState events on EventBus. Finishing the lesson or moving to the
 * test marks the category learned and ends this screen. RECORD_AUDIO is requested on entry, and a
 * denial offers the app settings screen.
 */
package com.norrinia.conversation.ui.learn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.learn.adapter.LearnPagerAdapter;
import com.norrinia.conversation.ui.learn.viewhodel.FinishView;
import com.norrinia.conversation.ui.learn.viewhodel.LearnView;
import com.norrinia.conversation.ui.test.TestActivity;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversation.utils.AppPrefs;
import com.norrinia.conversation.utils.NetworkUtils;
import com.norrinia.conversation.utils.PermissionHelper;
import com.norrinia.conversation.utils.ScalePageTransformer;
import com.norrinia.conversationfrench.R;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import app.data.holder.ItemState;
import app.conversation.repository.Callback;

import java.util.List;

public class LearnActivity extends BaseActivity {

    /**
     * Key for the Parcelable category in the launch intent. createIntent and onPreInitialize must
     * use the same key, as they do with the literal "unitIndex".
     */
    public static String EXTRA_CATEGORY = "category";

    private LearnPagerAdapter conversationAdapter;
    private Category category;
    @BindView(R.id.listConversation)
    ViewPager listConversation;
    @BindView(R.id.progress_one)
    ProgressBar progressOne;
    @BindView(R.id.progress_two)
    ProgressBar progressTwo;
    @BindView(R.id.progress_three)
    ProgressBar progressThree;
    @BindView(R.id.progress_four)
    ProgressBar progressFour;
    @BindView(R.id.menu)
    View menu;
    @BindView(R.id.switch_auto_play)
    Switch switch_auto_play;
    @BindView(R.id.switch_hide_scription)
    Switch switch_hide_scription;
    @BindView(R.id.view_tutorial)
    View viewTutorial;
    @BindView(R.id.img_tutorial)
    ImageView imgTutorial;
    @BindView(R.id.viewFinish)
    View viewFinish;
    @BindView(R.id.btn_done)
    Button btnTutorialDone;

    private PermissionHelper permissionHelper;
    private ConversationAudioPlayer audioPlayer;
    /**
     * Selects which of the four progress bars is visible. It is also passed to the adapter, the
     * translate dialog and the test screen.
     */
    private int unitIndex = 1;

    /**
     * Runs when the list arrives. The audio player must exist before the adapter receives it, and
     * the bar maximums are set before any page event moves progress.
     */
    private void setupConversations(List<Conversation> conversations) {
        audioPlayer = new ConversationAudioPlayer(this);
        // trailing empty item for the finish page
        conversations.add(new Conversation());
        // The adapter shares the player with the activity, so the release in onDestroy also covers
        // playback started from pages.
        conversationAdapter = new LearnPagerAdapter(this, conversations, unitIndex, category);
        conversationAdapter.setAudioPlayer(audioPlayer);
        conversationAdapter.setPermissionHelper(permissionHelper);
        conversationAdapter.setLifecycle(this);
        conversationAdapter.setLearnListener(new LearnView.LearnListener() {
            @Override
            public void onTranslateClicked(Conversation conversation) {
                // Without a network no dialog opens. With one, the word is translated from English
                // into the stored meaning language, and any exception while opening the dialog
                // becomes an error toast.
                if (NetworkUtils.isNetworkAvailable(LearnActivity.this)) {
                    try {
                        AppHelper.openTranslateDialog(LearnActivity.this, conversation.getContentWord(), "en", getBillingHelper().getSettings().getLanguageMeanCode(), unitIndex);
                    }catch (Exception e){
                        showShortToast(R.string.message_error);
                    }
                } else {
                    showShortToast(R.string.message_internet_problem);
                }
            }

            @Override
            public void onLoveClicked(Conversation conversation) {
                // Chooses between add and remove from the item's current favorite flag.
                if (conversation.isFavorite()) {
                    removeFavorite(conversation);
                } else {
                    addFavorite(conversation);
                }
            }

            @Override
            public void onPermissionRequired() {
                // Request code 2 matches the request made on entry, and the answer arrives in
                // onRequestPermissionsResult.
                if (!permissionHelper.hasPermissions()) {
                    permissionHelper.requestPermissions(2);
                }
            }

            @Override
            public boolean isRecordAllowed() {
                return permissionHelper.hasPermissions();
            }
        });
        conversationAdapter.setFinishListener(new FinishView.FinishListener() {
            @Override
            public void onFinish() {
                // markLearned runs only for a category not yet learned, the same guard
                // openTestScreen uses.
                if (!category.getIsLearn()) {
                    getBillingHelper().markLearned(category.getId());
                }
                finish();
            }

            @Override
            public void onNextLesson() {
                openTestScreen();
            }
        });

        // The maximum counts the finish page too. For example, 5 lines plus the blank entry give a
        // max of 6, so page index 5 sets progress 6 and fills the bar.
        progressOne.setMax(conversations.size());
        // Starts at 1 for page 0, matching position + 1 in onPageSelected.
        progressOne.setProgress(1);
        progressTwo.setMax(conversations.size());
        progressTwo.setProgress(1);
        progressThree.setMax(conversations.size());
        progressThree.setProgress(1);
        progressFour.setMax(conversations.size());
        progressFour.setProgress(1);

        listConversation.addOnPageChangeListener(new ConversationPageListener());
        listConversation.setClipChildren(false);
        // A negative margin together with setClipChildren(false) lets the neighbouring pages show
        // at the edges.
        listConversation.setPageMargin(-getResources().getDimensionPixelOffset(R.dimen._50sdp));
        // Keeps up to three pages on each side built, so nearby pages already exist when the user
        // reaches them.
        listConversation.setOffscreenPageLimit(3);
        listConversation.setPageTransformer(false, new ScalePageTransformer(this));
        listConversation.setAdapter(conversationAdapter);

        // Page 0 is shown on attach without a page change, so its missing meaning is fetched here.
        // The reply is stored on the item and posted as an ItemState with index 0.
        if (TextUtils.isEmpty(conversationAdapter.getConversations().get(0).getContentMean()))
            getBillingHelper().translate(String.format("%s", conversationAdapter.getConversations().get(0).getId()), conversationAdapter.getConversations().get(0).getContentWord(), 0, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (conversationAdapter != null) {
                        conversationAdapter.getConversations().get(0).setContentMean(data);
                        EventBus.getDefault().post(new ItemState(true, data, 0));
                    }
                }

                @Override
                public void onFailure() {
                }
            });

    }

    private void loadConversations() {
        // A category id of -1 skips loading entirely, and the pager then gets no adapter.
        if (category.getId() == -1) return;
        getBillingHelper().getConversations(category.getId(), new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                setupConversations(conversations);
            }

            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
            }
        });
    }

    public static Intent createIntent(Context context, Category category, int unitIndex) {
        Intent intent = new Intent(context, LearnActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);

        intent.putExtra("unitIndex", unitIndex);

        return intent;
    }

    // region lifecycle

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_learn;
    }

    @Override
    protected void onPreInitialize() {
        super.onPreInitialize();
        category = getIntent().getParcelableExtra(EXTRA_CATEGORY);

        // Falls back to 1 when the extra is missing.
        unitIndex = getIntExtraOrDefault("unitIndex", 1);

        // Values 1 to 3 show their own bar. Any other value, such as 4 or 0, shows the fourth bar.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews(ButterKnife.bind(this));
        setupToolbar(false);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onLateInitialize() {
        super.onLateInitialize();
        // The switches start from stored prefs. If setChecked changes a state, onCheckChanged can
        // fire and write the same value back; for transcription it also posts an ItemState.
        switch_auto_play.setChecked(AppPrefs.isAutoPlayAudio(this));
        switch_hide_scription.setChecked(AppPrefs.isHideTranscription(this));
        // Recording needs RECORD_AUDIO. It is requested on entry and again from onPermissionRequired.
        permissionHelper = new PermissionHelper(this, Manifest.permission.RECORD_AUDIO);
        if (!permissionHelper.hasPermissions()) {
            permissionHelper.requestPermissions(2);
        }

        // Loading starts after the permission helper exists, because setupConversations hands that
        // helper to the adapter.
        loadConversations();

        // The pref becomes true once the tutorial is dismissed with the done button, and the
        // tutorial is hidden then. Otherwise it is shown, and any failure while loading its image
        // hides it again.
        if (AppPrefs.isShowTutorialLearn(LearnActivity.this)) {
            viewTutorial.setVisibility(View.GONE);
        } else {
            try {
                viewTutorial.setVisibility(View.VISIBLE);
                btnTutorialDone.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.home_6).into(imgTutorial);
            } catch (Exception e) {
                e.printStackTrace();
                viewTutorial.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // audioPlayer is still null when conversations never loaded, for example with category id
        // -1 or a failed load.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }
    // endregion

    // region click

    public void onNavBackPressed(View view) {
        onBackPressed();
    }

    @OnClick(R.id.btn_done)
    protected void onClickDoneTutorial() {
        // Stored so the tutorial stays hidden on later visits.
        AppPrefs.setShowTutorialLearn(this, true);
        viewTutorial.setVisibility(View.GONE);
    }

    @OnClick({2131296389, 2131296382, 2131296391, 2131296375})
    public void onClicked(View view) {
        // Settings opens the menu, close hides it with INVISIBLE, and the learn button leaves for
        // the test screen. Any other id does nothing.
        switch (view.getId()) {
            case R.id.btnSetting:
                menu.setVisibility(View.VISIBLE);
                break;
            case R.id.btnClose:
                menu.setVisibility(View.INVISIBLE);
                break;
            case R.id.btnLearn:
                openTestScreen();
                break;
            default:
                break;
        }
    }

    @OnCheckedChanged({R.id.switch_auto_play, R.id.switch_hide_scription})
    public void onCheckChanged(CompoundButton compoundButton, boolean checked) {
        switch (compoundButton.getId()) {
            case R.id.switch_auto_play:
                AppPrefs.setAutoPlayAudio(this, checked);
                break;
            case R.id.switch_hide_scription:
                AppPrefs.setHideTranscription(this, checked);
                // Pages learn about the transcription change only through this event.
                EventBus.getDefault().post(new ItemState(checked));
                break;
        }
    }

    // endregion

    public void removeFavorite(Conversation conversation) {
        getBillingHelper().removeFavorite(conversation, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }

            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
            }
        });
    }

    public void openTestScreen() {
        // Marks the category learned before moving on, so the test path and the finish path record
        // progress the same way.
        if (!category.getIsLearn()) {
            getBillingHelper().markLearned(category.getId());
        }

        // The same category and unit index go to the test, and finish() removes this lesson from
        // the back stack.
        startActivity(TestActivity.createIntent(LearnActivity.this, category, unitIndex));
        finish();
    }

    public void addFavorite(Conversation conversation) {
        getBillingHelper().addFavorite(conversation, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {

            }

            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
            }
        });
    }

    class ConversationPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The last index is the blank finish entry, where an interstitial may show instead of
            // audio playing. Other pages autoplay only when the pref is on and the player exists.
            if (position == conversationAdapter.getConversations().size() - 1) {
                if (shouldShowAd()) {
                    showInterstitialAdIfNotPurchased();
                }
            } else if (AppPrefs.isAutoPlayAudio(LearnActivity.this) && audioPlayer != null) {
                audioPlayer.playLesson(conversationAdapter.getConversations().get(position), category);
            }

            // Each newly selected page that has no meaning asks for a translation keyed by the
            // item's id. The reply is stored on that item and posted with its position.
            if (TextUtils.isEmpty(conversationAdapter.getConversations().get(position).getContentMean()))
                getBillingHelper().translate(String.format("%s", conversationAdapter.getConversations().get(position).getId()), conversationAdapter.getConversations().get(position).getContentWord(), position, new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {

                        if (conversationAdapter != null) {
                            conversationAdapter.getConversations().get(position).setContentMean(data);
                            EventBus.getDefault().post(new ItemState(true, data, position));
                        }

                    }

                    @Override
                    public void onFailure() {
                    }
                });

            // All four bars move together, though only the one chosen by unitIndex is visible.
            progressOne.setProgress(position + 1);
            progressTwo.setProgress(position + 1);
            progressThree.setProgress(position + 1);
            progressFour.setProgress(position + 1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission brings up a dialog. Cancel just closes it, while the settings
        // button opens this app's details screen and finishes the lesson.
        if (!permissionHelper.allGranted(permissions, grantResults)) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle(R.string.title_message_permission)
                    .setMessage(R.string.content_message_permission)
                    .setPositiveButton(R.string.action_settings, (dialog, which) -> openAppSettings(dialog, which))
                    .setNegativeButton(R.string.btn_dialog_cancel, null)
                    .show();
        }
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package URI selects this app's details page in system settings.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
        finish();
    }
}
