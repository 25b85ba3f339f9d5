/*
 * Stand-in for the Android support library's ActivityCompat, which no registry here serves:
 * hands the permission calls on to the platform.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No API-level branch, unlike the library, which answers itself below API 23.
        activity.requestPermissions(permissions, requestCode);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
