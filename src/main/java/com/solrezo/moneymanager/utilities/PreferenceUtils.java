/*
 * Static helpers over a single private SharedPreferences file named "myPref". Each write opens its
 * own editor and applies it. Each read returns a fixed default for a missing key: "" for strings,
 * true for booleans and 0 for ints.
 */
package com.solrezo.moneymanager.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getPrefsEditor(Context context) {
        return context.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
    }

    public static void putValue(Context c, String key, String value) {
        SharedPreferences.Editor editor = getPrefsEditor(c);
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a read straight afterwards already sees the new value.
        editor.apply();
    }

    public static void putValue(Context c, String key, int value) {
        SharedPreferences.Editor editor = getPrefsEditor(c);
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putValue(Context c, String key, float value) {
        SharedPreferences.Editor editor = getPrefsEditor(c);
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putValue(Context c, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefsEditor(c);
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Callers test for isEmpty to mean "not stored", so a stored empty string cannot be told apart
     * from a missing key.
     */
    public static String getValue(Context c, String key) {
        /*
         The second parameter is the default value to return if shared pref does not exist
         OR some error happens along the way
        */
        return getPrefs(c).getString(key, "");
    }

    public static boolean getBoolean(Context c, String key) {
        // The default is true, so a flag that was never written, such as IS_DEFAULT_THEME, reads
        // as set.
        return getPrefs(c).getBoolean(key, true);
    }

    public static int getIntValue(Context c, String key) {
        // A stored 0 and a missing key both return 0; use isContains to tell them apart.
        return getPrefs(c).getInt(key, 0);
    }

    /**
     * CLEAR Whole Data
     */
    public static void clearPref(Context c) {
        // Removes every key in the file, including the theme flag and the stored month and year.
        SharedPreferences.Editor editor = getPrefsEditor(c);
        editor.clear();
        editor.apply();
    }


    public static boolean isContains(Context c, String key) {
        return getPrefs(c).contains(key);
    }

}
