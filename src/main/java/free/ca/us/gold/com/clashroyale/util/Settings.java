/*
 * Keeps settings in the private "settings" SharedPreferences, looked up through ApplicationState's
 * context on each call. setObjectPreference stores String.valueOf(value), so values written here
 * read back as Strings, and a missing key returns the caller's default.
 */
package free.ca.us.gold.com.clashroyale.util;

import android.content.Context;
import android.content.SharedPreferences;

import free.ca.us.gold.com.clashroyale.ApplicationState;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class Settings {

    private static final Settings INSTANCE = new Settings();

    public static Settings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences() {
        return ApplicationState.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public Object getObjectPreference(String key, Object defaultValue) {
        Object value = getPreferences().getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public void setObjectPreference(String key, Object value) {
        getPreferences().edit().putString(key, String.valueOf(value)).apply();
    }
}
