/*
 * Builds the app's About section inside the host activity's R.id.about container, using the view
 * builder from class a. getAppTitle and getDeviceInfo produce text handed to that builder, and the
 * two private handlers pass the activity to AppHelper.openFacebookPage and
 * AppHelper.openPlayStore. Calls chain as create(activity).applyTheme().show().
 */
package com.norrinia.conversation.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.norrinia.conversation.ui.base.BaseActivity;
import com.norrinia.conversation.utils.AppHelper;
import com.norrinia.conversationfrench.R;

import d.e.b.g.a;

import java.text.DecimalFormat;

public class AboutScreen {
    /**
     * Static, so every instance applies the same style.
     */
    private static int theme =  R.style.AppTheme;
    private BaseActivity activity;

    private AboutScreen(BaseActivity activity) {
        this.activity = activity;
    }

    private void openFacebook(View v) {
        AppHelper.openFacebookPage(activity);
    }
    
    private void openRatingPage(View v) {
        AppHelper.openPlayStore(activity);
    }

    public static AboutScreen create(BaseActivity activity) {
        return new AboutScreen(activity);
    }

    public String getDeviceInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        // Pixels over dots per inch give each side in inches (float division, since xdpi is a
        // float), and the diagonal follows by Pythagoras: 1080x1920 at 420 dpi gives 2.571² +
        // 4.571² ≈ 27.51, root ≈ 5.245, formatted by ###.## as 5.25.
        double x = Math.pow(screenWidth / dm.xdpi, 2);
        double y = Math.pow(screenHeight / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        DecimalFormat df = new DecimalFormat("###.##");

        return "Device Name: " + AppHelper.getDeviceName() + "\n"
                + "Screen: " + screenWidth + "x" + screenHeight + " (" + df.format(screenInches) + ")\n"
                + "OS version: " + Build.VERSION.RELEASE + "\n"
                + "----------\n\n";
    }

    public String getAppTitle() {
        PackageInfo pInfo;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty title when the package can't be looked up.
            return "";
        }

        String version = pInfo.versionName;
        String title = activity.getResources().getString(R.string.app_name) + " - Android ";
        // app_name, then " - Android ", then versionName, such as "MyApp - Android 1.2".
        return title + version;
    }

    public AboutScreen applyTheme() {
        activity.setTheme(theme);
        return this;
    }

    public void show() {
        // findViewById returns null when the layout lacks R.id.about, and addView below would then
        // throw.
        FrameLayout aboutContainer = activity.findViewById(R.id.about);

        a builder = a.l0(activity);
        builder.U(R.mipmap.ic_launcher);
        builder.W(R.string.app_name);
        builder.f0(R.drawable.ic_photo_logo);
        builder.a0(R.drawable.profile_cover);
        builder.d0(true);
        builder.c0(13);
        builder.i0("Group Development");
        builder.e0(4);
        builder.q("http://www.studio.example/");
        builder.f("");
        // The lambdas call openFacebook and openRatingPage with the view they receive; getAppTitle
        // and getDeviceInfo are evaluated afresh each time show runs.
        builder.i(R.mipmap.facebook, R.string.facebook, v -> openFacebook(v));
        builder.d("support@studio.example", getAppTitle(), getDeviceInfo());
        builder.b(R.mipmap.star, R.string.nav_rate_app, v -> openRatingPage(v));
        builder.j0();
        builder.o();
        builder.T(2);
        builder.e("support@studio.example", getAppTitle(), getDeviceInfo());
        builder.l(R.string.app_name);
        builder.k0(true);
        builder.h0(true);

        aboutContainer.addView(builder.r());
    }

}
