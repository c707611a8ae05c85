package com.rallatra.partner.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks runtime permissions against the Context given at construction.
 */
public class PermissionsChecker {

    private final Context context;

    /**
     * Construct permission checker using context
     *
     * @param context context is used by permission checker
     */
    public PermissionsChecker(Context context) {
        this.context = context;
    }

    /**
     * True when a permission request's answer grants every permission asked for; an empty answer
     * (a cancelled request) grants none.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Check if the permissions are lacking
     *
     * @param permissions permissions (can pass multiple permissions)
     * @return return true if any of the permissions are lacking and
     * return false if none of the permissions are lacking (only if all are granted)
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission. With no arguments the loop never runs, so the
        // result is false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the permission is lacking
     *
     * @param permission permission (single permission)
     * @return return true for lacking and false for granted
     */
    private boolean lacksPermission(String permission) {
        // Only PERMISSION_DENIED counts as lacking. This check never prompts the user.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
