/*
 * Supplies the tutorial ViewPager with one TutorialView per entry of pages, where each entry is an
 * image resource id that the view loads.
 */
package com.norrinia.conversation.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.norrinia.conversation.ui.home.viewholder.TutorialView;

import java.util.List;

public class TutorialPagerAdapter extends PagerAdapter {

  private List<Integer> pages;

  public TutorialPagerAdapter(Context context, List<Integer> pages) {
    this.pages = pages;
  }

  @Override
  public int getCount() {
    // A null list counts as zero pages.
    return pages == null ? 0 : pages.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page view itself as its key, so an identity comparison matches a
    // key to its page.
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // pages.get(position) is unboxed to int here, so a null entry in the list throws at this
    // point.
    TutorialView view = new TutorialView(container.getContext(), pages.get(position));
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    view.setLayoutParams(params);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }
}
