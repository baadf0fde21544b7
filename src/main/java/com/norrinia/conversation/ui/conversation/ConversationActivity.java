/*
 * Plays a category's conversation lines one after another. Once the conversations are fetched, a
 * three-second countdown runs, and then the next index is posted as an IntHolder on EventBus.
 * autoRun receives it on the main thread and activates and scrolls to that item.
 * onPlaybackComplete waits a second and posts the following index, so playback and autoRun
 * alternate until the index passes the end, when a two-second delay swaps the header for the
 * timeline. currentIndex is the shared position, with -1 meaning nothing has played yet, and
 * EventBus is registered only between onResume and onPause.
 */
package com.norrinia.conversation.ui.conversation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.conversation.adapter.ConversationAdapter;
import com.norrinia.conversation.ui.learn.LearnActivity;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;
import app.data.holder.IntHolder;
import app.ui.listener.ItemClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the player's playback listener and the adapter's item click listener; the
 * category click callback is left empty.
 */
public class ConversationActivity extends BaseActivity implements ConversationAudioPlayer.PlaybackListener, ItemClickListener {

    @BindView(R.id.listConversations)
    RecyclerView listConversations;

    @BindView(R.id.overlap_layout)
    View overlapLayout;

    @BindView(R.id.prepare_layout)
    View prepareLayout;

    @BindView(R.id.timer)
    TextView timer;

    @BindView(R.id.header)
    FrameLayout layoutHeader;

    @BindView(R.id.layout_next_lesson)
    FrameLayout layout_next_lesson;

    @BindView(R.id.view_time_line)
    LinearLayout layoutTimeLine;

    ConversationAdapter adapter;
    private ConversationAudioPlayer player;

    private CountDownTimer countDownTimer;
    /**
     * Index of the conversation most recently activated, or -1 before playback starts or after
     * replay; the countdown and the delays post the index that follows it.
     */
    int currentIndex = -1;
    List<Conversation> conversations;
    private Category category;
    /**
     * Stays 1 until onInitialize reads the extra, and is passed on unchanged to LearnActivity.
     */
    private int unitIndex = 1;

    /**
     * The extra keys must match the ones read in loadConversations and onInitialize.
     */
    public static Intent createIntent(Context context, Category category, int unitIndex) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("unitIndex", unitIndex);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_conversation;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Returns without effect when the intent has no category or its id is 0, leaving player and
     * adapter unset.
     */
    private void loadConversations() {
        category = getIntent().getParcelableExtra("category");

        if (category == null) {
            return;
        }

        if (category.getId() == 0) {
            return;
        }

        // A new player is made on every call, including the reload from onResume; the old one is
        // released first.
        if (player != null) {
            player.release();
        }
        player = new ConversationAudioPlayer(this);
        player.setPlaybackListener(this);

        // The list arrives through the callback; on failure only a toast is shown and no countdown
        // starts.
        getBillingHelper().getConversations(category.getId(), new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> data) {
                showConversations(data);
            }

            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
            }
        });
    }

    /**
     * The adapter and list setup happen only on the first call. Later calls keep the existing
     * adapter, hand it the new player, replace the stored list and restart the countdown.
     */
    private void showConversations(List<Conversation> data) {
        // This stored list is what autoRun indexes into and what onResume checks bounds against.
        conversations = data;
        if (adapter == null) {
            adapter = new ConversationAdapter(this);
            adapter.setPlaybackListener(this);
            adapter.setCategory(category);
            adapter.setContentListener(this);
            adapter.setConversations(data);

            listConversations.setItemAnimator(new DefaultItemAnimator());
            listConversations.setHasFixedSize(false);
            listConversations.setLayoutManager(new LinearLayoutManager(this));
            listConversations.setAdapter(adapter);
        }
        // Runs on every call so the adapter always holds the player made by the latest
        // loadConversations.
        adapter.setPlayer(player);

        startPrepareCountdown();

    }

    /**
     * Resetting to -1 makes the countdown post index 0, so playback starts again from the first
     * conversation.
     */
    private void replay(){
        currentIndex=-1;
        adapter.clearConversations();
        showHeader();
        startPrepareCountdown();
    }

    private void cancelTimer() {
        // An exception from cancel is printed and swallowed, so callers such as onPause carry on.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows a short countdown, then starts playing from the item after the current one. */
    @SuppressLint("CheckResult")
    public void startPrepareCountdown() {
        cancelTimer();
        // Runs for 3000 ms with 1000 ms ticks, and each tick shows the whole seconds left plus
        // one: 2990 ms gives 2 + 1 = 3, then 2, then 1.
        countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (!isFinishing()) {
                    prepareLayout.setVisibility(View.VISIBLE);
                    timer.setText(getString(R.string.label_prepare_start,String.valueOf((millisUntilFinished / 1000) +1)));
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    prepareLayout.setVisibility(View.GONE);
                    // On a first start, a replay or a reload from onResume, currentIndex is -1, so
                    // this posts 0.
                    EventBus.getDefault().post(new IntHolder(currentIndex + 1));
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        loadConversations();
        // A missing extra gives 1. Values 1 to 3 pick their own border drawable, and any other
        // value gets the unit-four one.
        unitIndex = getIntExtraOrDefault("unitIndex", 1);
        switch (unitIndex) {
            default:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_four_border_button);
                break;
            case 2:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_two_border_button);
                break;
            case 3:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_three_border_button);
                break;
            case 1:
                layout_next_lesson.setBackgroundResource(R.drawable.shape_unit_one_border_button);
                break;
        }
    }

    private void showHeader(){
        layoutHeader.setVisibility(View.VISIBLE);
        layoutTimeLine.setVisibility(View.INVISIBLE);
    }

    private void showTimeLine() {
        layoutHeader.setVisibility(View.INVISIBLE);
        layoutTimeLine.setVisibility(View.VISIBLE);
        // The category is marked read only when the timeline appears for a category that is still
        // unread.
        if (!category.getIsRead())
            getBillingHelper().markRead(category.getId());
    }

    private void onRevealDelay(Long tick) throws Exception {
        if (tick != -1 && !isFinishing()) {
            showTimeLine();
        }
    }

    @SuppressLint("CheckResult")
    private void startRevealDelay() {
        // Errors, including the cancellation the lifecycle binding raises when the activity ends,
        // become -1, so onRevealDelay skips them; a timer that completes normally emits 0.
        Single.timer(2000, TimeUnit.MILLISECONDS)
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .onErrorReturn(ignored -> -1L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRevealDelay, Throwable::printStackTrace);
    }

    private void onAdvanceDelay(Long tick) throws Exception {
        if (tick != -1 && !isFinishing()) {
            // The pre-increment moves currentIndex before posting, and autoRun then sets it to the
            // same value.
            EventBus.getDefault().post(new IntHolder(++currentIndex));
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onPlaybackComplete() {
        // Waits one second after each line finishes, with the same -1 error mapping, before
        // advancing through onAdvanceDelay.
        Single.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .onErrorReturn(ignored -> -1L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAdvanceDelay, Throwable::printStackTrace);
    }

    @OnClick({R.id.btn_back_time_line, R.id.btn_next_lesson, R.id.btn_replay})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back_time_line:
                onBackPressed();
                break;
            case R.id.btn_next_lesson:
                // Opens the lesson screen for the same category and unit, then leaves this screen.
                startActivity(LearnActivity.createIntent(this, category, unitIndex));
                onBackPressed();
                break;
            case R.id.btn_replay:
                replay();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews(ButterKnife.bind(this));
        setupToolbar(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (player != null) {
            // Releases the last player created by loadConversations.
            player.release();
        }
    }

    public void onNavBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistering stops autoRun from receiving posts during the pause. Cancelling leaves
            // countDownTimer non-null, which onResume reads as an interrupted countdown.
            EventBus.getDefault().unregister(this);
            cancelTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // A timer exists but no item has played, so the countdown was cut off in onPause. Fetching
        // again makes a new player and restarts the countdown.
        if (countDownTimer != null && currentIndex == -1) {
            loadConversations();
        } else {
            if (conversations != null && currentIndex != -1 && currentIndex < conversations.size()) {
                // Resume playback, clamping to the items the adapter currently shows
                if (adapter != null && currentIndex >= adapter.getItemCount()) {
                    // With 4 items shown and currentIndex 6, currentIndex becomes 4 and the
                    // pre-decrement posts 3.
                    currentIndex = adapter.getItemCount();
                    EventBus.getDefault().post(new IntHolder(--currentIndex));
                } else {
                    // Otherwise playback continues with the item after currentIndex.
                    EventBus.getDefault().post(new IntHolder(currentIndex + 1));
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoRun(IntHolder intHolder) {
        // paused comes from the base class; events that arrive while finishing or paused are
        // dropped.
        if (isFinishing() || paused) {
            return;
        }

        currentIndex = intHolder.getValue();
        // An index equal to or past the list size means every line is done, so the timeline reveal
        // starts instead.
        if (currentIndex < conversations.size()) {
            adapter.setActiveConversation(conversations.get(currentIndex));
            listConversations.smoothScrollToPosition(currentIndex);
        } else {
            startRevealDelay();
        }
    }

    @Override
    public void onCategoryClick(Category category, int categoryIndex) {

    }

    @Override
    public void onConversationClick(Conversation conversation, int conversationIndex) {
        // The conversation id is formatted as a string key and sent with the word and its
        // position.
        getBillingHelper().translate(String.format("%s", conversation.getId()), conversation.getContentWord(), conversationIndex, new Callback<String>() {
            @Override
            public void onSuccess(String data) {

                // The binding's unbind sets listConversations to null, so a result that arrives
                // after unbinding is dropped.
                if (listConversations != null && adapter != null) {
                    // The index refers to the adapter's visible list, not the full conversations
                    // list.
                    adapter.getVisibleConversations().get(conversationIndex).setContentMean(data);

                    // post queues the refresh on the list's UI thread, whatever thread delivered
                    // the callback.
                    listConversations.post(() -> updateItem(conversationIndex));
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void updateItem(int position) {
        adapter.notifyItemChanged(position);
    }
}
