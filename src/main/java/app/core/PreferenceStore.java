/*
 * Wraps one private SharedPreferences file as a process-wide singleton. Its typed getters fall
 * back to fixed defaults, and each setter opens an editor and applies a single value. getInstance
 * builds the instance with the first caller's Context, and later Contexts are ignored until reset
 * clears it.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static PreferenceStore instance;
    private SharedPreferences prefs;
    private String prefsName = "MYPREFS";

    private PreferenceStore(Context context) {

        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static synchronized void initialize(Context ctx) {
        if (instance == null) {
            instance = new PreferenceStore(ctx);
        }
    }

    public static synchronized void reset() {
        instance = null;
    }

    /**
     * The unsynchronized null check is repeated inside the synchronized initialize, so two first
     * callers still create only one instance.
     */
    public static PreferenceStore getInstance(Context ctx) {
        if(instance == null)
            initialize(ctx);
        return instance;
    }

    public boolean getBoolean(String name) {
        return prefs.getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defValue) {
        return prefs.getBoolean(name, defValue);
    }

    public int getInt(String name) {
        return prefs.getInt(name, 0);
    }

    public String getString(String name, String defValue) {
        return prefs.getString(name, defValue);
    }

    /**
     * A key never written reads as 0, so the result is the whole current epoch time, which exceeds
     * any realistic age threshold.
     */
    public long millisSince(String name) {
        return System.currentTimeMillis() - prefs.getLong(name, 0);
    }

    /**
     * A missing key counts from 0, so the first call stores 1.
     */
    public void incrementInt(String field) {
        int val = getInt(field);
        putInt(field, val + 1);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * that follows sees the new value.
     */
    public  void putBoolean(String field, boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(field, val);
        editor.apply();
    }

    public void putInt(String field, int val) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(field, val);
        editor.apply();
    }

    public void putLong(String field, long val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(field, val);
        editor.apply();
    }

    public void putString(String key, String str) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, str);
        editor.apply();
    }

}
