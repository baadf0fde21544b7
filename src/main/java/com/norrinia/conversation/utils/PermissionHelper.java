/*
 * Checks and requests a fixed set of runtime permissions for one Activity. hasPermissions must run
 * before requestPermissions, since it fills the list of still-missing permissions that
 * requestPermissions asks for; allGranted then reads the arrays the system passes back to the
 * Activity's result callback. Exceptions in the check and the request are swallowed.
 */
package com.norrinia.conversation.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {
    private String[] permissions;
    /**
     * Rebuilt on every hasPermissions call and empty until the first one.
     */
    private List<String> pendingPermissions = new ArrayList<>();
    private Activity activity;

    public PermissionHelper(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /**
     * Returns false for null or empty arrays. Duplicate names are merged so that one grant is
     * enough: for a name listed twice as denied then granted, the second result replaces the
     * first, while granted then denied keeps granted. Every distinct name must end up granted for
     * true.
     */
    public boolean allGranted(String permissions[], int[] grantResults) {
        if (permissions == null || permissions.length == 0
                || grantResults == null || grantResults.length == 0)
            return false;
        LinkedHashMap<String, Integer> results = new LinkedHashMap();
        for (int index = 0; index < permissions.length; index++) {
            if (results.containsKey(permissions[index])) {
                if (results.containsKey(permissions[index]) && results.get(permissions[index]) == PackageManager.PERMISSION_DENIED) {
                    results.put(permissions[index], grantResults[index]);
                }
            } else {
                results.put(permissions[index], grantResults[index]);
            }
        }

        for (Map.Entry<String, Integer> entry : results.entrySet()) {
            if (entry.getValue() != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills pendingPermissions, which requestPermissions depends on, so call this first. Each call
     * starts the list afresh, so a permission granted since the last call no longer counts as
     * missing. Up to API 22, permissions are granted at install, so the result is true. Any
     * exception yields false.
     */
    public boolean hasPermissions() {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) return true;
            pendingPermissions.clear();
            for (String permission : permissions) {
                int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permission);
                }
            }
            return pendingPermissions.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public void requestPermissions(int requestCode) {
        try {
            // Only the pending list is requested, so a call with no prior hasPermissions sends an
            // empty array.
            String[] array = new String[pendingPermissions.size()];
            array = pendingPermissions.toArray(array);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                ActivityCompat.requestPermissions(activity, array, requestCode);
        } catch (Exception e) {
        }
    }
}
