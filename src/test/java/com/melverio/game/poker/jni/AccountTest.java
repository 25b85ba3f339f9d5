/*
 * Robolectric tests that start GameActivity with a fixed Android ID, with Utils' native methods
 * replaced by NativeUtilsShadow so their calls are recorded. They check device and app facts, that
 * the account setters reach DataPreferences, and that the external-storage backup restores the
 * account and passes each field on to the native side.
 */
package com.melverio.game.poker.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.melverio.game.poker.GameActivity;
import com.melverio.game.poker.util.DataPreferences;
import com.melverio.game.poker.util.IOUtil;
import com.melverio.game.poker.util.Param;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Device and app facts, account fields, account backup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeUtilsShadow.class)
public class AccountTest {

    private GameActivity activity;

    @Before
    public void start() {
        // The list is static and outlives each test, so it is emptied before every run.
        NativeUtilsShadow.calls.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void deviceAndAppFacts() {
        String deviceId = Utils.getDeviceId();
        // The device ID is the Android ID followed by the stored random number; later calls and
        // DataPreferences give that same value.
        assertEquals("a1b2c3" + DataPreferences.getRanNum(), deviceId);
        assertEquals(deviceId, Utils.getDeviceId());
        assertEquals(deviceId, DataPreferences.getDeviceId());
        assertEquals("a1b2c3", Utils.getAndroidID());

        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("356938035643809");
        assertEquals("356938035643809", Utils.getIMEI());
        telephony.setReadPhoneStatePermission(false);
        // Once the phone-state permission is withdrawn, the IMEI comes back empty instead of
        // throwing.
        assertEquals("", Utils.getIMEI());

        assertEquals(Build.MODEL, Utils.getDeviceStr());
        assertEquals(Build.VERSION.RELEASE, Utils.getFirmwareVersion());
        assertEquals(35, Utils.getAndroidSDKVersion());
        assertEquals("1", Utils.getVersionCode());
        assertEquals(1, Utils.getAndroidVersionCode());
        assertEquals("https://play.google.com/store/apps/details?id=com.melverio.texas.holdem.poker", Utils.getShareLink());
        assertEquals("direct", Utils.getReferrer());
        assertEquals(Environment.getExternalStorageDirectory() + "/", Utils.getExternalPath());
    }

    private void setAccount() {
        // Each setter takes JSON text and keeps one field, so {"ranNum":"42"} stores "42".
        Utils.setRanNum("{\"ranNum\":\"42\"}");
        Utils.setLoginType(3);
        Utils.setEmailStr("{\"email\":\"ann@example.com\"}");
        Utils.setEmailPassword("{\"password\":\"s3cret\"}");
        Utils.setHaveBinded(true);
    }

    private void assertAccountInPreferences() {
        assertEquals("42", DataPreferences.getRanNum());
        assertEquals(3, DataPreferences.getLoginType());
        assertEquals("ann@example.com", DataPreferences.getEmail());
        assertEquals("s3cret", DataPreferences.getEmailPassword());
        assertTrue(DataPreferences.haveBinded());
    }

    @Test
    public void accountFieldsLandInPreferences() {
        setAccount();
        assertAccountInPreferences();
    }

    @Test
    public void backupRestoresTheAccount() throws Exception {
        setAccount();
        Utils.saveDataToSDCard();
        File backup = new File(Environment.getExternalStorageDirectory(), Param.DEVICEID_DIR);
        String saved = new String(Files.readAllBytes(backup.toPath()), "UTF-8");
        // The backup is written as a single line, and the email does not appear in it as plain
        // text.
        assertEquals(1, saved.split("\n").length);
        assertFalse(saved.contains("ann@example.com"));

        DataPreferences.clearPreferences();
        // Restoring after the preferences are cleared gives true, fills them again and hands the
        // fields to the native side in the order ranNum, loginType, email, password, haveBind.
        assertTrue(DataPreferences.getDataFromSDCard());
        assertAccountInPreferences();
        assertArrayEquals(new String[]{"ranNum 42", "loginType 3", "email ann@example.com", "password s3cret", "haveBind true"},
                NativeUtilsShadow.calls.toArray());
    }

    @Test
    public void missingOrDamagedBackupGivesFalse() throws Exception {
        // Before any backup has been written, restoring gives false.
        assertFalse(DataPreferences.getDataFromSDCard());

        setAccount();
        File backup = IOUtil.createFile(Environment.getExternalStorageDirectory() + "/" + Param.DEVICEID_DIR);
        try (FileWriter writer = new FileWriter(backup)) {
            // This line is not a backup the game wrote, so restoring gives false, leaves the
            // preferences as they were and calls no native method.
            writer.write("bm90IGEgYmFja3Vw\n");
        }
        assertFalse(DataPreferences.getDataFromSDCard());
        assertAccountInPreferences();
        assertTrue(NativeUtilsShadow.calls.isEmpty());
    }
}
