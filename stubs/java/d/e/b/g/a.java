/*
 * Stand-in for the builder of an About view from a library that no package registry this build
 * reaches serves. The app (com.norrinia.conversation.common.AboutScreen) calls it only under these
 * obfuscated short names, which this stand-in keeps. It builds a plain view: a ScrollView around a
 * vertical LinearLayout with the profile (cover, photo, subtitle), the links, the app (icon, name,
 * version) and the actions; each link and action is a row (TextView) that runs its listener or
 * opens its address when clicked.
 */
package d.e.b.g;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class a {
    private final Context context;
    private int appIcon;
    private int appName;
    private int photo;
    private int cover;
    private String subtitle;
    private boolean animateLinks;
    private boolean showDividers;
    private int dividerSpace;
    private int linkColumns = 1;
    private int actionColumns = 1;
    private boolean showVersion;
    private boolean wrapInScrollView;
    private final List<Row> links = new ArrayList<>();
    private final List<Row> actions = new ArrayList<>();

    /** One link or action: an icon (0 for none), a label and what a click does. */
    private static final class Row {
        final int icon;
        final CharSequence label;
        final View.OnClickListener listener;

        Row(int icon, CharSequence label, View.OnClickListener listener) {
            this.icon = icon;
            this.label = label;
            this.listener = listener;
        }
    }

    private a(Context context) {
        this.context = context;
    }

    /** A builder for this context (the activity that shows the view). */
    public static a l0(Context context) {
        return new a(context);
    }

    /** The app's icon (drawable or mipmap resource). */
    public a U(int iconRes) {
        this.appIcon = iconRes;
        return this;
    }

    /** The app's name (string resource). */
    public a W(int nameRes) {
        this.appName = nameRes;
        return this;
    }

    /** The profile photo (drawable resource). */
    public a f0(int photoRes) {
        this.photo = photoRes;
        return this;
    }

    /** The cover picture above the profile (drawable resource). */
    public a a0(int coverRes) {
        this.cover = coverRes;
        return this;
    }

    /** The line under the profile photo. */
    public a i0(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /** Whether the link rows fade in, one after the other, when shown. */
    public a d0(boolean animated) {
        this.animateLinks = animated;
        return this;
    }

    /** The space, in dp, above and below each divider line. */
    public a c0(int dp) {
        this.dividerSpace = dp;
        return this;
    }

    /** Whether a divider line separates the profile, the links and the app. */
    public a h0(boolean show) {
        this.showDividers = show;
        return this;
    }

    /** How many link rows sit side by side. */
    public a e0(int columns) {
        this.linkColumns = Math.max(1, columns);
        return this;
    }

    /** How many action rows sit side by side. */
    public a T(int columns) {
        this.actionColumns = Math.max(1, columns);
        return this;
    }

    /** Shows the app's version name under its name. */
    public a j0() {
        this.showVersion = true;
        return this;
    }

    /** Whether the view is wrapped in a ScrollView. */
    public a k0(boolean wrap) {
        this.wrapInScrollView = wrap;
        return this;
    }

    /** A link to the web site at url. */
    public a q(String url) {
        links.add(new Row(0, url, v -> open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), url)));
        return this;
    }

    /** A link to the given address; an empty address adds no link (there is nothing to open). */
    public a f(String address) {
        if (address != null && !address.isEmpty()) {
            links.add(new Row(0, address, v -> open(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), address)));
        }
        return this;
    }

    /** A link with an icon and a label (resources) that runs listener. */
    public a i(int iconRes, int labelRes, View.OnClickListener listener) {
        links.add(new Row(iconRes, context.getString(labelRes), listener));
        return this;
    }

    /** A link to write to email, with the subject and text filled in. */
    public a d(String email, String subject, String text) {
        links.add(new Row(0, email, v -> open(new Intent(Intent.ACTION_VIEW, mailto(email, subject, text)), email)));
        return this;
    }

    /** An action with an icon and a label (resources) that runs listener. */
    public a b(int iconRes, int labelRes, View.OnClickListener listener) {
        actions.add(new Row(iconRes, context.getString(labelRes), listener));
        return this;
    }

    /** A "Feedback" action: writes to email, with the subject and text filled in. */
    public a e(String email, String subject, String text) {
        actions.add(new Row(0, "Feedback",
                v -> open(new Intent(Intent.ACTION_VIEW, mailto(email, subject, text)), email)));
        return this;
    }

    /** A "Share" action: shares the app's name (string resource) and its store address. */
    public a l(int appTitleRes) {
        actions.add(new Row(0, "Share", v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, context.getString(appTitleRes));
            send.putExtra(Intent.EXTRA_TEXT, context.getString(appTitleRes) + "\n" + storeAddress());
            open(Intent.createChooser(send, "Share"), storeAddress());
        }));
        return this;
    }

    /** An "Update" action: opens the app's page in the store. */
    public a o() {
        actions.add(new Row(0, "Update",
                v -> open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())),
                        storeAddress())));
        return this;
    }

    /** Builds the view of everything set so far. */
    public View r() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        if (cover != 0) {
            ImageView coverView = new ImageView(context);
            coverView.setImageResource(cover);
            coverView.setAdjustViewBounds(true);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            content.addView(coverView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (photo != 0) {
            content.addView(image(photo), square(96));
        }
        if (subtitle != null) {
            content.addView(text(subtitle, 16, false));
        }
        if (!links.isEmpty()) {
            addDivider(content);
            addGrid(content, links, linkColumns, animateLinks);
        }
        if (appIcon != 0 || appName != 0) {
            addDivider(content);
            if (appIcon != 0) {
                content.addView(image(appIcon), square(64));
            }
            if (appName != 0) {
                content.addView(text(context.getString(appName), 18, true));
            }
        }
        if (showVersion) {
            String version = versionName();
            if (version != null) {
                content.addView(text(version, 14, false));
            }
        }
        if (!actions.isEmpty()) {
            addGrid(content, actions, actionColumns, false);
        }

        if (!wrapInScrollView) {
            return content;
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    private void addDivider(LinearLayout content) {
        if (!showDividers) {
            return;
        }
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(1));
        params.topMargin = px(dividerSpace);
        params.bottomMargin = px(dividerSpace);
        content.addView(line, params);
    }

    /** The rows, columns to a line, each cell taking an equal share of the width. */
    private void addGrid(LinearLayout content, List<Row> rows, int columns, boolean animate) {
        LinearLayout line = null;
        for (int index = 0; index < rows.size(); index++) {
            if (index % columns == 0) {
                line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView cell = row(rows.get(index));
            line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (animate) {
                cell.setAlpha(0f);
                cell.animate().alpha(1f).setStartDelay(80L * index).setDuration(300L);
            }
        }
    }

    private TextView row(Row row) {
        TextView view = text(row.label, 14, false);
        if (row.icon != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, row.icon, 0, 0);
            view.setCompoundDrawablePadding(px(4));
        }
        view.setClickable(true);
        view.setOnClickListener(row.listener);
        return view;
    }

    private TextView text(CharSequence value, int sizeSp, boolean bold) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(px(8), px(8), px(8), px(8));
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    private ImageView image(int res) {
        ImageView view = new ImageView(context);
        view.setImageResource(res);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    private LinearLayout.LayoutParams square(int dp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px(dp), px(dp));
        params.topMargin = px(8);
        return params;
    }

    private int px(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private String versionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private String storeAddress() {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    private static Uri mailto(String email, String subject, String text) {
        return Uri.parse("mailto:" + email + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(text));
    }

    /** Starts intent; when no app can take it, says so instead. */
    private void open(Intent intent, String address) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open " + address, Toast.LENGTH_SHORT).show();
        }
    }
}
