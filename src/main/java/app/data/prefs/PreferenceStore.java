/*
 * Wraps the private MY_PREFS SharedPreferences file with typed accessors for LANGUAGE_MEAN_CODE,
 * the remove-ads count, the ad time and the rating counter and flag. Setters write through
 * apply(), which persists in the background but shows the new value to later reads at once.
 */
package app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore  {
    SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
    }

    public String getLanguageMeanCode() {
        return preferences.getString("LANGUAGE_MEAN_CODE", null);
    }

    public int getRemoveAdsCount() {
        return preferences.getInt("REMOVE_ADS_COUNT", 1);
    }

    public long getAdmobTime() {
        return preferences.getLong("TIME_ADMOB", 0);
    }
    public void setLanguageMeanCode(String languageMeanCode) {
        preferences.edit().putString("LANGUAGE_MEAN_CODE", languageMeanCode).apply();
    }

    public void setShowRating(boolean showed) {
        preferences.edit().putBoolean("FLAG_SHOW_RATING", showed).apply();
    }
    public void setAdmobTime( long time) {
        preferences.edit().putLong("TIME_ADMOB", time).apply();
    }
    /**
     * True only when the flag is unset and the counter is above 1 and divisible by 4. With no
     * stored counter the first check reads 1 and fails. Starting from the default, increments
     * store 2, 3 and then 4, which makes this true.
     */
    public boolean shouldShowRating() {
        return !preferences.getBoolean("FLAG_SHOW_RATING", false)
                && preferences.getInt("COUNTER_RATING", 1) > 1
                && preferences.getInt("COUNTER_RATING", 0) % 4 == 0;
    }

    public void incrementRatingCounter() {
        int count = preferences.getInt("COUNTER_RATING", 1);
        preferences.edit().putInt("COUNTER_RATING", count + 1).apply();
    }

    public void setRemoveAdsCount(int count) {
        preferences.edit().putInt("REMOVE_ADS_COUNT", count).apply();
    }
}
