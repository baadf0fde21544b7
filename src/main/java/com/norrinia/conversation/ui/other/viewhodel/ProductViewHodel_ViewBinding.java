/*
 * Finds the title and list views of a ProductViewHodel in its row view and stores them in its
 * fields. It throws if either is missing or has the wrong type, and unbind clears them.
 */
package com.norrinia.conversation.ui.other.viewhodel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProductViewHodel_ViewBinding implements Unbinder {
  private ProductViewHodel target;

  public ProductViewHodel_ViewBinding(ProductViewHodel target, View source) {
    this.target = target;

    // The title id comes from butterknife.R, the imported R, while the list id is qualified with
    // the app's R.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rvItemProduct = Utils.findRequiredViewAsType(source, com.norrinia.conversationfrench.R.id.rvItemProduct, "field 'rvItemProduct'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProductViewHodel target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.rvItemProduct = null;
  }
}
