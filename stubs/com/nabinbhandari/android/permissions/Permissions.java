// Stand-in for the permissions helper (the library is not served as a package here): a granted
// permission calls onGranted; otherwise it asks the system for it and reports onDenied.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {
    public static void check(Context context, String permission, String rationale, PermissionHandler handler) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            handler.onGranted();
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 0);
        }
        ArrayList<String> denied = new ArrayList<>();
        denied.add(permission);
        handler.onDenied(context, denied);
    }
}
