/*
 * Feeds a list of Conversation items into a RecyclerView, one row per item showing its word and
 * meaning, and turns taps on a row's controls into actions. Each bind subscribes four click
 * streams: normal and slow audio go to the shared ConversationAudioPlayer, while delete and open
 * go to the Listener. The list, the player and the listener are all supplied from outside through
 * chained setters. The list must be set before the adapter is attached, because getItemCount reads
 * it.
 */
package com.norrinia.conversation.ui.favorite.adapter;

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
import com.norrinia.conversationfrench.R;

import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {
    public interface Listener{
        void removeConversation(Conversation conversation, int position);
        void openConversation(Conversation conversation);
    }
    private Context context;
    private List<Conversation> conversations;
    private Listener listener;
    private ConversationAudioPlayer player;

    public FavoriteAdapter(Context context) {
        this.context = context;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Every click stream below waits for 300 ms without a tap before emitting, so a burst of
        // quick taps yields a single action after the last tap. debounce emits on a background
        // scheduler, hence the observeOn to the main thread before views or the player are
        // touched.
        Conversation item = conversations.get(position);
        // A row whose item is null keeps its views and gets no click handlers. The item and
        // position are captured in the lambdas when the row is bound, so a tap acts on the data
        // from the row's latest bind.
        if (item != null) {
            holder.titleText.setText(conversations.get(position).getContentWord());
            holder.meanText.setText(conversations.get(position).getContentMean());

            //Click Sound
            RxView.clicks(holder.soundButton)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> playConversation(item, o));

            //Click Slow Sound
            RxView.clicks(holder.slowSoundButton)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        // Slow playback calls speakWord with a null second argument. Like the
                        // other handlers, it does nothing when no player was set.
                        if (player != null) {
                            player.speakWord(item, null);
                        }
                    });

            //Click Delete
            RxView.clicks(holder.deleteButton)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> dispatchDelete(item, position, o));

            //Click Layout
            RxView.clicks(holder.contentView)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> dispatchOpen(item, o));
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false));
    }



    public FavoriteAdapter setPlayer(ConversationAudioPlayer player) {
        this.player = player;
        return this;
    }

    public FavoriteAdapter setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public FavoriteAdapter setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
        return this;
    }

    /**
     * Unlike setConversations, which only stores the list for first use, this also tells the view
     * to redraw every row.
     */
    public void updateConversations(List<Conversation> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    /**
     * Returns the stored list itself, so a caller that removes entries, as FavoriteActivity does,
     * changes what the adapter shows and must notify it.
     */
    public List<Conversation> getConversations() {
        return conversations;
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView titleText;
        TextView meanText;
        ImageView soundButton;
        ImageView slowSoundButton;
        View deleteButton;
        View contentView;

        private ViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.item);
            titleText = v.findViewById(R.id.tv_title);
            meanText = v.findViewById(R.id.tv_mean);
            soundButton = v.findViewById(R.id.img_sound);
            slowSoundButton = v.findViewById(R.id.img_sound_slow);
            deleteButton = v.findViewById(R.id.btnDelete);
            contentView = v.findViewById(R.id.smContentView);
        }
    }

    private void playConversation(Conversation item, Object o) throws Exception {
        if (player != null) {
            // The audio path is built from level, category id and a fixed lesson name. For
            // example, level 2 and category id 15 give 2/15/lesson-001 where the separator is '/'.
            player.playConversationAudio(item, item.getLevel() + File.separator + item.getCatId() + File.separator + "lesson-001");
        }
    }

    /**
     * The position passed on is the one captured at bind time, and the listener uses it as the
     * index to remove.
     */
    private void dispatchDelete(Conversation conversation, int position, Object o) throws Exception {
        if (listener != null) {
            listener.removeConversation(conversation, position);
        }
    }

    private void dispatchOpen(Conversation conversation, Object o) throws Exception {
        if (listener != null) {
            listener.openConversation(conversation);
        }
    }
}
