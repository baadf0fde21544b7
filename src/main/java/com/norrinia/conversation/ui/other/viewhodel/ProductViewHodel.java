package com.norrinia.conversation.ui.other.viewhodel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrinia.conversation.data.model.News;
import com.norrinia.conversation.ui.other.adapter.NewsProductAdapter;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;
import app.conversation.repository.ServerApi;

import java.util.List;

public class ProductViewHodel extends RecyclerView.ViewHolder {
  @BindView(R.id.rvItemProduct) RecyclerView rvItemProduct;
  @BindView(butterknife.R.id.title) TextView title;
  /**
   * This field is static, so setServerApi on any holder replaces the server API for every holder,
   * including ones already bound.
   */
  private static ServerApi serverApi;
  private NewsProductAdapter newsAdapter;
  public ProductViewHodel(Context context, View view) {
    super(view);
    ButterKnife.bind(this, view);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
        LinearLayoutManager.HORIZONTAL,
        false);
    rvItemProduct.setHasFixedSize(true);
    rvItemProduct.setLayoutManager(linearLayoutManager);
  }

  public void bindProduct(Context context, String productName) {
    // The section title comes from a string resource named "string_<product>", if one exists
    int stringResId = context.getResources().getIdentifier(String.format("string_%s", productName), "string", context.getPackageName());
    if (stringResId > 0) {
      title.setText(stringResId);
    }
    // Without a server API only the title is set, and the news list keeps whatever it showed before.
    if (serverApi == null) return;
    serverApi.fetchNews(productName, new Callback<List<News>>() {
      @Override
      public void onFailure() {
        title.setVisibility(View.GONE);
        rvItemProduct.setVisibility(View.GONE);
      }

      @Override
      public void onSuccess(List<News> news) {
        // A null or empty result hides the whole section, the same as a failure.
        if (news == null || news.size() == 0) {
          rvItemProduct.setVisibility(View.GONE);
          title.setVisibility(View.GONE);
          return;
        }
        title.setVisibility(View.VISIBLE);
        rvItemProduct.setVisibility(View.VISIBLE);
        // The inner adapter is created once per holder and reused when the holder is rebound to
        // another product.
        if (newsAdapter == null) {
          newsAdapter = new NewsProductAdapter(context).setNewsList(news);
          rvItemProduct.setAdapter(newsAdapter);
        } else {
          newsAdapter.updateNewsList(news);
          newsAdapter.notifyDataSetChanged();
        }
      }
    });
  }

  public ProductViewHodel setServerApi(ServerApi serverApi) {
    this.serverApi = serverApi;
    return this;
  }
}
