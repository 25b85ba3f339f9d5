/*
 * Robolectric tests of the Utils methods that start intents, format Unix times, vibrate, show
 * toasts, make the game's folders on external storage and unpack zip files. Each is called with
 * the arguments the native side passes, mostly JSON text. One test also checks that granting
 * storage permission through the activity's result callback makes the folders.
 */
package com.melverio.game.poker.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.Toast;

import com.melverio.game.poker.GameActivity;
import com.melverio.game.poker.third.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Intents, dates, feedback, game folders, unzip and permissions, as the C++ half calls them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The folders expected under melverio/DHPoker on external storage, name for name, including
     * .nomedia.
     */
    private static final String[] FOLDERS = {"FacebookIcon", "CustomIcon", "TaskIcon", "Post", "PostPic", "CoverPic",
            "Messages", "DisableUers", "Festival", "Collection", "PreDownload", "AnimatedGift", "Expressions",
            "ExpressionsTemp", ".nomedia"};

    private GameActivity activity;

    @Before
    public void start() {
        // A fresh activity per test, whose started intents and permission requests the shadows
        // record.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void intentsAreStarted() {
        ShadowActivity shadow = shadowOf(activity);
        // openURL takes the url field and starts an ACTION_VIEW intent for it.
        Utils.openURL("{\"url\":\"https://example.com/news\"}");
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        // The arguments are body text, subject, chooser title and recipient address, as the
        // asserts below show.
        Utils.contactus("hello", "Help", "Send mail", "support@example.com");
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send mail", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Shares the share field as plain text.
        Utils.shareWithReferralCode("{\"share\":\"Play with code 7K\"}");
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Play with code 7K", share.getStringExtra(Intent.EXTRA_TEXT));

        Utils.Rate();
        // Rate opens the store page through the market scheme with the app's package.
        assertEquals("market://details?id=com.melverio.texas.holdem.poker", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void datesFromUnixTime() {
        TimeZone local = TimeZone.getDefault();
        // Fixing the zone makes the result repeatable. 1700000000 s is 22:13 UTC, which GMT+2
        // turns into 00:13 on the next day, hence the next-day short date and 12:13 AM. The UTC
        // getters still give 22 and 13.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+2"));
        try {
            assertEquals("11/15/23", Utils.getDateFormatShort(1700000000));
            assertEquals("11/15/23,12:13 AM", Utils.getDateFormatNormal(1700000000));
            assertEquals(22, Utils.getHourUTC(1700000000));
            assertEquals(13, Utils.getMinuteUTC(1700000000));
        } finally {
            // The default zone is JVM-wide, so it is put back even when an assert fails.
            TimeZone.setDefault(local);
        }
    }

    @Test
    public void vibrateAndToast() {
        Utils.vibrate();
        // vibrate runs the motor for 500 ms.
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Utils.showToast("Welcome back", 4f);
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
        // A 4-second request is shown as a long toast.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    private static void assertFoldersMade(boolean made) {
        for (String folder : FOLDERS) {
            // The folder name is the assert message, so a failure says which folder is missing or
            // present.
            assertEquals(folder, made, new File(Environment.getExternalStorageDirectory(), "melverio/DHPoker/" + folder).exists());
        }
    }

    @Test
    public void mkAllDirsMakesTheGameFolders() {
        Utils.mkAllDirs();
        assertFoldersMade(true);
    }

    @Test
    public void grantingStorageMakesTheGameFolders() {
        PermissionManager permissions = PermissionManager.getInstance();
        assertFalse(permissions.checkPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(permissions.permissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Setup only requests the permission; until it is granted, both checks say no and no
        // folder exists.
        assertFoldersMade(false);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission is granted in the shadow application first, so the permission check sees
        // it; then the result is fed through the activity as the platform would.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(permissions.permissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(permissions.checkPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Handling the granted result makes the folders.
        assertFoldersMade(true);
    }

    @Test
    public void decompressZipExtractsFilesAndSkipsEntriesOutsideTheTarget() throws Exception {
        File base = Environment.getExternalStorageDirectory();
        File zip = new File(base, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry, nested and top-level files, and a ../ entry that would land
            // beside the target folder.
            String[][] entries = {{"cards/", null}, {"cards/ace.txt", "A"}, {"cards/faces/king.txt", "K"},
                    {"table.txt", "T"}, {"../escape.txt", "X"}};
            for (String[] entry : entries) {
                out.putNextEntry(new ZipEntry(entry[0]));
                if (entry[1] != null) {
                    out.write(entry[1].getBytes("UTF-8"));
                }
                out.closeEntry();
            }
        }
        File target = new File(base, "unpacked");
        // The JSON names the zip file and the folder to unpack into.
        Utils.decompressZip("{\"zip\":\"" + zip + "\",\"to\":\"" + target + "\"}");

        assertEquals("A", new String(Files.readAllBytes(new File(target, "cards/ace.txt").toPath()), "UTF-8"));
        assertEquals("K", new String(Files.readAllBytes(new File(target, "cards/faces/king.txt").toPath()), "UTF-8"));
        assertEquals("T", new String(Files.readAllBytes(new File(target, "table.txt").toPath()), "UTF-8"));
        // escape.txt would sit in base, the target's parent, had the ../ entry been followed.
        assertFalse(new File(base, "escape.txt").exists());
    }
}
