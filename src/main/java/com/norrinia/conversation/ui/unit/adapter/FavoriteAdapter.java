/*
 * Shows favourite conversations as rows of word and meaning, with a sound icon that plays the
 * conversation's first lesson audio and a content area that opens the favourites screen. Taps are
 * read as RxBinding click streams, debounced by 300 ms and moved back to the main thread before
 * acting. The list is given through setConversations before the adapter is attached, or swapped
 * later through updateConversations. Audio plays only after an audio player has been set.
 */
package com.norrinia.conversation.ui.unit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.ui.favorite.FavoriteActivity;
import com.norrinia.conversationfrench.R;

import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {

    private List<Conversation> conversations;
    private Context context;
    private ConversationAudioPlayer audioPlayer;

    public FavoriteAdapter(Context context) {
        this.context = context;
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        TextView titleText;
        TextView meanText;
        ImageView soundIcon;
        View contentView;

        private FavoriteViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item);
            titleText = view.findViewById(R.id.tv_title);
            meanText = view.findViewById(R.id.tv_mean);
            soundIcon = view.findViewById(R.id.img_sound);
            contentView = view.findViewById(R.id.smContentView);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        Conversation conversation = conversations.get(position);
        // A null entry gets no text and no click handling, so a recycled view keeps the previous
        // row's content.
        if (conversation != null) {
            holder.titleText.setText(conversations.get(position).getContentWord());
            holder.meanText.setText(conversations.get(position).getContentMean());
            // debounce emits a click only after 300 ms with no further click, so a quick burst of
            // taps plays once. It emits on a background scheduler by default, which is why
            // observeOn moves the action to the main thread. A new subscription is made each time
            // the row is bound.
            RxView.clicks(holder.soundIcon)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> playLesson(conversation, unit));
            RxView.clicks(holder.contentView)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unit -> openFavorites(unit));
        }
    }

    /**
     * The emitted value is not used; the throws clause matches the signature of RxJava's Consumer,
     * which the lambda implements.
     */
    private void openFavorites(Object unit) throws Exception {
        context.startActivity(FavoriteActivity.createIntent(context));
    }

    /**
     * Does nothing until setAudioPlayer is called. The path is level/catId/lesson-001, e.g. level 2,
     * category 15 gives "2/15/lesson-001" with a "/" separator.
     */
    private void playLesson(Conversation conversation, Object unit) throws Exception {
        if (audioPlayer != null) {
            audioPlayer.playConversationAudio(conversation, conversation.getLevel() + File.separator
                    + conversation.getCatId() + File.separator + "lesson-001");
        }
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_favorite_home,  parent, false));
    }

    public FavoriteAdapter setAudioPlayer(ConversationAudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
        return this;
    }

    public FavoriteAdapter setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
        return this;
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    /**
     * Swaps the list and redraws all rows, whereas setConversations does not notify.
     */
    public void updateConversations(List<Conversation> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }
}
