/*
 * Shows the lesson's speaker names as buttons and tracks one selected index. Tapping a button
 * updates the index and redraws the whole list so that only the selected button uses the selected
 * background. getSelected reads the name at that index for the caller.
 */
package com.norrinia.conversation.ui.practice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversationfrench.R;

import java.util.ArrayList;
import java.util.List;

public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonViewHolder> {
    private Context context;
    private List<String> items = new ArrayList<>();
    /**
     * Starts at the first name; nothing resets it when items change, and getSelected throws on an
     * empty list.
     */
    private int selectedIndex = 0;

    public PersonAdapter(Context context) {
        this.context = context;
    }

    public String getSelected() {
        return items.get(selectedIndex);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonViewHolder holder, int position) {
        holder.button.setText(items.get(position));
        if (selectedIndex == position) {
            holder.button.setBackgroundResource(R.drawable.shape_replay_selected);
        } else {
            holder.button.setBackgroundResource(R.drawable.shape_replay);
        }
        // The listener captures the position from this bind; the full refresh in select rebinds
        // every item with fresh listeners.
        holder.button.setOnClickListener(view -> select(position, view));
    }

    private void select(int position, View view) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PersonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_person, parent, false));
    }

    public PersonAdapter setItems(List<String> items) {
        // The list is stored as given and no change is notified, so it should be set before the
        // adapter is attached or followed by a notify call.
        this.items = items;
        return this;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        AppCompatButton button;

        private PersonViewHolder(View item) {
            super(item);
            button = item.findViewById(R.id.click);
        }
    }
}
