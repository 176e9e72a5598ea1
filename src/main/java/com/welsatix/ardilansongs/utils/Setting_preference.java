/*
 * Reads and writes three user settings in one private SharedPreferences file. Each getter returns
 * a default when its key has never been written, and each update call writes one key with apply().
 * With apply(), a following getter sees the new value at once, while the disk write finishes in
 * the background.
 */
package com.welsatix.ardilansongs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User settings kept in one SharedPreferences file: the last opened category index, the large
 * text switch and the sound switch.
 */
public class Setting_preference {
    private static final String PREFS_NAME = "ardilansongs_settings";
    private static final String KEY_LAST_CATEGORY = "last_category";
    private static final String KEY_LARGE_TEXT = "large_text";
    private static final String KEY_SOUND = "sound";

    private final SharedPreferences preferences;

    public Setting_preference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getLastCategory() {
        // Defaults to 0 until the first update, so callers that read it as an index land on the
        // first entry.
        return preferences.getInt(KEY_LAST_CATEGORY, 0);
    }

    public void updateLastCategory(int position) {
        preferences.edit().putInt(KEY_LAST_CATEGORY, position).apply();
    }

    public boolean isLargeText() {
        return preferences.getBoolean(KEY_LARGE_TEXT, false);
    }

    public void updateLargeText(boolean largeText) {
        preferences.edit().putBoolean(KEY_LARGE_TEXT, largeText).apply();
    }

    public boolean getsound() {
        // Sound defaults to on, unlike large text, which defaults to off.
        return preferences.getBoolean(KEY_SOUND, true);
    }

    public void updatesound(boolean sound) {
        preferences.edit().putBoolean(KEY_SOUND, sound).apply();
    }
}
