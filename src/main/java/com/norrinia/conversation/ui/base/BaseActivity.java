/*
 * Base for screens that share a frame layout with toolbar, progress and no-internet views, plus
 * billing and interstitial ads. onCreate inflates the subclass layout into a stub and loads an ad
 * unless the product is owned. A subclass then calls bindViews or initViews, which set up billing
 * and run the initialize hooks in a fixed order. Pressing back may show the loaded ad, but only
 * with a network, when the previous screen was not HomeActivity, more than 90 seconds after the
 * last ad, and when no purchase is found. queryProductDetails starts the purchase of the single
 * product.
 */
package com.norrinia.conversation.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.Unbinder;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.norrinia.conversation.nav.Nav;
import com.norrinia.conversation.ui.home.HomeActivity;
import com.norrinia.conversation.utils.NetworkUtils;
import com.norrinia.conversationfrench.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.conversation.core.billing.BillingListener;
import app.conversation.core.billing.BillingManager;
import app.billing.model.SkuDetailsRecord;
import app.conversation.repository.Callback;
import app.conversation.repository.ConversationRepository;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

/**
 * As a BillingListener it receives purchase updates and billing errors from the BillingManager
 * registered in onCreate.
 */
public abstract class BaseActivity extends com.trello.rxlifecycle3.components.support.RxAppCompatActivity implements BillingListener {
    @BindView(R.id.overlap_layout)
    View mOverLapLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_no_internet)
    View mLayoutNoInternet;
    @BindView(R.id.btn_try_again)
    View btnTryAgain;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_activity)
    TextView mTitleActivity;
    /**
     * Replaced with a new Nav on every initBilling call.
     */
    public Nav nav;
    /**
     * true from onPause until the end of the next onResume.
     */
    public boolean paused;
    /**
     * Unbinder for Butter Knife.
     */
    private Unbinder unbinder;

    /**
     * When this is HomeActivity, pressing back shows no interstitial.
     */
    protected Class previousClass = null;
    private ConversationRepository billingHelper;
    private BillingManager billingManager;

    public BaseActivity() {
        this.paused = false;
    }

    /**
     * Returns -1 both when there is no intent and when the key is absent, so a stored -1 cannot be
     * told apart from a missing value.
     */
    protected int getIntExtra(String key) {
        if (getIntent() == null || getIntent().getIntExtra(key, -1) == -1) {
            return -1;
        }
        return getIntent().getIntExtra(key, -1);
    }

    /**
     * Returns null both when there is no intent and when the key is absent.
     */
    protected String getStringExtra(String key) {
        if (getIntent() == null || getIntent().getStringExtra(key) == null) {
            return null;
        }
        return getIntent().getStringExtra(key);
    }

    /**
     * Unlike getIntExtra, this assumes an intent is present.
     */
    protected int getIntExtraOrDefault(String key, int valueDefault) {
        return getIntent().getIntExtra(key, valueDefault);
    }

    protected void setPreviousClass(Class<?> cls) {
        previousClass = cls;
    }

    /**
     * Billing is always enabled here. A subclass that wants it off calls initViews with false
     * instead.
     */
    protected void bindViews(Unbinder unbinder) {
        initViews(unbinder, true);
    }

    /**
     * Billing is set up before the hooks so they can use getBillingHelper. The hooks then run pre,
     * initialize, late, after, each once per call.
     */
    protected void initViews(Unbinder unbinder, boolean isBillingEnabled) {
        this.unbinder = unbinder;
        initBilling(isBillingEnabled);
        onPreInitialize();
        onInitialize();
        onLateInitialize();
        onAfterInitialize();
    }

    protected void onPreInitialize() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * A failed purchase query counts as not purchased, so the ad is still tried.
     */
    public void showInterstitialAdIfNotPurchased() {
        queryPurchased(new Callback<Boolean>() {
            @Override
            public void onFailure() {
                BaseActivity.this.showInterstitialAdIfLoaded();
            }

            @Override
            public void onSuccess(Boolean isPurchased) {
                if (!isPurchased) {
                    BaseActivity.this.showInterstitialAdIfLoaded();
                }
            }
        });
    }

    protected void onInitialize() {
    }

    protected void onLateInitialize() {
    }

    protected void onAfterInitialize() {
    }

    @Override
    public void onPurchaseUpdated(Purchase purchase) {
        // Only the first SKU of the purchase is checked, ignoring case, before the purchased
        // message is shown.
        if (purchase != null && purchase.getSkus().get(0).equalsIgnoreCase("com.norrinia.conversation.french.product")) {
            showShortMessage(getResources().getString(R.string.string_app_purchased));
        }
    }

    @Override
    public void onBillingError(String error) {
    }

    /**
     * true makes the toolbar the action bar with an up arrow that acts as back. false only hides
     * it.
     */
    protected void setupToolbar(boolean isEnabled) {
        if (isEnabled) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            mToolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
            onToolbarEnabled();
            return;
        }
        mToolbar.setVisibility(View.GONE);
    }

    protected void onToolbarEnabled() {
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * As with showing, a failed query still leads to loading an ad.
     */
    private void checkPurchaseThenLoadAd() {
        queryPurchased(new Callback<Boolean>() {
            @Override
            public void onFailure() {
                BaseActivity.this.loadInterstitialAd();
            }

            @Override
            public void onSuccess(Boolean isPurchased) {
                if (!isPurchased) {
                    BaseActivity.this.loadInterstitialAd();
                }
            }
        });
    }

    private void showInterstitialIfNeeded() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Requires all three: a network, a previous screen that is not HomeActivity, and more
            // than 90 seconds since the last ad.
            if (!(previousClass != null && previousClass == HomeActivity.class) && shouldShowAd()) {
                showInterstitialAdIfNotPurchased();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide transition is set right after the default back handling, and the ad check runs
        // after that.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
        showInterstitialIfNeeded();
    }

    protected void showErrorMessage() {
        showShortToast(R.string.message_error);
    }

    protected void showShortToast(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
    }

    protected void showShortMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Does nothing while a fragment tagged with this fragment's simple class name is already
     * added. Otherwise it flushes pending transactions, replaces the container's content and
     * pushes a back-stack entry named after the class. Any exception is swallowed, so a failed add
     * fails silently.
     */
    public void addFragment(FragmentActivity activity, int containerId, Fragment fragment, Bundle bundle) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String simpleName = fragment.getClass().getSimpleName();
            if (fragmentManager.findFragmentByTag(simpleName) == null || !fragmentManager.findFragmentByTag(simpleName).isAdded()) {
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                fragmentManager.executePendingTransactions();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.replace(containerId, fragment);
                transaction.addToBackStack(simpleName);
                transaction.commit();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Hides the soft keyboard of the focused view, if any.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public BaseActivity getSelf() {
        return this;
    }

    /**
     * Creates the helper with billing enabled if none exists, which also replaces nav. This covers
     * callers that run before bindViews, such as checkPurchaseThenLoadAd in onCreate.
     */
    protected ConversationRepository getBillingHelper() {
        if (billingHelper == null) {
            initBilling(true);
        }
        return billingHelper;
    }

    /**
     * nav is always recreated. The helper is only replaced when billing is enabled, so an existing
     * helper survives a call with false.
     */
    protected void initBilling(boolean isBillingEnabled) {
        if (isBillingEnabled) {
            billingHelper = new ConversationRepository(getSelf());
            billingHelper.setActivity(this);
        }
        nav = new Nav();
    }

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The shared layout holds a ViewStub, and the subclass layout from getLayoutResId is
        // inflated in its place.
        setContentView(R.layout.activity_base);
        getResources().getString(R.string.license_key);
        ((ViewStub) findViewById(R.id.stub)).setLayoutResource(getLayoutResId());
        ((ViewStub) findViewById(R.id.stub)).inflate();

        // Registers this screen as the billing listener. onSkuDetails later uses the manager's
        // client to launch the purchase flow.
        billingManager = BillingManager.getInstance(this.getApplication(), this);

        // Runs before any subclass has called bindViews, so getBillingHelper creates the helper
        // lazily at this point.
        checkPurchaseThenLoadAd();
    }

    @Override
    protected void onDestroy() {
        // unbinder is set only by initViews, so screens that never bound views skip this.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    public boolean shouldShowAd() {
        // Allows an ad only when strictly more than 90000 ms (90 seconds) have passed since the
        // stored last-ad time. For example, with the last ad at 1000000 ms, an ad is allowed from
        // 1090001 ms.
        return new Date().getTime() - getBillingHelper().getLastAdTime() > 90000L;
    }

    /**
     * Created by loadInterstitialAd and replaced each time it runs.
     */
    private InterstitialAd interstitialAd;

    /**
     * The first listener reloads after the ad closes so another one is ready. Any failure is only
     * printed.
     */
    private void loadInterstitialAd() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If an ad exists but is not loaded, this starts a load, and this call then shows nothing. A
     * loaded ad gets a new listener that, when the ad opens, records the time and bumps the
     * settings' count, and reloads once it closes.
     */
    private void showInterstitialAdIfLoaded() {
        if (interstitialAd != null) {
            if (!interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
        try {
            if (isAdLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (interstitialAd != null) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        getBillingHelper().setLastAdTime(new Date().getTime());
                        getBillingHelper().getSettings().setRemoveAdsCount(getBillingHelper().getSettings().getRemoveAdsCount() + 1);
                    }
                });
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * false until an ad object exists and has finished loading.
     */
    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Launches the purchase flow for the single product once its details arrive. No stored details
     * (RxJava 2 carries no null, so they arrive as an error) and errors show the error message.
     */
    @SuppressLint("CheckResult")
    public void queryProductDetails() {
        getBillingHelper().observeItem("com.norrinia.conversation.french.product")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> null)
                .subscribe(BaseActivity.this::onSkuDetails, BaseActivity.this::onPurchaseError);
    }

    @SuppressLint("CheckResult")
    public void queryPurchased(final Callback<Boolean> callback) {
        // Errors become false before the thread switch, so a failed query reaches onSuccess with
        // false and onFailure runs only on a later error. The callback runs on the main thread.
        getBillingHelper().observeExists("com.norrinia.conversation.french.product")
                .onErrorReturn(throwable -> false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, throwable -> callback.onFailure());
    }

    /**
     * Rebuilds SkuDetails from the stored original JSON. A null record launches nothing.
     */
    private void onSkuDetails(SkuDetailsRecord skuDetails) throws Exception {
        if (skuDetails != null) {
            billingManager.getClient().launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(new SkuDetails(skuDetails.originalJson)).build());
        }
    }

    private void onPurchaseError(Throwable throwable) throws Exception {
        showErrorMessage();
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so the flag is already true while the pause runs.
        this.paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Shows the internet warning on every resume while offline. paused is cleared only after
        // super.onResume returns.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showLongToast(R.string.message_internet_problem);
        }
        super.onResume();
        this.paused = false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
