/*
 * Reads and writes app settings in the default SharedPreferences for the given Context, through
 * two typed getters and two committing putters that every named accessor wraps. Each accessor
 * pairs a fixed key with a default, so a getter and its setter must use the same key string to see
 * each other's value. Boolean flags read as false and the counter reads as 0 until something is
 * written.
 */
package com.norrinia.conversation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs {

  /**
   * Falls back to defaultValue both when no preferences object is returned and when the key is
   * absent.
   */
  public static boolean getBoolean(Context context, String key, boolean defaultValue) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    if (pref != null) {
      return pref.getBoolean(key, defaultValue);
    }
    return defaultValue;
  }

  public static int getInt(Context context, String key, int defaultValue) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    if (pref != null) {
      return pref.getInt(key, defaultValue);
    }
    return defaultValue;
  }

  public static boolean isShowTutorial(Context c) {
    return getBoolean(c, "key_is_show_tutorial", false);
  }

  public static boolean isShowTutorialFav(Context c) {
    return getBoolean(c, "key_is_show_tutorial_fav", false);
  }

  public static boolean isShowTutorialLearn(Context c) {
    return getBoolean(c, "key_is_show_tutorial_learn", false);
  }

  /**
   * Reads the counter stored by setNumberOtherApp, which is 0 until one is written.
   */
  public static int getNumberOtherApp(Context c) {
    return getInt(c, "key_number_other_app", 0);
  }

  public static boolean isAutoPlayAudio(Context c) {
    return getBoolean(c, "key_auto_play_audio", false);
  }

  public static boolean isHideTranscription(Context c) {
    return getBoolean(c, "key_hide_transcription", false);
  }

  public static void setAutoPlayAudio(Context c, boolean value) {
    putBoolean(c, "key_auto_play_audio", value);
  }

  /**
   * commit writes synchronously and returns whether the write reached storage; false also covers a
   * missing preferences object. The named setters ignore this result.
   */
  public static boolean putBoolean(Context context, String key, boolean value) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    if (pref != null) {
      SharedPreferences.Editor editor = pref.edit();
      editor.putBoolean(key, value);
      return editor.commit();
    }
    return false;
  }

  public static void setHideTranscription(Context c, boolean value) {
    putBoolean(c, "key_hide_transcription", value);
  }

  public static boolean putInt(Context context, String key, int value) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    if (pref != null) {
      SharedPreferences.Editor editor = pref.edit();
      editor.putInt(key, value);
      return editor.commit();
    }
    return false;
  }

  public static void setShowTutorial(Context c, boolean value) {
    putBoolean(c, "key_is_show_tutorial", value);
  }

  public static void setShowTutorialFav(Context c, boolean value) {
    putBoolean(c, "key_is_show_tutorial_fav", value);
  }

  public static void setShowTutorialLearn(Context c, boolean value) {
    putBoolean(c, "key_is_show_tutorial_learn", value);
  }

  public static void setNumberOtherApp(Context c, int value) {
    putInt(c, "key_number_other_app", value);
  }

  /**
   * Only a writer exists in this class for this key; no getter here reads it.
   */
  public static void setRatingApp(Context c, boolean value) {
    putBoolean(c, "key_rating_app", value);
  }
}
