/*
 * Singleton wrapper over one private SharedPreferences file named by the app_name string, read on
 * the first getInstance call. Reads open the file through the Context passed each time and fall
 * back to null, false or 0. Writes go through one Editor created in the constructor, and each
 * write is committed with apply(), which saves asynchronously.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ideas.bigtoken.release.R;

public class MyPreferences {
    private static MyPreferences preferences = null;
    /**
     * Stays empty until getInstance sets it just before the constructor runs, so the editor always
     * opens the named file.
     */
    private static String mPrefName = "";
    private SharedPreferences.Editor editor;

    private MyPreferences(Context context) {
        editor = getCurrent(context).edit();
    }

    public String getStrings(String key, Context context) {
        return getCurrent(context).getString(key, null);
    }

    public boolean getBooleans(String key, Context context) {
        return getCurrent(context).getBoolean(key, false);
    }

    public int getInt(String key, Context context){
        return getCurrent(context).getInt(key,0);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances. On later calls the
     * Context is used only to return the existing instance.
     */
    public static synchronized MyPreferences getInstance(Context context) {
        if (preferences == null) {
            mPrefName = context.getString(R.string.app_name);
            preferences = new MyPreferences(context);
        }
        return preferences;
    }

    private SharedPreferences getCurrent(Context context) {
        return context.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
    }

    public void store(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public void store(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public void remove(String key) {
        editor.remove(key);
        editor.apply();
    }
}
