/*
 * Wraps one SharedPreferences file: the account is kept as Gson JSON under "connect", and other
 * values as plain strings and booleans.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.soltetia.network.model.Connect;

import java.util.Locale;

/**
 * The one store of the app: the account (Connect, as JSON) and the flags, in "app_prefs".
 */
public final class AppPrefs {

    public final SharedPreferences preferences;

    private final Gson gson = new Gson();

    public AppPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Connect getConfig() {
        String json = preferences.getString("connect", null);
        // Never returns null: with nothing saved it returns a fresh Connect, while malformed JSON
        // makes Gson throw instead.
        return json == null ? new Connect() : gson.fromJson(json, Connect.class);
    }

    /**
     * The notification choice is mirrored into "notifications_enabled", which NService reads.
     */
    public void saveConfig(Connect connect) {
        if (connect == null) return;
        // One editor writes both keys together; apply() updates memory at once and disk in the
        // background.
        preferences.edit()
                .putString("connect", gson.toJson(connect))
                .putBoolean("notifications_enabled", connect.getNotification())
                .apply();
    }

    public boolean isCompleted(String rewardKey) {
        // Locale.ROOT keeps the key the same under every device locale, so "daily" always reads
        // "ILIKE_DAILY"; a null key throws.
        return preferences.getBoolean("ILIKE_" + rewardKey.toUpperCase(Locale.ROOT), false);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }
}
