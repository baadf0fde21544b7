package com.norrinia.conversation.ui.other.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.ui.other.viewhodel.ProductViewHodel;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.ServerApi;

import java.util.List;

/**
 * Outer list with one row per product name. Each row loads and shows its own horizontal list of
 * news through the server API.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductViewHodel> {
  private List<String> productNames;
  private ServerApi serverApi;
  private Context context;
  public ProductAdapter(Context context) {
    this.context = context;
  }

  @SuppressLint("CheckResult")
  @Override
  public void onBindViewHolder(ProductViewHodel productViewHodel, int pos) {
    String productName = productNames.get(pos);
    productViewHodel.bindProduct(context, productName);
  }

  @Override
  public int getItemCount() {
    // productNames has no null check, so setProductNames must be called before the adapter is
    // attached.
    return productNames.size();
  }

  @Override
  public ProductViewHodel onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // Each new holder gets the server API when it is created, so setServerApi must run before the
    // first holders are built.
    return new ProductViewHodel(context,
        LayoutInflater.from(context).inflate(R.layout.item_our_products, viewGroup, false)
    ).setServerApi(serverApi);
  }

  public ProductAdapter setServerApi(ServerApi serverApi) {
    this.serverApi = serverApi;
    return this;
  }

  public ProductAdapter setProductNames(List<String> productNames) {
    this.productNames = productNames;
    return this;
  }

  public void updateProductNames(List<String> productNames) {
    this.productNames = productNames;
    notifyDataSetChanged();
  }
}
