/*
 * Feeds a RecyclerView with news items. Each row shows the item's English name and an icon that
 * Picasso loads from the item's icon value. Rows are inflated from item_product, and tapping a row
 * opens a DownloadOurProductFragment dialog for that item. The list is held by reference.
 * setNewsList sets it without notifying, for use before the adapter is attached, while
 * updateNewsList swaps it and redraws every row.
 */
package com.norrinia.conversation.ui.other.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.data.model.News;
import com.norrinia.conversation.ui._dialog.adapter.DownloadOurProductFragment;
import com.norrinia.conversationfrench.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsProductAdapter extends RecyclerView.Adapter<NewsProductAdapter.ProductItemHolder> {
  /**
   * This must be set through setNewsList or updateNewsList before the first layout pass, because
   * getItemCount and onBindViewHolder read it directly.
   */
  private List<News> newsList;
  private Context context;

  public NewsProductAdapter(Context context) {
    this.context = context;
  }
  public class ProductItemHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    ImageView iconView;
    View itemContainer;
    private ProductItemHolder(View itemView) {
      super(itemView);
      itemContainer = itemView.findViewById(R.id.item);
      titleView = itemView.findViewById(butterknife.R.id.title);
      iconView = itemView.findViewById(R.id.imgIcon);
    }
  }

  private void showDownloadDialog(News news, View itemView) {
    DownloadOurProductFragment downloadOurProductFragment = new DownloadOurProductFragment(context);
      downloadOurProductFragment.setNews(news);
      downloadOurProductFragment.show();
  }


  @SuppressLint("CheckResult")
  @Override
  public void onBindViewHolder(ProductItemHolder itemHolder, int pos) {
    News news = newsList.get(pos);
    if (news != null) {
      itemHolder.titleView.setText(newsList.get(pos).getName_english());
      Picasso.get().load(news.getIcon()).into(itemHolder.iconView);
      // The listener captures this position's item, so rebinding a recycled holder replaces it
      // with the new row's item.
      itemHolder.itemContainer.setOnClickListener(view -> {
        showDownloadDialog(news, view);
      });
    }

  }

  @Override
  public int getItemCount() {
    return newsList.size();
  }

  @Override
  public ProductItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ProductItemHolder(
        LayoutInflater.from(context).inflate(R.layout.item_product, parent, false));
  }

  public NewsProductAdapter setNewsList(List<News> newsList) {
    this.newsList = newsList;
    return this;
  }
  public void updateNewsList(List<News> newsList) {
    this.newsList = newsList;
    notifyDataSetChanged();
  }
}
