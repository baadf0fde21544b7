/*
 * Binds OurProductActivity's eleven view fields and two click handlers to the layout, layered on
 * BaseActivity_ViewBinding, which both the constructor and unbind call. img_channel and
 * img_our_product are both fields and click targets. Each is looked up once, cast to ImageView,
 * kept for unbind and given a debounced listener. unbind clears this class's references first and
 * then delegates to the superclass.
 */
package com.norrinia.conversation.ui.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrinia.conversation.ui.base.BaseActivity_ViewBinding;
import com.norrinia.conversationfrench.R;

public class OurProductActivity_ViewBinding extends BaseActivity_ViewBinding {
    private OurProductActivity target;
    private View imgChannelView;
    private View imgOurProductView;

    public OurProductActivity_ViewBinding(OurProductActivity target, View view) {
        // The base bindings are created before any of this class's fields are filled.
        super(target, view);
        this.target = target;
        target.rvProduct = Utils.findRequiredViewAsType(view, R.id.rvProduct, "field 'rvProduct'", RecyclerView.class);
        // Fields declared as plain View need no cast, so findRequiredView is enough; typed fields
        // use findRequiredViewAsType.
        target.viewEmpty = Utils.findRequiredView(view, R.id.view_empty, "field 'viewEmpty'");
        target.viewProductProvider = Utils.findRequiredView(view, R.id.view_product_provider, "field 'viewProductProvider'");
        target.viewNotBanner = Utils.findRequiredView(view, R.id.view_not_banner, "field 'viewNotBanner'");
        target.viewBanner = Utils.findRequiredView(view, R.id.view_banner, "field 'viewBanner'");
        target.titleChannel = Utils.findRequiredViewAsType(view, R.id.titleChannel, "field 'titleChannel'", TextView.class);
        target.channel = Utils.findRequiredView(view, R.id.channel, "field 'channel'");
        // One lookup serves both the imgChannel field and the onClickChannel listener; the
        // description names both so a missing id reports each use.
        View channelImage = Utils.findRequiredView(view, R.id.img_channel, "field 'imgChannel' and method 'onClickChannel'");
        // castView checks that the found view is an ImageView before it is stored in the typed
        // field.
        target.imgChannel = Utils.castView(channelImage, R.id.img_channel, "field 'imgChannel'", ImageView.class);
        this.imgChannelView = channelImage;
        channelImage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickChannel();
            }
        });
        View productImage = Utils.findRequiredView(view, R.id.img_our_product, "field 'imgOurProduct' and method 'onClickBannerProvider'");
        target.imgOurProduct = Utils.castView(productImage, R.id.img_our_product, "field 'imgOurProduct'", ImageView.class);
        this.imgOurProductView = productImage;
        productImage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickBannerProvider();
            }
        });
        target.icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        OurProductActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call fail at the check above instead of
        // nulling fields twice.
        this.target = null;
        target.rvProduct = null;
        target.viewEmpty = null;
        target.viewProductProvider = null;
        target.viewNotBanner = null;
        target.viewBanner = null;
        target.titleChannel = null;
        target.channel = null;
        target.imgChannel = null;
        target.imgOurProduct = null;
        target.icon = null;
        target.title = null;
        // Detaching the two listeners drops their references to the activity before the fields are
        // cleared.
        this.imgChannelView.setOnClickListener(null);
        this.imgChannelView = null;
        this.imgOurProductView.setOnClickListener(null);
        this.imgOurProductView = null;
        // The base unbind runs last, after every field owned by this class has been released.
        super.unbind();
    }
}
