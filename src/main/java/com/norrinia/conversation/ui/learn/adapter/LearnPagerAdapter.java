/*
 * Supplies the pages of the learning ViewPager: one LearnView card per conversation, with the
 * final position given a FinishView instead. Pages are plain views, created and added to the
 * container on demand and removed when destroyed. The adapter holds the listeners, audio player
 * and lifecycle and hands them to each page as it is built. The setters must therefore be called
 * before the pager first asks for pages; cards built earlier keep whatever was set at that time.
 */
package com.norrinia.conversation.ui.learn.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.learn.viewhodel.FinishView;
import com.norrinia.conversation.ui.learn.viewhodel.LearnView;
import com.norrinia.conversation.utils.PermissionHelper;

import java.util.List;

public class LearnPagerAdapter extends PagerAdapter {

    /**
     * Unit number passed on to both page types to pick their drawables; the constructor always
     * overwrites this default.
     */
    private int                 unitIndex = 1;
    private BaseActivity        activity;
    private List<Conversation>  conversations;
    private FinishView.FinishListener finishListener;
    private LearnView.LearnListener   learnListener;
    private ConversationAudioPlayer audioPlayer;
    private Category category;
    private com.trello.rxlifecycle3.components.support.RxAppCompatActivity lifecycle;

    public LearnPagerAdapter(BaseActivity activity, List<Conversation> conversations, int unitIndex, Category category) {
        this.activity = activity;
        this.conversations = conversations;
        this.unitIndex = unitIndex;
        this.category = category;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return conversations == null ? 0 : conversations.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        // Because the last index is always the finish page, the last conversation in the list is
        // never shown as a card; with five conversations, positions 0 to 3 are cards and 4 is the
        // finish page.
        if (position == getCount() - 1) { // the last page shows the finish view
            FinishView finishView = new FinishView(activity, unitIndex);
            finishView.setListener(finishListener);
            finishView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(finishView);
            return finishView;
        }
        LearnView learnView = new LearnView(activity, conversations.get(position), audioPlayer, category, unitIndex);
        learnView.setPosition(position);
        learnView.setLifecycle(lifecycle);
        // The wrapper reports conversations.get(position) rather than the argument it receives, so
        // the outer listener sees the adapter's own list entry.
        learnView.setListener(new LearnView.LearnListener() {
            @Override
            public void onLoveClicked(Conversation conversation) {
                if(learnListener != null) {
                    learnListener.onLoveClicked(conversations.get(position));
                }
                // The toggle runs after the outer listener is called, and even when none is set,
                // so that listener sees the favourite state from before the tap.
                conversations.get(position).toggleFavorite();
            }

            @Override
            public void onPermissionRequired() {
                if(learnListener != null) {
                    learnListener.onPermissionRequired();
                }
            }

            @Override
            public boolean isRecordAllowed() {
                // Without an outer listener, recording counts as not allowed, which sends the card
                // down its permission path.
                return learnListener != null && learnListener.isRecordAllowed();
            }

            @Override
            public void onTranslateClicked(Conversation conversation) {
                if(learnListener != null) {
                    learnListener.onTranslateClicked(conversations.get(position));
                }
            }
        });
        learnView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(learnView);
        return learnView;
    }

    public LearnPagerAdapter setLifecycle(com.trello.rxlifecycle3.components.support.RxAppCompatActivity lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    public LearnPagerAdapter setFinishListener(FinishView.FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public LearnPagerAdapter setLearnListener(LearnView.LearnListener learnListener) {
        this.learnListener = learnListener;
        return this;
    }

    public LearnPagerAdapter setAudioPlayer(ConversationAudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
        return this;
    }

    public LearnPagerAdapter setPermissionHelper(PermissionHelper permissionHelper) {
        return this;
    }
}
