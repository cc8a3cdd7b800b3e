/*
 * Thin wrapper that reads and writes strings in the private "app_preferences" store; each
 * getInstance call builds a new wrapper over that same store.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String store over SharedPreferences for the cached more-apps feeds and their fetch times.
 */
public final class AppPreferences {
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // Going through the application context keeps no Activity referenced by the wrapper.
        preferences = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The framework keeps one SharedPreferences per name, so each instance reads the same store.
     */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    /**
     * Returns "" for a key never stored.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // commit writes synchronously on the calling thread before returning.
        preferences.edit().putString(key, value).commit();
    }
}
