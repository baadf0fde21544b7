/*
 * Feeds a list of Language items to a RecyclerView, with one row per language showing its name.
 * Each row's click goes to onItemClicked, which routes the tap to the listener. An entry whose id
 * is 'other', in any case, triggers onOtherLanguageSelected; any other entry triggers
 * onLanguageSelected with its id. The owning activity sets the list before attaching the adapter
 * and can swap it later with updateLanguages.
 */
package com.norrinia.conversation.ui.language.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.data.model.Language;
import com.norrinia.conversationfrench.R;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private List<Language> languages;
    private LanguageAdapter.LanguageSelectListener listener;
    private Context context;

    public LanguageAdapter(Context context) {
        this.context = context;
    }

    private void onItemClicked(int position, View v) {
        // Ids such as "Other" or "OTHER" also match. When no listener is set, the tap is dropped.
        if (languages.get(position).getLanguageId().equalsIgnoreCase("other")) {
            if(listener != null) {
                listener.onOtherLanguageSelected();
            }
        } else {
            if(listener != null) {
                listener.onLanguageSelected(languages.get(position).getLanguageId());
            }
        }
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        holder.title.setText(languages.get(position).getLanguageName());
        // The click handler captures the position this row was bound at and looks up the item by
        // it when tapped.
        holder.item.setOnClickListener(v -> onItemClicked(position, v));
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    /**
     * Both setters return the adapter for chaining and do not refresh the rows. updateLanguages is
     * the method that notifies.
     */
    public LanguageAdapter setListener(LanguageSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public LanguageAdapter setLanguages(List<Language> languages) {
        this.languages = languages;
        return this;
    }

    public void updateLanguages(List<Language> languages) {
        this.languages = languages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        View item;
        TextView title;

        private LanguageViewHolder(View item) {
            super(item);
            // The click target and title are looked up inside the inflated row, not taken from the
            // row root itself.
            this.item = item.findViewById(R.id.item);
            this.title = item.findViewById(R.id.txtTitle);
        }
    }

    public interface LanguageSelectListener {
        void onLanguageSelected(String languageId);

        void onOtherLanguageSelected();
    }

}
