/*
 * Shows phrasebook categories as a RecyclerView list, where each row displays a category's id,
 * name and an icon chosen by its order id. Tapping a row opens the search screen for an order id
 * of "-1" and the phrase screen for that category otherwise, using the Context given at
 * construction. Binding, item counting and click handling all read the same categories list.
 * updateCategories swaps in a new list and tells the RecyclerView to redraw it.
 */
package com.norrinia.conversation.ui.phrasebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.data.model.PhrasebookCategory;
import com.norrinia.conversation.ui.phrasebook.PhrasebookPhraseActivity;
import com.norrinia.conversation.ui.search.SearchActivity;
import com.norrinia.conversationfrench.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PhrasebookCategoryAdapter extends RecyclerView.Adapter<PhrasebookCategoryAdapter.CategoryViewHolder> {
    private List<PhrasebookCategory> categories = new ArrayList<>();
    private Context context;

    public PhrasebookCategoryAdapter(Context context, List<PhrasebookCategory> categories) {
        this.context = context;
        // A null list becomes an empty one so that getItemCount and binding never see null. A
        // non-null list is kept by reference, not copied, so the clear() in updateCategories acts
        // on the caller's list object.
        this.categories = (categories == null) ? new ArrayList<>() : categories;
    }

    @Override
    public PhrasebookCategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phrase_cate, parent, false);
        return new PhrasebookCategoryAdapter.CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhrasebookCategoryAdapter.CategoryViewHolder holder, int position) {
        PhrasebookCategory categoryItem = categories.get(position);
        if (categoryItem != null) {
            holder.categoryIdView.setText(categoryItem.getCategoryId());
            holder.categoryNameView.setText(categoryItem.getCategoryName());
            // The order id picks the icon: "-1" gets the search icon, "0" the pin icon, and "1" to
            // "7" fixed topic icons. Any other value sets no background, so the icon view keeps
            // whatever it already had.
            switch (categoryItem.getOrderId()) {
                case "-1":
                    holder.categoryIconView.setBackgroundResource(R.drawable.ic_search_circle);
                    break;
                case "0":
                    holder.categoryIconView.setBackgroundResource(R.drawable.ic_pin_circle);
                    break;
                case "1":
                    holder.categoryIconView.setBackgroundResource(R.drawable.ic_essentials);
                    break;
                case "2":
                    holder.categoryIconView.setBackgroundResource(R.drawable.ic_travel);
                    break;
                case "3":
                    holder.categoryIconView.setBackgroundResource(R.drawable.ic_lodging);
                    break;
                case "4":
                    holder.categoryIconView.setBackgroundResource(R.drawable.ic_dining);
                    break;
                case "5":
                    holder.categoryIconView.setBackgroundResource(R.drawable.ic_date_time);
                    break;
                case "6":
                    holder.categoryIconView.setBackgroundResource(R.drawable.ic_technology);
                    break;
                case "7":
                    holder.categoryIconView.setBackgroundResource(R.drawable.ic_health);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the
        // position it was built for.
        return position;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        final TextView categoryIdView;
        final TextView categoryNameView;
        final ImageView categoryIconView;
        final LinearLayout categoryItemLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryNameView = itemView.findViewById(R.id.tv_item_text);
            categoryIdView = itemView.findViewById(R.id.tv_item_id);
            categoryIconView = itemView.findViewById(R.id.img_item_icon_left);
            categoryItemLayout = itemView.findViewById(R.id.phrasebook_category_view_item);
            // Clicks are taken on the whole row layout, not only on its text or icon views.
            categoryItemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens, so the category matches the row even
            // after items have shifted.
            PhrasebookCategory categoryItem = categories.get(getAdapterPosition());
            if (categoryItem != null) {
                // Open search activity
                if (categoryItem.getOrderId().equals("-1")) {
                    context.startActivity(SearchActivity.createIntent(context));
                } else {
                    // Any other category passes its id and name to the phrase screen's intent.
                    context.startActivity(PhrasebookPhraseActivity
                            .createIntent(context, categoryItem.getCategoryId(), categoryItem.getCategoryName()));
                }
            }
        }
    }

    public void updateCategories(List<PhrasebookCategory> items) {
        int listSize = categories.size();
        categories.clear();
        // The removal is announced with the size read before clear(). For example, 8 old items
        // means positions 0 to 7 are reported removed.
        notifyItemRangeRemoved(0, listSize);
        // With an empty input the adapter stays empty after clear(). Otherwise the new list
        // replaces the field and a full refresh redraws every row.
        if (items.size() > 0) {
            categories = items;
            notifyDataSetChanged();
        }
    }
}
