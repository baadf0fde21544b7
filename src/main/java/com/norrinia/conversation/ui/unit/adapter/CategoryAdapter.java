/*
 * Binds a list of categories into numbered rows that show a title, a meaning and a check icon, and
 * turns a row tap into a download dialog. The hosting activity supplies the list, the level and an
 * ItemClickListener through the chained setters before the adapter is attached. When the dialog
 * reports a finished download through the DownloadListener callbacks, the adapter starts the
 * timeline screen for that category. Rows whose meaning is still empty ask the listener to fetch
 * it during binding, and the listener writes the result back into this same list and refreshes the
 * row.
 */
package com.norrinia.conversation.ui.unit.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrinia.conversation.data.model.Category;
import com.norrinia.conversation.ui._dialog.DownloadFragment;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.timeline.TimeLineActivity;
import com.norrinia.conversation.utils.LessonDownloader;
import com.norrinia.conversationfrench.R;

import app.ui.listener.ItemClickListener;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> implements LessonDownloader.DownloadListener {

    private List<Category> categories;
    private BaseActivity activity;
    private ItemClickListener listener;
    private int level;

    public CategoryAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        TextView levelText;
        TextView titleText;
        TextView meanText;
        ImageView iconView;

        private CategoryViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item);
            levelText = view.findViewById(R.id.txtLevel);
            titleText = view.findViewById(R.id.txtTitle);
            meanText = view.findViewById(R.id.txtHint);
            iconView = view.findViewById(R.id.icFinish);
        }
    }

    private void showDownloadDialog(int position, View view){
        DownloadFragment downloadFragment = new DownloadFragment(activity);
        downloadFragment.setCategory(categories.get(position));
        downloadFragment.setListener(CategoryAdapter.this);
        downloadFragment.show();
    }

    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Row numbers are 1-based positions, so position 0 shows "1".
        holder.levelText.setText(activity.getString(R.string.label_level, String.valueOf(position + 1)));
        if(!TextUtils.isEmpty(categories.get(position).getWord())){
            holder.titleText.setText(categories.get(position).getWord());
        }else {
            Log.d("ID_NULL", categories.get(position).getId()+"_"+categories.get(position).getMean());
            // Without a word, the title comes from a string resource named string_<id>, so id 15
            // looks up string_15. getIdentifier returns 0 when no such resource exists, and then
            // the title is left as it was, which on a recycled view is the previous row's text.
            int titleId = activity.getResources()
                    .getIdentifier(String.format("string_%s",categories.get(position).getId()), "string", activity.getPackageName());
            if(titleId > 0){
                holder.titleText.setText( titleId);
            }
        }
        holder.meanText.setText(categories.get(position).getMean());
        // The lambda captures the bind-time position, which picks the category when the dialog
        // opens.
        holder.itemLayout.setOnClickListener(view -> showDownloadDialog(position, view));
        if (categories.get(position).getIsTest() || categories.get(position).getIsPractice()) {
            // Any level other than 1, 2 or 3, including 0 when setLevel was never called, gets the
            // level-four icon.
            holder.iconView.setImageResource(level == 1 ? R.drawable.ic_check_one : level == 2 ? R.drawable.ic_check_two : level == 3 ? R.drawable.ic_check_three : R.drawable.ic_check_four);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_check_grey);
        }
        // Meaning not loaded yet: let the listener fetch it
        if (TextUtils.isEmpty(categories.get(position).getMean())) {
            // A row with an empty meaning calls the listener on every bind until a meaning is
            // stored.
            if (listener != null) {
                listener.onCategoryClick(categories.get(position), position);
            }
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_category,  parent, false));
    }

    public CategoryAdapter setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public CategoryAdapter setCategories(List<Category> categories) {
        this.categories = categories;
        return this;
    }

    public CategoryAdapter setLevel(int level){
        this.level = level;
        return this;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Unlike setCategories, this also notifies the list, so it is the one to use once the adapter
     * is attached.
     */
    public void updateCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public void onProgress(int progress, long totalBytesToDownload) {

    }

    @Override
    public void onComplete(Category category) {
        // The started screen receives the completed category's id together with the level this
        // adapter was given.
        activity.startActivity(TimeLineActivity.newIntent(activity, category.getId(), level));
    }
}
