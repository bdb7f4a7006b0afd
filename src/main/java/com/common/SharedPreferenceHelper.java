/*
 * A thin wrapper over one private SharedPreferences file, holding string values and string sets
 * and offering a clear-all; every write is committed asynchronously through apply().
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings and session values, kept in the prefs file AppConstants.SHARED_PREFS_FILE.
 * An unset value reads as "N/A".
 */
public class SharedPreferenceHelper {
    private final SharedPreferences preferences;

    public SharedPreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(AppConstants.SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }

    public String getSharedValue(String key) {
        // Callers test for the "N/A" sentinel, so a stored "N/A" can't be told apart from no
        // value.
        return preferences.getString(key, "N/A");
    }

    public void saveSharedValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns a copy of the stored set, or null when none is stored.
     */
    public Set<String> getSetShared(String key) {
        Set<String> set = preferences.getStringSet(key, null);
        // The copy matters, because the set returned by getStringSet must not be changed in place.
        return set == null ? null : new HashSet<>(set);
    }

    /**
     * A null set removes the stored one.
     */
    public void saveSetShared(String key, Set<String> value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            // Storing a fresh copy keeps later changes to the caller's set out of the stored
            // value.
            preferences.edit().putStringSet(key, new HashSet<>(value)).apply();
        }
    }

    public void clearAllCommonSharedData() {
        preferences.edit().clear().apply();
    }
}
