/*
 * Starts GameActivity under Robolectric and checks that onCreate copies the Android ID into the
 * static field, that write access to external storage is the first permission requested, and that
 * Utils returns the app name.
 */
package com.melverio.game.poker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import com.melverio.game.poker.jni.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startWiresTheGame() {
        // The ID must be in settings before setup, because onCreate reads it only once.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        assertEquals("a1b2c3", GameActivity.ANDROID_ID);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("#Texas Holdem Poker#", Utils.getAppName());
    }
}
