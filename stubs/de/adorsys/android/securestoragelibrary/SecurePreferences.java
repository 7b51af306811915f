// Stand-in for the secure-storage library's static SecurePreferences (not served as a package
// here): keeps the values in the app's private preferences.
package de.adorsys.android.securestoragelibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurePreferences {
    private static SharedPreferences preferences() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("SecurePreferences", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setValue(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String getStringValue(String key, String defValue) {
        return preferences().getString(key, defValue);
    }
}
