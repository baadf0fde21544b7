/*
 * Runs the main screen: a horizontal list of units, a list of randomly picked favorites, one
 * suggested phrasebook category card, a slide-out menu and a first-run tutorial pager. onCreate
 * binds the views, creates the shared audio player and shows the tutorial until it has been
 * dismissed. It also schedules the alarms and may show the rating dialog. onResume loads the
 * units, the favorites and the category card through getBillingHelper() callbacks, and checks the
 * purchase state for the remove-ads prompt. Menu entries and buttons go through ButterKnife
 * @OnClick handlers that open other screens or dialogs.
 */
package com.norrinia.conversation.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.common.ConversationAudioPlayer;
import com.norrinia.conversation.data.model.Conversation;
import com.norrinia.conversation.data.model.PhrasebookCategory;
import com.norrinia.conversation.data.model.Unit;
import com.norrinia.conversation.ui._dialog.RatingDialog;
import com.norrinia.conversation.ui._dialog.RemoveAdsDialog;
import com.norrinia.conversation.ui._dialog.ShareAppFragment;
import com.norrinia.conversation.ui.about.AboutActivity;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.favorite.FavoriteActivity;
import com.norrinia.conversation.ui.home.adapter.TutorialPagerAdapter;
import com.norrinia.conversation.ui.home.adapter.UnitAdapter;
import com.norrinia.conversation.ui.language.ChooseLanguageActivity;
import com.norrinia.conversation.ui.other.OurProductActivity;
import com.norrinia.conversation.ui.phrasebook.PhraseCategoryActivity;
import com.norrinia.conversation.ui.search.SearchActivity;
import com.norrinia.conversation.ui.unit.adapter.FavoriteAdapter;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversation.utils.AppPrefs;
import com.norrinia.conversationfrench.R;

import app.conversation.repository.Callback;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.view_tutorial)
    View viewTutorial;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.btn_done)
    Button btnDone;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.listUnits)
    RecyclerView listUnits;
    @BindView(R.id.listFavorite)
    RecyclerView listFavorite;
    @BindView(R.id.view_empty)
    View view_empty;

    @BindView(R.id.layout_phrase)
    View layout_phrase;
    @BindView(R.id.img_icon_phrase)
    ImageView imgPhrase;
    @BindView(R.id.txt_title_phrase)
    TextView txtTitlePhrase;

    @BindView(R.id.imgNews)
    ImageView imgNews;
    @BindView(R.id.imgNewMenu)
    ImageView imgNewMenu;
    @BindView(R.id.layoutMenu)
    View layoutMenu;

    private TutorialPagerAdapter bannerAdapter;
    private List<Integer> bannerImages;
    private ConversationAudioPlayer player;
    private FavoriteAdapter favoriteAdapter;
    private UnitAdapter unitAdapter;

    /**
     * Switches the tutorial footer between Next and Done as the user pages: the last page shows
     * Done and every other page shows Next. With the four banner images, pages 0 to 2 show Next
     * and page 3 shows Done. When no images were set up, the listener changes nothing.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            if (bannerImages == null || bannerImages.size() <= 0) {
                return;
            }

            if (pos == bannerImages.size() - 1) {
                btnDone.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.GONE);
            } else {
                btnDone.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Requests a phrasebook category using a number from AppHelper.randomInt(1, 6), formatted as a
     * string, and shows it as a card. The icon is picked from the category's order id, "1" through
     * "7". Any other order id, a null order id or a failed request hides the card, and a failed
     * request also shows an error toast. The card is touched only while its bound view field is
     * non-null.
     */
    private void loadPhrasebookCategory() {
        getBillingHelper().getPhrasebookCategory(String.format("%s", AppHelper.randomInt(1, 6)), new Callback<PhrasebookCategory>() {
            @Override
            public void onSuccess(PhrasebookCategory category) {
                if (category == null) return;
                if (layout_phrase != null) {
                    layout_phrase.setVisibility(View.VISIBLE);
                    txtTitlePhrase.setText(category.getCategoryName());
                    if (category.getOrderId() != null) {
                        switch (category.getOrderId()) {
                            case "1":
                                imgPhrase.setBackgroundResource(R.drawable.ic_essentials);
                                break;
                            case "2":
                                imgPhrase.setBackgroundResource(R.drawable.ic_travel);
                                break;
                            case "3":
                                imgPhrase.setBackgroundResource(R.drawable.ic_lodging);
                                break;
                            case "4":
                                imgPhrase.setBackgroundResource(R.drawable.ic_dining);
                                break;
                            case "5":
                                imgPhrase.setBackgroundResource(R.drawable.ic_date_time);
                                break;
                            case "6":
                                imgPhrase.setBackgroundResource(R.drawable.ic_technology);
                                break;
                            case "7":
                                imgPhrase.setBackgroundResource(R.drawable.ic_health);
                                break;
                            default:
                                layout_phrase.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        layout_phrase.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
                if (layout_phrase != null) {
                    layout_phrase.setVisibility(View.GONE);
                }
            }
        });
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    /**
     * Units are fetched only while no adapter exists. showUnits sets unitAdapter, so once a load
     * succeeds, later onResume calls return early and keep the first list. Favorites and the
     * phrasebook card reload every time.
     */
    private void loadUnits() {
        if (unitAdapter != null) {
            return;
        }
        getBillingHelper().getUnits(new Callback<List<Unit>>() {
            @Override
            public void onSuccess(List<Unit> units) {
                showUnits(units);
            }

            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
            }
        });
    }

    /**
     * Uses getRandomFavorites, so the favorites shown can differ on each resume. showFavorites
     * then replaces the adapter's data instead of building a new adapter.
     */
    public void loadFavorites() {
        getBillingHelper().getRandomFavorites(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                showFavorites(conversations);
            }

            @Override
            public void onFailure() {
                showShortToast(R.string.message_error);
            }
        });
    }

    public void showReviewDialog() {
        if (getBillingHelper().shouldShowRating()) {
            new RatingDialog(this, getBillingHelper()).show();
        }
    }

    /**
     * A null or empty result shows the empty view. The first non-empty result builds the adapter,
     * passes it the shared player and gives listFavorite a vertical layout. Later results only
     * update the adapter's data and refresh it.
     */
    private void showFavorites(List<Conversation> conversations) {
        if (conversations == null || conversations.size() == 0) {
            view_empty.setVisibility(View.VISIBLE);
            listFavorite.setVisibility(View.GONE);
            return;
        }
        view_empty.setVisibility(View.GONE);
        listFavorite.setVisibility(View.VISIBLE);
        if (favoriteAdapter == null) {
            favoriteAdapter = new FavoriteAdapter(this);
            favoriteAdapter.setConversations(conversations);
            favoriteAdapter.setAudioPlayer(player);
            listFavorite.setHasFixedSize(false);
            listFavorite.setLayoutManager(new LinearLayoutManager(this));
            listFavorite.setAdapter(favoriteAdapter);
        }else{
            favoriteAdapter.updateConversations(conversations);
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new adapter on each call and lays the units out horizontally. It runs once per
     * successful load, since loadUnits stops fetching once unitAdapter is set.
     */
    private void showUnits(List<Unit> units) {
        unitAdapter = new UnitAdapter(this, units);
        listUnits.setHasFixedSize(false);
        listUnits.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listUnits.setAdapter(unitAdapter);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();

    }

    /**
     * Fills the tutorial pager with four fixed images. An offscreen limit of 4 keeps every page
     * loaded, because no page is more than three away from another. It is only called while the
     * tutorial is still unseen.
     */
    private void setupBanner() {
        bannerImages = new ArrayList<>();
        bannerImages.add(R.drawable.home_1);
        bannerImages.add(R.drawable.home_2);
        bannerImages.add(R.drawable.home_3);
        bannerImages.add(R.drawable.home_4);

        bannerAdapter = new TutorialPagerAdapter(this, bannerImages);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(bannerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @OnClick({R.id.menu_our_product, R.id.menu_remove_ads, R.id.menu_share_this_app,
    R.id.menu_language, R.id.menu_about, R.id.btnMenu, R.id.btnClose, R.id.menu_favorite})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_our_product:
                layoutMenu.setVisibility(View.GONE);
                startActivity(OurProductActivity.createIntent(this));
                break;
            case R.id.menu_language:
                layoutMenu.setVisibility(View.GONE);
                startActivity(ChooseLanguageActivity.createIntent(this));
                break;
            case R.id.menu_remove_ads:
                layoutMenu.setVisibility(View.GONE);
                queryPurchased(new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isPurchased) {
                        if (!isPurchased) {
                            new RemoveAdsDialog(HomeActivity.this).show();
                        } else {
                            showShortToast(R.string.string_app_purchased);
                        }
                    }

                    @Override
                    public void onFailure() {
                        showShortToast(R.string.string_app_purchased);
                    }
                });
                break;
            case R.id.menu_share_this_app:
                layoutMenu.setVisibility(View.GONE);
                new ShareAppFragment(HomeActivity.this).show();
                break;
            case R.id.menu_about:
                layoutMenu.setVisibility(View.GONE);
                startActivity(AboutActivity.newIntent(HomeActivity.this));
                break;
            case R.id.btnMenu:
                layoutMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btnClose:
                layoutMenu.setVisibility(View.GONE);
                break;
            case R.id.menu_favorite:
                layoutMenu.setVisibility(View.GONE);
                startActivity(FavoriteActivity.createIntent(this));
                break;
        }

    }

    @OnClick({R.id.btn_next})
    protected void onClickNextTutorial() {
        //Click next tutorial
        if (viewPager != null) {
            // Advances one page. The page listener then swaps Next for Done when the last page is
            // reached.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @OnClick({R.id.btn_done})
    protected void onClickDoneTutorial() {
        // Marks the home tutorial as seen, so onCreate hides it on later launches.
        AppPrefs.setShowTutorial(this, true);
        viewTutorial.setVisibility(View.GONE);
    }

    @OnClick({R.id.view_all_phrasebook})
    protected void onClickViewAllPhrasebook() {
        //change view to phrasebook categories
        startActivity(PhraseCategoryActivity.createIntent(this));
    }

    @OnClick({R.id.view_search_phrasebook})
    protected void onClickViewSearch() {
        startActivity(SearchActivity.createIntent(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews(ButterKnife.bind(this));
        setupToolbar(false);
        setPreviousClass(HomeActivity.class);
        // Asks for external storage write permission with request code 1. The request does not
        // block, and the rest of setup continues at once.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        player = new ConversationAudioPlayer(HomeActivity.this);
        // The tutorial overlay and its pager are set up only while AppPrefs reports the tutorial
        // unseen, which keeps bannerImages null otherwise.
        if (!AppPrefs.isShowTutorial(this)) {
            viewTutorial.setVisibility(View.VISIBLE);
            setupBanner();
        }else {
            viewTutorial.setVisibility(View.GONE);
        }

        AppHelper.scheduleDailyAlarm(this, 1);

        AppHelper.scheduleFavoriteAlarm(this);

        //set review dialog, counting this start first
        getBillingHelper().incrementRatingCounter();
        showReviewDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the audio player created in onCreate, after the base class has finished its own
        // teardown.
        player.release();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the favorites and the phrasebook card refresh
        // after visits to screens such as FavoriteActivity.
        super.onResume();
        loadUnits();
        loadFavorites();
        loadPhrasebookCategory();

        // When ads are not purchased and the remove-ads count is above 4, the dialog is shown and
        // the count is reset to 1. A count of 5 shows it now, while a count of 4 does not. If the
        // purchase query fails, the ad container is hidden.
        queryPurchased(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean isPurchased) {
                if (!isPurchased) {
                    if (getBillingHelper().getSettings().getRemoveAdsCount() > 4) {
                        new RemoveAdsDialog(HomeActivity.this).show();
                        getBillingHelper().getSettings().setRemoveAdsCount(1);
                    }
                }
            }

            @Override
            public void onFailure() {
                FrameLayout frameLayout = findViewById(R.id.fragmentAds);
                frameLayout.setVisibility(View.GONE);
            }
        });
    }
}
