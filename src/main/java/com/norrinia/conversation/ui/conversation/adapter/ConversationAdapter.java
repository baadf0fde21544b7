/*
 * Shows conversation lines in a RecyclerView as a chat, placing each speaker's lines on the left
 * or right. setConversations gives every speaker a side up front. setActiveConversation then grows
 * the visible list one line at a time, asking the player to play each new line. onBindViewHolder
 * renders rows from that visible list, using the side map to choose each row's side. The setters
 * return the adapter, so configuration can be chained before use.
 */
package com.norrinia.conversation.ui.conversation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.ItemClickListener;
import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversationfrench.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    private Context context;
    private ConversationAudioPlayer player;
    /**
     * Notified when a line that is already visible is chosen again.
     */
    private ConversationAudioPlayer.PlaybackListener playbackListener;

    private List<Conversation> conversations;
    /**
     * Lines currently shown, in insertion order. This is the only list the RecyclerView reads, and
     * getVisibleConversations hands it out directly.
     */
    private List<Conversation> visibleConversations = new ArrayList<>();
    /**
     * Maps each speaker name to a side: true puts the line on the left, false on the right.
     * Neither setConversations nor clearConversations resets it.
     */
    private Map<String, Boolean> sideByPerson = new HashMap<>();
    private Category category;
    private ItemClickListener contentListener;

    public ConversationAdapter(Context context) {
        this.context = context;
    }

    public ConversationAdapter setPlayer(ConversationAudioPlayer player) {
        this.player = player;
        return this;
    }

    public ConversationAdapter setPlaybackListener(ConversationAudioPlayer.PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
        return this;
    }

    public ConversationAdapter setCategory(final Category category) {
        this.category = category;
        return this;
    }

    /**
     * Empties only the shown lines. Speakers keep their sides, so a speaker who appears again
     * lands on the same side.
     */
    public void clearConversations() {
        visibleConversations.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it are not followed by any notify
     * call.
     */
    public List<Conversation> getVisibleConversations() {
        return visibleConversations;
    }

    @NonNull
    @Override
    public ConversationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_conversations, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Conversation conversation = visibleConversations.get(position);
        // Unboxing needs a side for this speaker, so setConversations must already have seen every
        // speaker. An unknown speaker throws NullPointerException here.
        final boolean isLeft = sideByPerson.get(conversation.getPerson());

        // Only one side's name and bubble are visible, but both sides get the same text below, so
        // a recycled holder never keeps an earlier line's text.
        if (isLeft) {
            holder.personLeft.setVisibility(View.VISIBLE);
            holder.contentLeft.setVisibility(View.VISIBLE);
            holder.personRight.setVisibility(View.GONE);
            holder.contentRight.setVisibility(View.GONE);
        } else {
            holder.personLeft.setVisibility(View.GONE);
            holder.contentLeft.setVisibility(View.GONE);
            holder.personRight.setVisibility(View.VISIBLE);
            holder.contentRight.setVisibility(View.VISIBLE);
        }
        // The highlight follows the active flag, which setActiveConversation clears on every
        // visible line before setting it on a new one.
        holder.activeLayout.setVisibility(conversation.isActive() ? View.VISIBLE : View.GONE);
        holder.personLeft.setText(conversation.getPerson());
        holder.personRight.setText(conversation.getPerson());
        holder.messageLeft.setText(conversation.getContentWord());
        holder.meanLeft.setText(conversation.getContentMean());
        holder.messageRight.setText(conversation.getContentWord());
        holder.meanRight.setText(conversation.getContentMean());

        // A line whose meaning text is null or empty is passed to the content listener with its
        // position. This happens on every bind, rebinds included.
        if (TextUtils.isEmpty(conversation.getContentMean()) && contentListener != null) {
            contentListener.onConversationClick(conversation, position);
        }
    }

    @Override
    public int getItemCount() {
        return visibleConversations.size();
    }

    /**
     * A line whose id is already visible counts as a repeat. Every visible line is deactivated
     * first. A new line is then played, marked active and appended; a repeat instead tells the
     * playback listener that playback is complete and adds nothing.
     */
    public void setActiveConversation(Conversation conv) {
        boolean isPlayEvent = true;
        for (Conversation conversation : visibleConversations) {
            if (conversation.getId() == conv.getId()) {
                isPlayEvent = false;
            }
            conversation.setActive(false);
        }
        // Rebinds every row so the earlier highlight disappears before anything is appended.
        notifyItemRangeChanged(0, visibleConversations.size());
        if (isPlayEvent) {
            if (player != null) {
                // Playback is requested before the line is marked active and inserted. With no
                // player set, the line is still appended.
                player.playLesson(conv, category);
            }
            conv.setActive(true);
            visibleConversations.add(conv);
            notifyItemInserted(visibleConversations.size() - 1);
        } else {
            if (playbackListener != null) {
                playbackListener.onPlaybackComplete();
            }
        }
    }

    /**
     * Looks up each child view once, so binding only sets text and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View item;
        View activeLayout;
        View contentLeft;
        View contentRight;
        TextView personLeft;
        TextView personRight;
        TextView messageLeft;
        TextView messageRight;
        TextView meanLeft;
        TextView meanRight;

        private ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            activeLayout = itemView.findViewById(R.id.layoutActive);
            contentLeft = itemView.findViewById(R.id.contentLeft);
            contentRight = itemView.findViewById(R.id.contentRight);
            personLeft = itemView.findViewById(R.id.personLeft);
            personRight = itemView.findViewById(R.id.personRight);
            messageLeft = itemView.findViewById(R.id.messageLeft);
            messageRight = itemView.findViewById(R.id.messageRight);
            meanLeft = itemView.findViewById(R.id.meanLeft);
            meanRight = itemView.findViewById(R.id.meanRight);
        }
    }

    public ConversationAdapter setContentListener(ItemClickListener contentListener) {
        this.contentListener = contentListener;
        return this;
    }

    /**
     * Gives speakers alternating sides in order of first appearance: for A, B, A, C the map gets A
     * true, B false, C true. The toggle restarts at false on each call, so the first new speaker
     * of a later call goes left, while speakers already mapped keep their side.
     */
    public ConversationAdapter setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
        boolean side = false;
        for (Conversation conversation : conversations) {
            if (!sideByPerson.containsKey(conversation.getPerson())) {
                side = !side;
                sideByPerson.put(conversation.getPerson(), side);
            }
        }
        return this;
    }
}
