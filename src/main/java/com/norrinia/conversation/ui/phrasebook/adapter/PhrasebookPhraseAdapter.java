/*
 * Shows a category's phrases in a RecyclerView, where each row has its English text, an optional
 * meaning panel, a favorite pin and a speak icon. Taps go to three handlers: the pin toggles the
 * phrase's favorite flag and saves it through the repository, the speak icon passes the English
 * text to the player, and the row body opens or closes the meaning panel. Each phrase model stores
 * its own expanded state, and expandedPosition tracks the last row tapped, so opening one row
 * closes the one opened before it. updatePhrases and replacePhrases swap in new lists with
 * different change notifications.
 */
package com.norrinia.conversation.ui.phrasebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.common.CuduMediaPlayer;
import com.norrinia.conversation.data.model.PhrasebookPhrase;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;
import app.conversation.repository.ConversationRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class PhrasebookPhraseAdapter extends RecyclerView.Adapter<PhrasebookPhraseAdapter.PhraseViewHolder> {
    private List<PhrasebookPhrase> phrases = new ArrayList<>();
    private CuduMediaPlayer player;
    private ConversationRepository favoriteRepository;
    /**
     * Holds the index of the row last toggled by a tap, or -1 when there is none. It is reset on
     * every list change because old indexes no longer apply.
     */
    private int expandedPosition = -1;

    /**
     * Constructor
     *
     * @param context     the context
     * @param repository  the favorite repository
     * @param player      the player that speaks a phrase
     */
    public PhrasebookPhraseAdapter(Context context,
                                   ConversationRepository repository,
                                   CuduMediaPlayer player) {
        this.favoriteRepository = repository;
        this.player = player;
        AnimationUtils.loadAnimation(context, R.anim.slide_down);
        AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }

    @Override
    public PhraseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phrase_content, parent, false);
        return new PhraseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhraseViewHolder holder, int position) {
        PhrasebookPhrase phraseItem = phrases.get(position);
        if (phraseItem != null) {
            holder.phraseIdView.setText(phraseItem.getPhraseId());
            holder.textEnView.setText(phraseItem.getTextEn());
            // Visibility comes from the model's shouldBeExpanded flag, so a rebind after
            // notifyDataSetChanged restores each row's open or closed state.
            holder.meaningLayout.setVisibility(
                    phraseItem.getShouldBeExpanded() ? View.VISIBLE : View.GONE);
            holder.meaningView.setText(phraseItem.getText());
            holder.pronunciationView.setText(phraseItem.getPronunciation());
            // A favorite phrase shows ic_pin_disable and a non-favorite shows ic_pin_enable.
            holder.favoriteIcon.setImageResource(
                    phraseItem.isFavorite() ? R.drawable.ic_pin_disable : R.drawable.ic_pin_enable
            );
            // The listeners capture the bound position and model, and they are replaced on every
            // bind so they match the row's current data.
            holder.favoriteIcon.setOnClickListener(view -> onFavoriteClicked(position, phraseItem, holder, view));
            holder.speakIcon.setOnClickListener(view -> onPhraseTextClicked(phraseItem, view));
            holder.itemLayout.setOnClickListener(view -> onExpandClicked(holder, phraseItem, position, view));
        }
    }

    private void onFavoriteClicked(int position, PhrasebookPhrase phrasebookPhrase, PhraseViewHolder holder, View view) {
        // The model changes before the repository call, and its getIsFavorite() value is what gets
        // saved. onFailure flips the model back, so it matches the icon's old image again.
        phrases.get(position).toggleFavorite();
        favoriteRepository.updatePhraseFavorite(phrasebookPhrase.getPhraseId(),
                phrases.get(position).getIsFavorite(),
                new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        // The icon is redrawn from the model only once the repository calls back,
                        // and the Boolean argument is not read.
                        holder.favoriteIcon.setImageResource(
                                phrasebookPhrase.isFavorite() ? R.drawable.ic_pin_disable : R.drawable.ic_pin_enable
                        );
                    }

                    @Override
                    public void onFailure() {
                        phrases.get(position).toggleFavorite();
                    }
                });
    }

    private void onPhraseTextClicked(PhrasebookPhrase phrasebookPhrase, View view) {
        // Without a player, tapping the speak icon does nothing.
        if (player != null) {
            player.speakText(phrasebookPhrase.getTextEn());
        }
    }

    private void onExpandClicked(PhraseViewHolder holder, PhrasebookPhrase phraseItem, int position, View view) {
        // The change is delayed 200 ms and then run on the main thread, where view and adapter
        // updates must happen.
        Single.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> {
                    // Visibility is set from the flag before it flips, so an open row (true) goes
                    // GONE and a closed row becomes VISIBLE.
                    holder.meaningLayout.setVisibility(phraseItem.getShouldBeExpanded() ? View.GONE : View.VISIBLE);
                    phrases.get(position).setShouldBeExpanded(!phraseItem.getShouldBeExpanded());
                    // Example: row 2 is open and row 5 is tapped. Row 5 becomes expanded, row 2's
                    // flag is cleared, expandedPosition becomes 5, and the full refresh rebinds
                    // row 2 closed. Tapping row 5 again flips only its own flag, because
                    // expandedPosition already equals 5.
                    if (expandedPosition != -1 && expandedPosition != position) {
                        phrases.get(expandedPosition).setShouldBeExpanded(false);
                    }
                    expandedPosition = position;
                    notifyDataSetChanged();
                });
    }

    @Override
    public int getItemCount() {
        return phrases.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the position it was
        // built for.
        return position;
    }

    public class PhraseViewHolder extends RecyclerView.ViewHolder {
        final TextView textEnView;
        final TextView meaningView;
        final TextView phraseIdView;
        final TextView pronunciationView;
        final ImageView favoriteIcon;
        final ImageView speakIcon;
        final View meaningLayout;
        final View itemLayout;

        public PhraseViewHolder(View itemView) {
            super(itemView);
            textEnView = itemView.findViewById(R.id.tv_item_text);
            phraseIdView = itemView.findViewById(R.id.tv_item_id);
            meaningView = itemView.findViewById(R.id.tv_item_mean);
            pronunciationView = itemView.findViewById(R.id.tv_item_proun);
            favoriteIcon = itemView.findViewById(R.id.img_item_icon_left);
            speakIcon = itemView.findViewById(R.id.img_item_icon_right);
            meaningLayout = itemView.findViewById(R.id.layout_mean_phrasebook_phrase);
            itemLayout = itemView.findViewById(R.id.phrasebook_phrase_view_item);
        }
    }

    public void updatePhrases(List<PhrasebookPhrase> items) {
        expandedPosition = -1;
        // When the current list is empty, only the new rows are announced as inserted, and an
        // empty input announces nothing.
        if (phrases.size() == 0) {
            phrases = items;
            if (items.size() != 0) {
                notifyItemRangeInserted(0, items.size());
            }
        } else {
            int oldSize = phrases.size();
            int newSize = items.size();
            phrases = items;
            // Otherwise the overlapping rows are reported as changed and the difference as removed
            // or inserted. For example, 5 old and 3 new gives rows 0-2 changed and 2 rows removed
            // from index 3. 3 old and 5 new gives rows 0-2 changed and 2 inserted at index 3. 4
            // old and 0 new gives all 4 removed.
            if (oldSize == newSize && newSize != 0) {
                notifyItemRangeChanged(0, oldSize);
            } else if (oldSize > newSize) {
                if (newSize == 0) {
                    notifyItemRangeRemoved(0, oldSize);
                } else {
                    notifyItemRangeChanged(0, newSize);
                    notifyItemRangeRemoved(newSize, oldSize - newSize);
                }
            } else {
                notifyItemRangeChanged(0, oldSize);
                notifyItemRangeInserted(oldSize, newSize - oldSize);
            }
        }
    }

    public void replacePhrases(List<PhrasebookPhrase> items) {
        expandedPosition = -1;
        int listSize = phrases.size();
        phrases.clear();
        // The removal uses the size read before clear(), and clear() empties the list object held
        // until now, which is the one last passed in.
        notifyItemRangeRemoved(0, listSize);
        // With an empty input the adapter stays empty. Otherwise the new list is used directly and
        // every row is redrawn.
        if (items.size() > 0) {
            phrases = items;
            notifyDataSetChanged();
        }
    }
}
