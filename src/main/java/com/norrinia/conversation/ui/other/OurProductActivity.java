/*
 * Lists product categories from a string resource, and shows a randomly chosen promoted app and a
 * randomly chosen channel banner fetched through the billing helper. onCreate binds the views and
 * sets up the toolbar. onInitialize configures the RecyclerView and calls loadContent, which
 * starts both lookups and fills the list. The callbacks store providerNews and channelNews, which
 * the two banner click handlers read later, and they switch the provider and channel sections on
 * or off. Either section is hidden on failure or an empty response. The provider section is also
 * hidden when the chosen entry lacks a name or package, or its package is installed.
 */
package com.norrinia.conversation.ui.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrinia.conversation.data.model.News;
import com.norrinia.conversation.ui._dialog.adapter.DownloadOurProductFragment;
import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.ui.other.adapter.ProductAdapter;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversationfrench.R;
import com.squareup.picasso.Picasso;

import app.conversation.repository.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OurProductActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, OurProductActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_our_product;
    }

    @BindView(R.id.rvProduct)
    RecyclerView rvProduct;

    @BindView(R.id.view_empty)
    View viewEmpty;

    @BindView(R.id.view_product_provider)
    View viewProductProvider;

    @BindView(R.id.view_not_banner)
    View viewNotBanner;

    @BindView(R.id.view_banner)
    View viewBanner;

    @BindView(R.id.titleChannel)
    TextView titleChannel;

    @BindView(R.id.channel)
    View channel;

    @BindView(R.id.img_channel)
    ImageView imgChannel;

    @BindView(R.id.img_our_product)
    ImageView imgOurProduct;

    @BindView(R.id.icon)
    ImageView icon;

    @BindView(R.id.title)
    TextView title;

    /**
     * Both start as empty News objects, so the click handlers have a non-null object to read until
     * a callback replaces them.
     */
    News providerNews = new News();
    News channelNews = new News();

    ProductAdapter productAdapter;

    @Override
    protected void onInitialize() {
        super.onInitialize();
        // The size isn't fixed because updateProductNames can change how many rows the list holds.
        rvProduct.setHasFixedSize(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        loadContent();
    }

    /**
     * A null or empty list shows the empty view instead of the list. The first non-empty call
     * creates the adapter and gives it the billing helper as its server API. Later calls reuse the
     * adapter and only swap the names.
     */
    private void showProducts(List<String> productNames) {
        if (productNames == null || productNames.size() == 0) {
            viewEmpty.setVisibility(View.VISIBLE);
            rvProduct.setVisibility(View.GONE);
            return;
        }
        viewEmpty.setVisibility(View.GONE);
        rvProduct.setVisibility(View.VISIBLE);
        if (productAdapter == null) {
            productAdapter = new ProductAdapter(this);
            productAdapter.setProductNames(productNames);
            productAdapter.setServerApi(getBillingHelper());
            rvProduct.setAdapter(productAdapter);
            return;
        }
        // The adapter is told to rebind every visible row after its names are replaced.
        productAdapter.updateProductNames(productNames);
        productAdapter.notifyDataSetChanged();
    }

    private void loadChannel() {
        getBillingHelper().getChannelNews(new Callback<List<News>>() {
            @Override
            public void onSuccess(List<News> response) {
                if (response != null && response.size() > 0) {
                    // Picks one channel at random from index 0 to size - 1, so repeated visits can
                    // show different channels.
                    int selectedIndex = AppHelper.randomInt(0, response.size() - 1);
                    channelNews = response.get(selectedIndex);
                    // The section is made visible first and hidden again if the chosen entry has
                    // no banner; a channel is shown only with its image.
                    channel.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(channelNews.getBanner()))
                    {
                        Picasso.get().load(channelNews.getBanner()).into(imgChannel);
                        // The title is set only together with a banner, so a hidden channel never
                        // gets a stale title.
                        titleChannel.setText(channelNews.getName_english());
                    }else{
                        channel.setVisibility(View.GONE);
                    }
                } else {
                    channel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                channel.setVisibility(View.GONE);
            }
        });
    }

    private void loadProductProvider() {
        getBillingHelper().getPriorityNews(new Callback<List<News>>() {
            @Override
            public void onSuccess(List<News> response) {
                if (response != null && response.size() > 0) {
                    int selectedIndex = AppHelper.randomInt(0, response.size() - 1);
                    providerNews = response.get(selectedIndex);
                    // An entry without an English name has nothing to show in the no-banner
                    // layout, so the whole provider section is hidden.
                    if (providerNews == null || TextUtils.isEmpty(providerNews.getName_english())) {
                        hideProductProvider();
                    } else {
                        if(providerNews.getPackage_name().isEmpty()){
                            hideProductProvider();
                            return;
                        }
                        // Already installed apps are not promoted; the section stays hidden.
                        if (AppHelper.isPackageInstalled(OurProductActivity.this, providerNews.getPackage_name())) {
                            hideProductProvider();
                        } else {
                            showProductProvider();
                            // Two alternative layouts: with a banner URL only the large image
                            // shows; without one, the icon and English name show in viewNotBanner
                            // instead.
                            if (!TextUtils.isEmpty(providerNews.getBanner())) {
                                viewBanner.setVisibility(View.VISIBLE);
                                viewNotBanner.setVisibility(View.GONE);
                                Picasso.get().load(providerNews.getBanner()).into(imgOurProduct);
                            } else {
                                viewBanner.setVisibility(View.GONE);
                                viewNotBanner.setVisibility(View.VISIBLE);
                                Picasso.get().load(providerNews.getIcon()).into(icon);
                                title.setText(providerNews.getName_english());
                            }
                        }
                    }
                } else {
                    hideProductProvider();
                }
            }

            @Override
            public void onFailure() {
                hideProductProvider();
            }
        });
    }

    private void loadContent() {
        // loadContent does not wait for the callbacks; the product list is filled in this same
        // call from the CategoryProducts array.
        loadProductProvider();
        loadChannel();
        String names[] = getResources().getStringArray(R.array.CategoryProducts);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size view of the array.
        List<String> productNames = new ArrayList<>(Arrays.asList(names));
        showProducts(productNames);
    }

    private void hideProductProvider() {
        viewProductProvider.setVisibility(View.GONE);
    }

    private void showProductProvider() {
        viewProductProvider.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.img_our_product)
    protected void onClickBannerProvider(){
        // Passes the provider currently held, which is still the initial empty News if no callback
        // has replaced it.
        DownloadOurProductFragment fragment = new DownloadOurProductFragment(this);
        fragment.setNews(providerNews);
        fragment.show();
    }

    @OnClick(R.id.img_channel)
    protected void onClickChannel() {
        // Opens the stored channel link with ACTION_VIEW, so the system chooses which app handles
        // it.
        String apiLink = channelNews.getLink();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apiLink));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Unbinder returned by ButterKnife.bind is handed to bindViews.
        bindViews(ButterKnife.bind(this));
        setupToolbar(false);
    }

    /**
     * The public signature with a single View parameter is the one Android requires for a layout
     * android:onClick handler; it routes to the normal back handling.
     */
    public void onNavBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
