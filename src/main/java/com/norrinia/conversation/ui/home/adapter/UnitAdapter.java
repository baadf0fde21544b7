/*
 * Shows one row per Unit with a border and label for its level, and opens the unit screen when a
 * row is tapped. onBindViewHolder picks the border by level and fills the label. It then
 * subscribes to taps on the row's tap view, which end in openUnit. openUnit starts UnitActivity
 * with the unit's level and id.
 */
package com.norrinia.conversation.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;

import com.norrinia.conversation.data.model.Unit;
import com.norrinia.conversation.ui.unit.UnitActivity;
import com.norrinia.conversationfrench.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitViewHolder> {

  /**
   * Read directly by getItemCount and onBindViewHolder, so it must not be null.
   */
  private List<Unit> units;
  private Context context;

  public UnitAdapter(Context context, List<Unit> units) {
    this.context = context;
    this.units = units;
  }


  @Override
  public UnitViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    LayoutInflater layoutInflater =
        LayoutInflater.from(viewGroup.getContext());
    return new UnitViewHolder(layoutInflater.inflate(R.layout.item_unit, viewGroup, false));
  }

  /**
   * Shaped to fit the subscribe callback, whose consumer may throw, so it is declared to throw
   * Exception.
   */
  private void openUnit(Unit unit, Object object) throws Exception {
    context.startActivity(UnitActivity.createIntent(context, unit.getLevel(), unit.getId()));
  }

  /**
   * The subscription returned by subscribe is not kept; the lint suppression covers that.
   */
  @SuppressLint("CheckResult")
  @Override
  public void onBindViewHolder(UnitViewHolder unitViewHolder, int position) {
    final Unit unit = units.get(position);

    // Levels 1 to 4 each get their own border drawable. Any other level leaves the chapter view's
    // current background in place.
    switch (unit.getLevel()) {
      case 1:
        unitViewHolder.chapterText.setBackgroundResource(R.drawable.shape_unit_one_border);
        break;
      case 2:
        unitViewHolder.chapterText.setBackgroundResource(R.drawable.shape_unit_two_border);
        break;
      case 3:
        unitViewHolder.chapterText.setBackgroundResource(R.drawable.shape_unit_three_border);
        break;
      case 4:
        unitViewHolder.chapterText.setBackgroundResource(R.drawable.shape_unit_four_border);
        break;
      default:
        break;
    }
    // The level number is passed as a string argument to the label_level_1 format, so a level of 3
    // fills the label with "3".
    unitViewHolder.chapterText.setText(context.getString(R.string.label_level_1, String.valueOf(unit.getLevel())));
    // Throttled taps open the unit screen on the main thread
    RxView.clicks(unitViewHolder.tapView)
        .debounce(300L, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> openUnit(unit, o));
  }

  @Override
  public int getItemCount() {
    return units.size();
  }

  /**
   * Holds the row's label view and a separate tap target, both found by id in item_unit.
   */
  public class UnitViewHolder extends RecyclerView.ViewHolder {
    View tapView;
    TextView chapterText;

    public UnitViewHolder(View itemView) {
      super(itemView);
      chapterText = itemView.findViewById(R.id.chapter);
      tapView = itemView.findViewById(R.id.tap);
    }
  }
}
