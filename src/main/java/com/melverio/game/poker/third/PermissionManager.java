/*
 * On Android 6.0 and later, requests whichever runtime permissions in _permissionsNeeded are not
 * yet granted, which here means only external-storage write. Once that permission is granted, it
 * creates the app's directories. requestPermissions stores the activity, filters the list through
 * permissionGranted, and asks for the missing permissions only, under request code 1001. The host
 * activity must forward its result callback to onRequestPermissionsResult. Below API 23 every
 * check returns true and nothing is requested.
 */
package com.melverio.game.poker.third;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.melverio.game.poker.jni.Utils;

import java.util.ArrayList;

public class PermissionManager {

    private static class PermissionManagerHolder {
        public static final PermissionManager INSTANCE = new PermissionManager();
    }

    public static PermissionManager getInstance() {
        return PermissionManagerHolder.INSTANCE;
    }

    private String[] _permissionsNeeded = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int PERMISSION_START = 1001;
    /**
     * All checks share this activity. Both requestPermissions and checkPermissionGranted overwrite
     * it, and permissionGranted reports false until one of them has run.
     */
    private Activity _activity;

    public void requestPermissions(Activity activity) {
        _activity = activity;
        /* for Android 6.0 / API 23 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissionsToRequest = checkPermissionsNotGranted(_permissionsNeeded);
            // An empty array means everything is already granted, so no system dialog is shown.
            if (permissionsToRequest.length > 0) {
                ActivityCompat.requestPermissions(activity, permissionsToRequest, PERMISSION_START);
            }
        }
    }

    private String[] checkPermissionsNotGranted(String[] permissions) {
        ArrayList<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!permissionGranted(permissions[i])) {
                permissionList.add(permissions[i]);
            }
        }
        return permissionList.toArray(new String[permissionList.size()]);
    }

    /**
     * requestCode is not checked, so any forwarded result that grants WRITE_EXTERNAL_STORAGE
     * creates the directories, and denied entries are ignored. The permissions and grantResults
     * arrays are read in parallel by index.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Utils.mkAllDirs();
            }
        }
    }

    public boolean permissionGranted(String permission){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (_activity == null) {
            return false;
        }

        return checkPermissionGranted(_activity, permission);
    }

    public boolean checkPermissionGranted(Activity activity, String permission) {
        _activity = activity;
        /* for Android 6.0 / API 23 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(_activity.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
