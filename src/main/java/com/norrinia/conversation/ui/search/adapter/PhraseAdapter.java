/*
 * Shows phrase rows, each with an expandable meaning, a favorite pin and a speak icon. It holds
 * the list currently shown; filter and updateList replace that list, while the expanded and
 * favorite flags live on the phrase objects, so they survive rebinding. Tapping a row expands it
 * after 200 ms and collapses the row expanded before it. Tapping the pin updates the repository
 * through a callback, so setRepository must run before any pin is tapped. language decides which
 * text is spoken.
 */
package com.norrinia.conversation.ui.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.conversation.repository.Callback;
import app.conversation.repository.ConversationRepository;

import com.norrinia.conversation.common.Audio;
import com.norrinia.conversation.data.model.PhrasebookPhrase;
import com.norrinia.conversationfrench.R;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhraseAdapter extends RecyclerView.Adapter<PhraseAdapter.ViewHolder> {
  private List<PhrasebookPhrase> phrases;
  /**
   * -1 means no row has been expanded yet; otherwise this is the index of the last row toggled.
   */
  private int expandedPosition = -1;
  /**
   * With "fr" (any case) the getTextEn text is spoken; any other value speaks getText.
   */
  private String language = "fr";
  private ConversationRepository repository;
  private Audio audio;

  public PhraseAdapter(Context context, List<PhrasebookPhrase> phrases, Audio audio) {
    this.phrases = phrases;
    this.audio = audio;
  }

  public PhraseAdapter setRepository(ConversationRepository repository) {
    this.repository = repository;
    return this;
  }

  /**
   * Matches case-insensitively by substring on getTextEn, off the main thread, and hands the
   * result to replaceItems on the main thread. For example "BON" keeps a phrase whose getTextEn
   * contains "bonjour". The source list isn't modified.
   */
  @SuppressLint("CheckResult") public void filter(List<PhrasebookPhrase> listBeforeFilter,
      String newText) {
    Observable.just(listBeforeFilter)
        .subscribeOn(Schedulers.io())
        .flatMap(Observable::fromIterable)
        .filter(phrase -> phrase.getTextEn().toLowerCase().contains(newText.toLowerCase()))
        .toList()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(list -> replaceItems(list));
  }

  private void replaceItems(List items) throws Exception {
    phrases = items;
    notifyDataSetChanged();
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_phrase_content, parent, false);
    return new ViewHolder(view);
  }

  /**
   * Listeners capture the bind-time position, which indexes into phrases for favorite and expand
   * toggles.
   */
  @Override public void onBindViewHolder(final ViewHolder holder, int position) {
    PhrasebookPhrase item = phrases.get(position);
    if (item != null) {
      holder.idView.setText(item.getPhraseId());
      holder.textView.setText(item.getTextEn());
      // Visibility comes from the item's flag, so an expanded row stays expanded when rebound.
      holder.meanLayout.setVisibility(item.getShouldBeExpanded() ? View.VISIBLE : View.GONE);
      holder.meanView.setText(item.getText());
      holder.favoriteIcon.setImageResource(
          item.isFavorite() ? R.drawable.ic_pin_disable : R.drawable.ic_pin_enable);
      holder.favoriteIcon.setOnClickListener(v -> {
        toggleFavorite(position, item, holder, v);
      });
      holder.speakIcon.setOnClickListener(v -> {
        speakPhrase(item, v);
      });
      holder.phraseView.setOnClickListener(v -> {
        expandAfterDelay(holder, item, position, v);
      });
    }
  }

  private void expandAfterDelay(final ViewHolder holder, final PhrasebookPhrase item,
      final int position, View phraseView) {
    // The toggle runs 200 ms after the tap, on the main thread.
    Single.timer(200, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(tick -> {
          toggleExpand(holder, item, position, tick);
        });
  }

  private void speakPhrase(PhrasebookPhrase item, View v) {
    try {
      if (language.equalsIgnoreCase("fr")) {
        if (audio != null) audio.speak(item.getTextEn());
      } else {
        if (audio != null) audio.speak(item.getText());
      }
    } catch (Exception ex) {
    }
  }

  /**
   * The favorite flag is flipped in the list before the repository call. The icon is redrawn only
   * when the call succeeds; a failure flips the flag back.
   */
  private void toggleFavorite(final int pos, final PhrasebookPhrase item, final ViewHolder holder,
      View v) {
    phrases.get(pos).toggleFavorite();
    repository.updatePhraseFavorite(item.getPhraseId(), phrases.get(pos).getIsFavorite(), new Callback<Boolean>() {
      @Override public void onSuccess(Boolean result) {
        holder.favoriteIcon.setImageResource(
            item.isFavorite() ? R.drawable.ic_pin_disable : R.drawable.ic_pin_enable);
      }

      @Override public void onFailure() {
        phrases.get(pos).toggleFavorite();
      }
    });
  }

  private void toggleExpand(ViewHolder holder, PhrasebookPhrase item, int pos, Long tick)
      throws Exception {
    // The layout is flipped at once from the old flag, then the flag is inverted. If row 2 is
    // expanded and row 5 is tapped, row 5 becomes true, row 2 false and expandedPosition 5. The
    // size check skips an old index that a shorter filtered list no longer has.
    holder.meanLayout.setVisibility(item.getShouldBeExpanded() ? View.GONE : View.VISIBLE);
    phrases.get(pos).setShouldBeExpanded(!item.getShouldBeExpanded());
    // Only one item stays expanded: collapse the previous one
    if (expandedPosition != -1 && expandedPosition != pos && expandedPosition < phrases.size()) {
      phrases.get(expandedPosition).setShouldBeExpanded(false);
    }
    expandedPosition = pos;
    notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    return phrases.size();
  }

  /**
   * Each position gets its own view type, so RecyclerView reuses a holder only for the same
   * position.
   */
  @Override public int getItemViewType(int position) {
    return position;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    final TextView textView;
    final TextView meanView;
    final TextView idView;
    final ImageView speakIcon;
    final ImageView favoriteIcon;
    final View phraseView;
    final View meanLayout;

    public ViewHolder(View view) {
      super(view);
      textView = view.findViewById(R.id.tv_item_text);
      idView = view.findViewById(R.id.tv_item_id);
      meanView = view.findViewById(R.id.tv_item_mean);
      TextView pronoun = view.findViewById(R.id.tv_item_proun);
      favoriteIcon = view.findViewById(R.id.img_item_icon_left);
      speakIcon = view.findViewById(R.id.img_item_icon_right);
      meanLayout = view.findViewById(R.id.layout_mean_phrasebook_phrase);
      phraseView = view.findViewById(R.id.phrasebook_phrase_view_item);
    }
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  /**
   * The list held so far is cleared and reported as removed. A non-empty list becomes the new
   * backing list; an empty one leaves the cleared list in place, so no rows show. SearchActivity
   * passes copies, so this clearing never reaches its own list.
   */
  public void updateList(List<PhrasebookPhrase> list) {
    int size = phrases.size();
    phrases.clear();
    notifyItemRangeRemoved(0, size);
    if (list.size() > 0) {
      phrases = list;
      notifyDataSetChanged();
    }
  }
}
