/*
 * Wraps one SharedPreferences file behind a lazily made singleton with typed get and put methods.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One shared instance over the app's default SharedPreferences.
 */
public class PreferenceHelper {
    /**
     * Package names left alone by the boost and the charge optimizer, kept in one string.
     */
    public static final String whitelistKey = "whitelist";
    private static PreferenceHelper instance;
    private SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        // The package name plus _preferences is the file PreferenceManager uses for defaults, so
        // settings screens and this class share values.
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot each make an instance.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the static instance holds no activity.
            instance = new PreferenceHelper(context.getApplicationContext());
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
