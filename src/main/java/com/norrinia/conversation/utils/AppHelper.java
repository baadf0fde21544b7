/*
 * Static helpers used across the app: text and color formatting, locale and device strings,
 * screen-width math, store and web links, install checks, repeating alarms that wake two broadcast
 * receivers, and marking where a shown text differs from another. The methods stand apart except
 * for a few internal calls: capitalize feeds getDeviceName, and buildStoreIntent feeds
 * openPlayStore. openTranslateDialog checks translatorPackage through isPackageInstalled before
 * choosing between a download dialog and an implicit intent. The only state is the mutable
 * translatorPackage name.
 */
package com.norrinia.conversation.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.norrinia.conversation.receiver.Alarm24hReceiver;
import com.norrinia.conversation.receiver.AlarmFavoriteReceiver;
import com.norrinia.conversation.ui._dialog.DownloadAppFragment;
import com.norrinia.conversation.ui.base.BaseActivity;

import java.util.Locale;
import java.util.Random;

public class AppHelper {
    /**
     * Package name that openTranslateDialog checks for before sending its translate intent.
     */
    public static String translatorPackage = "com.norrinia.translator";

    /**
     * Null or empty input gives "", and only the first character is uppercased, so "xYZ" becomes
     * "XYZ" and "abc def" becomes "Abc def".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Replaces the alpha byte with a percentage. alpha is read as 0 to 100 and scaled to 0 to 255
     * with integer division before the shift, because division binds tighter than <<. Example:
     * 0xFF112233 with alpha 50 keeps 0x112233 and adds 50*255/100 = 127 = 0x7F, giving 0x7F112233.
     */
    public static int withAlpha(int color, int alpha) {
        color &= 0xffffff;
        color |= (alpha * 255) / 100 << 24;
        return color;
    }

    /**
     * Builds the path as text only and creates no folder. From API 29 (Q) the base is the app's
     * external cache directory; before that it is the shared external storage root. In both cases
     * "/Android/data/<package>/databases/" is appended, ending in a slash.
     */
    public static String getDatabasesDir(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getExternalCacheDir().getAbsolutePath() + "/Android/data/" +
                    context.getPackageName() + "/databases/";
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/Android/data/" + context.getPackageName() + "/databases/";
        }
    }

    /**
     * If the model already starts with the manufacturer, the model alone is returned to avoid
     * repeating it. Example: manufacturer "abc" with model "abc X1" gives "Abc X1", and with model
     * "X1" gives "Abc X1" as well. The model itself is never capitalized in the second case.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * String concatenation turns a null argument into the text "null".
     */
    public static String joinWithPipe(String first, String second) {
        return first + "|" + second;
    }

    /**
     * Returns the default locale's language code, with "-TW" or "-CN" appended when the country
     * matches either code, ignoring case. For example, Chinese in Taiwan gives "zh-TW". Any
     * exception yields "en".
     */
    public static String getLanguageCode() {
        try {
            String result = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            if (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("CN")) {
                result += "-" + country;
            }
            // Maps "in", the legacy code Locale uses for Indonesian, to "id". This runs after the
            // country suffix is added, so it only matches when no suffix was added.
            if (result.equals("in")) {
                return "id";
            }
            return result;
        } catch (Exception ignored) {
            return "en";
        }
    }

    /**
     * percent is a fraction, not 0 to 100. For example, 0.8 on a 1080-pixel-wide display gives
     * 864, and the int cast truncates toward zero.
     */
    public static int getWidthPercent(Context context, double percent) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels * percent);
    }

    /**
     * Tries the market: scheme first. On any exception it tries the web store page, and if that
     * also fails nothing happens. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
     * view.
     */
    public static void openInPlayStore(Context context, String appPackage) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appPackage);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception firstEx) {
            try {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Falls back to the web page on any exception from the first start. The fallback is not
     * wrapped, so its own failure reaches the caller.
     */
    public static void openFacebookPage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
        } catch (Exception firstEx) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage")));
        }
    }

    /**
     * Asks the package manager for the package's info. An absent package throws, which maps to
     * false, as does any other exception.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Inclusive on both ends. Example: min 1, max 3 calls nextInt(3), giving 0 to 2, then adds 1
     * for 1 to 3. Needs max >= min, because a bound of zero or less makes nextInt throw
     * IllegalArgumentException. A new Random is made on each call.
     */
    public static int randomInt(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Unlike openInPlayStore, only ActivityNotFoundException triggers the web fallback, and a
     * failure of the fallback is not caught.
     */
    public static void openPlayStore(BaseActivity activity) {
        String baseUri;
        try {
            baseUri = "market://details";
            activity.startActivity(buildStoreIntent(activity, baseUri));
        } catch (ActivityNotFoundException e) {
            baseUri = "https://play.google.com/store/apps/details";
            activity.startActivity(buildStoreIntent(activity, baseUri));
        }

    }

    private static Intent buildStoreIntent(BaseActivity activity, String baseUri) {
        // Always points at this app's own page, for example the market base plus "?id=" plus
        // getPackageName().
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", baseUri, activity.getPackageName())));
        // NO_HISTORY keeps the store screen off this app's back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        return intent;
    }

    /**
     * First fires days × INTERVAL_DAY after now, then repeats at that interval. For example, days
     * 2 gives 2 × 86,400,000 = 172,800,000 ms. RTC_WAKEUP wakes the device at that wall-clock
     * time.
     */
    public static void scheduleDailyAlarm(Context context, int days) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, new Intent(context, Alarm24hReceiver.class), PendingIntent.FLAG_IMMUTABLE);

        // Repeat every given number of days.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code 0 and the same receiver intent resolve to the same PendingIntent.
        // So cancel clears any earlier schedule, and calling again restarts the count rather than
        // adding a second alarm.
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * days, AlarmManager.INTERVAL_DAY * days, pendingIntent);
    }

    /**
     * Fixed three-hour cycle: 1000 × 60 × 60 × 3 = 10,800,000 ms for both the first delay and the
     * interval. Its intent targets a different receiver class, so this PendingIntent differs from
     * the daily one even though both use request code 0, and neither method cancels the other's
     * alarm.
     */
    public static void scheduleFavoriteAlarm(Context context ) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, new Intent(context, AlarmFavoriteReceiver.class), PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 1000L * 60 * 60 * 3, 1000L * 60 * 60 * 3, pendingIntent);
    }

    /**
     * Marks every occurrence of target in the view's text whose characters differ, ignoring case,
     * from the same positions in otherText, or which runs past the end of otherText. Positions
     * are shared, so both strings must be aligned character for character.
     */
    public static void underlineDifferences(TextView textView, String otherText, String target) {
        String text = textView.getText().toString();

        Spannable spannable = new SpannableString(textView.getText());

        // Seeded so the loop condition holds only when target occurs at all; with no occurrence
        // the loop body never runs.
        int index = text.indexOf(target, 0);

        // Advancing to index + 1 lets matches overlap. For example, target "aa" in "aaa" is found
        // at 0 and again at 1.
        for (int fromIndex = 0; fromIndex < text.length() && index != -1; fromIndex = index + 1) {
            index = text.indexOf(target, fromIndex);
            if (index != -1) {
                // The second test implies the first; together they mean the match fits inside
                // otherText. Example: text "Cat sat", otherText "cat Sit", target "at". At 1, "at"
                // equals "at" ignoring case and stays plain. At 5, "at" differs from "it" and is
                // marked.
                if (index <= otherText.length() && target.length() + index <= otherText.length()) {
                    String shownPart = text.substring(index, target.length() + index);
                    String otherPart = otherText.substring(index, target.length() + index);
                    if (!shownPart.equalsIgnoreCase(otherPart)) {
                        spannable.setSpan(new UnderlineSpan(), index, target.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(Color.rgb(247, 227, 58)), index, target.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The same spannable is set each time, so spans accumulate and the view
                        // ends up showing every mark made so far.
                        textView.setText(spannable, TextView.BufferType.SPANNABLE);
                    }
                } else {
                    // A match that runs past the end of otherText is marked without comparison.
                    // Example: a match at 5 of length 2 against an otherText of length 6.
                    spannable.setSpan(new UnderlineSpan(), index, target.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(Color.rgb(247, 227, 58)), index, target.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannable, TextView.BufferType.SPANNABLE);
                }
            } else {
                break;
            }
        }
    }

    /**
     * Runs the same scan and comparison as underlineDifferences, but marks with a
     * StrikethroughSpan and its own foreground color instead of an underline.
     */
    public static void strikeDifferences(TextView textView, String otherText, String target) {
        String text = textView.getText().toString();

        Spannable spannable = new SpannableString(textView.getText());

        int index = text.indexOf(target, 0);

        for (int fromIndex = 0; fromIndex < text.length() && index != -1; fromIndex = index + 1) {
            index = text.indexOf(target, fromIndex);
            if (index != -1) {
                if (index <= otherText.length() && target.length() + index <= otherText.length()) {
                    String shownPart = text.substring(index, target.length() + index);
                    String otherPart = otherText.substring(index, target.length() + index);
                    if (!shownPart.equalsIgnoreCase(otherPart)) {
                        spannable.setSpan(new StrikethroughSpan(), index, target.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(Color.rgb(255, 10, 93)), index, target.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannable, TextView.BufferType.SPANNABLE);
                    }
                } else {
                    spannable.setSpan(new StrikethroughSpan(), index, target.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(Color.rgb(255, 10, 93)), index, target.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannable, TextView.BufferType.SPANNABLE);
                }
            } else {
                break;
            }
        }
    }

    @SuppressLint("InflateParams")
    public static void openTranslateDialog(Activity activity, String word_translate, String fromTranslate, String toTranslate, int badgeResId) {
        // The translator app is looked up by translatorPackage. When it is absent, a
        // DownloadAppFragment built from the activity and badgeResId is shown instead.
        if (!AppHelper.isPackageInstalled(activity, translatorPackage)) {
            new DownloadAppFragment(activity, badgeResId).show();
        } else {
            // Implicit intent addressed by action string. The three values travel as string extras
            // under the keys shown, which the receiving side must read by the same names.
            Intent intent = new Intent("com.norrinia.translator.TranslateDialog");
            intent.putExtra("CUDU_WORD_TRANSLATE", word_translate);
            intent.putExtra("CUDU_FROM_TRANSLATE", fromTranslate);
            intent.putExtra("CUDU_TO_TRANSLATE", toTranslate);
            activity.startActivity(intent);
        }
    }
}
