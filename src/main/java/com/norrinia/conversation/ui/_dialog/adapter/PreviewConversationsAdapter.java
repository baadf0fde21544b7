/*
 * Feeds a RecyclerView with conversation lines, drawing each line on the left or the right
 * depending on its speaker. setConversations replaces the list and records a side for each new
 * speaker in sideByPerson. onBindViewHolder then reads that side to show one bubble and hide the
 * other. setConversations must run before any binding, because binding unboxes the recorded side
 * and needs every speaker in the list to have one. setConversations does not notify the
 * RecyclerView, so the caller has to do that after changing the list.
 */
package com.norrinia.conversation.ui._dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversationfrench.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows conversation lines as chat bubbles. Each speaker stays on one side, as recorded in
 * sideByPerson.
 */
public class PreviewConversationsAdapter extends RecyclerView.Adapter<PreviewConversationsAdapter.ConversationViewHolder> {
    private Context context;
    private List<Conversation> conversations = new ArrayList<>();
    /**
     * This map is never cleared, so a speaker keeps the side first given to them across every
     * later setConversations call.
     */
    private Map<String, Boolean> sideByPerson = new HashMap<>();

    public PreviewConversationsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_preview_conversations, parent, false));
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, final int position) {
        Conversation conversation = conversations.get(position);
        // true means the left side. The Boolean is unboxed, so a speaker with no entry in
        // sideByPerson would throw here. layoutActive is shown only for left-side lines.
        if (sideByPerson.get(conversation.getPerson())) {
            holder.personLeft.setVisibility(View.VISIBLE);
            holder.contentLeft.setVisibility(View.VISIBLE);
            holder.personRight.setVisibility(View.GONE);
            holder.contentRight.setVisibility(View.GONE);
            holder.layoutActive.setVisibility(View.VISIBLE);
        } else {
            holder.personLeft.setVisibility(View.GONE);
            holder.contentLeft.setVisibility(View.GONE);
            holder.personRight.setVisibility(View.VISIBLE);
            holder.contentRight.setVisibility(View.VISIBLE);
            holder.layoutActive.setVisibility(View.GONE);
        }
        // Both sides are always filled, so a recycled holder shows the right text whichever side
        // is made visible.
        holder.personLeft.setText(conversation.getPerson());
        holder.personRight.setText(conversation.getPerson());
        holder.messageLeft.setText(conversation.getContentWord());
        holder.meanLeft.setText(conversation.getContentMean());
        holder.messageRight.setText(conversation.getContentWord());
        holder.meanRight.setText(conversation.getContentMean());
    }

    @Override
    public void onViewRecycled(ConversationViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public PreviewConversationsAdapter setConversations(List<Conversation> conversations) {
        // The list is kept by reference, so later changes the caller makes to it show up in
        // getItemCount and binding.
        this.conversations = conversations;

        // New speakers alternate sides in first-seen order, and known speakers keep their side.
        // For A, B, A, C this gives A=true, B=false, C=true. Because side restarts at false on
        // each call, the first new speaker of a later call always goes left.
        boolean side = false;
        for (Conversation c : conversations) {
            if (!sideByPerson.containsKey(c.getPerson())) {
                side = !side;
                sideByPerson.put(c.getPerson(), side);
            }
        }
        return this;
    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder {
        TextView personLeft, personRight, messageLeft, messageRight, meanLeft, meanRight;
        View layoutActive, contentLeft, contentRight, item;

        /**
         * Looks each child view up once per holder, so binding only sets text and visibility.
         */
        private ConversationViewHolder(View itemView) {
            super(itemView);
            this.item = itemView.findViewById(R.id.item);
            this.layoutActive = itemView.findViewById(R.id.layoutActive);
            this.contentLeft = itemView.findViewById(R.id.contentLeft);
            this.contentRight = itemView.findViewById(R.id.contentRight);
            this.personLeft = itemView.findViewById(R.id.personLeft);
            this.personRight = itemView.findViewById(R.id.personRight);
            this.messageLeft = itemView.findViewById(R.id.messageLeft);
            this.messageRight = itemView.findViewById(R.id.messageRight);
            this.meanLeft = itemView.findViewById(R.id.meanLeft);
            this.meanRight = itemView.findViewById(R.id.meanRight);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the current list, so an empty list shows no rows.
        return conversations.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
