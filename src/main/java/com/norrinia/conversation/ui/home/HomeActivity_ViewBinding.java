/*
 * Binds HomeActivity's views and click handlers from an inflated layout and later undoes that
 * binding. The constructor finds each view by id in the source view and stores it in a field of
 * the target. Views with a click handler get a ButterKnife DebouncingOnClickListener that forwards
 * to a target method. Views that only have a handler are kept in this class's own fields. unbind
 * must run once, after the constructor: it clears the target fields, detaches every listener, then
 * lets the base binding clear its share.
 */
package com.norrinia.conversation.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared at the start of unbind, so a second unbind call finds it null and throws.
   */
  private HomeActivity target;

  /**
   * Each of these fields holds a view that got a click listener, so unbind can remove it. btnClose
   * and the menu views have no target field, so these fields are the only references to them.
   */
  private View viewBtnDone;

  private View viewBtnNext;

  private View viewBtnClose;

  private View viewBtnMenu;

  private View viewMenuAbout;

  private View viewMenuFavorite;

  private View viewMenuLanguage;

  private View viewMenuShareThisApp;

  private View viewMenuOurProduct;

  private View viewMenuRemoveAds;

  private View viewAllPhrasebook;

  private View viewSearchPhrasebook;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    // The base binding handles its own share of the target's views before the home screen fields
    // are set.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the quoted field or method if the id is
    // missing from the layout. A layout change that drops one of these ids therefore breaks here
    // rather than later.
    target.listFavorite = Utils.findRequiredViewAsType(source, R.id.listFavorite, "field 'listFavorite'", RecyclerView.class);
    target.listUnits = Utils.findRequiredViewAsType(source, R.id.listUnits, "field 'listUnits'", RecyclerView.class);
    target.view_empty = Utils.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.layoutMenu = Utils.findRequiredView(source, R.id.layoutMenu, "field 'layoutMenu'");
    target.txtTitlePhrase = Utils.findRequiredViewAsType(source, R.id.txt_title_phrase, "field 'txtTitlePhrase'", TextView.class);
    target.imgPhrase = Utils.findRequiredViewAsType(source, R.id.img_icon_phrase, "field 'imgPhrase'", ImageView.class);
    target.layout_phrase = Utils.findRequiredView(source, R.id.layout_phrase, "field 'layout_phrase'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.viewTutorial = Utils.findRequiredView(source, R.id.view_tutorial, "field 'viewTutorial'");
    // The view is looked up once and used both for the btnDone field and for its click listener,
    // so the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onClickDoneTutorial'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    viewBtnDone = view;
    // Clicks reach doClick through ButterKnife's debouncing listener, which drops rapid repeats,
    // and then go to the no-argument tutorial handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDoneTutorial();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClickNextTutorial'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextTutorial();
      }
    });
    target.imgNews = Utils.findRequiredViewAsType(source, R.id.imgNews, "field 'imgNews'", ImageView.class);
    target.imgNewMenu = Utils.findRequiredViewAsType(source, R.id.imgNewMenu, "field 'imgNewMenu'", ImageView.class);
    // From here on, the eight views from btnClose through menu_remove_ads all call the shared
    // onClick with the clicked view, so HomeActivity must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu, "method 'onClick'");
    viewBtnMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_about, "method 'onClick'");
    viewMenuAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_favorite, "method 'onClick'");
    viewMenuFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_language, "method 'onClick'");
    viewMenuLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_share_this_app, "method 'onClick'");
    viewMenuShareThisApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_our_product, "method 'onClick'");
    viewMenuOurProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_remove_ads, "method 'onClick'");
    viewMenuRemoveAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two phrasebook views call their own no-argument handlers instead of the shared onClick.
    view = Utils.findRequiredView(source, R.id.view_all_phrasebook, "method 'onClickViewAllPhrasebook'");
    viewAllPhrasebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewAllPhrasebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_search_phrasebook, "method 'onClickViewSearch'");
    viewSearchPhrasebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewSearch();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying the field to a local and then nulling it marks the binding as cleared before any
    // other step runs.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set on the target, so the activity no longer holds these
    // views.
    target.listFavorite = null;
    target.listUnits = null;
    target.view_empty = null;
    target.layoutMenu = null;
    target.txtTitlePhrase = null;
    target.imgPhrase = null;
    target.layout_phrase = null;
    target.viewPager = null;
    target.viewTutorial = null;
    target.btnDone = null;
    target.btnNext = null;
    target.imgNews = null;
    target.imgNewMenu = null;

    // Listeners are detached before the references are dropped, because each listener closure
    // holds the target and would otherwise keep calling into it.
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewBtnMenu.setOnClickListener(null);
    viewBtnMenu = null;
    viewMenuAbout.setOnClickListener(null);
    viewMenuAbout = null;
    viewMenuFavorite.setOnClickListener(null);
    viewMenuFavorite = null;
    viewMenuLanguage.setOnClickListener(null);
    viewMenuLanguage = null;
    viewMenuShareThisApp.setOnClickListener(null);
    viewMenuShareThisApp = null;
    viewMenuOurProduct.setOnClickListener(null);
    viewMenuOurProduct = null;
    viewMenuRemoveAds.setOnClickListener(null);
    viewMenuRemoveAds = null;
    viewAllPhrasebook.setOnClickListener(null);
    viewAllPhrasebook = null;
    viewSearchPhrasebook.setOnClickListener(null);
    viewSearchPhrasebook = null;

    // Runs last, so the base binding clears its own fields after this class has cleared its share.
    super.unbind();
  }
}
