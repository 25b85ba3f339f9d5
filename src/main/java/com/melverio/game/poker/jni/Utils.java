/*
 * Exposes static helpers that the native game layer calls for device identity, app and OS details,
 * date formatting, sharing, rating, email, analytics events, saved login settings and
 * external-storage files. init stores the activity that nearly every method uses, so it must run
 * first. Methods that start activities, show toasts or write preferences post their work with
 * runOnUiThread and return before it runs. In several of them a JSON parse error is therefore
 * thrown on the UI thread instead of back to the caller. Many inputs arrive as JSON strings from
 * which one named field is read.
 */
package com.melverio.game.poker.jni;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.Toast;

import com.melverio.game.poker.GameActivity;
import com.melverio.game.poker.fcm.FcmHelper;
import com.melverio.game.poker.third.AppsFlyerManager;
import com.melverio.game.poker.util.DataPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static Cocos2dxActivity _activity;

    public static void init(Cocos2dxActivity activity) {
        _activity = activity;
    }

    /**
     * Builds the id by joining the Android id (or nothing when it is null) with a random number
     * kept in DataPreferences, so it stays the same across calls once that number is stored. For
     * example, id "abc" and stored number "-42" give "abc-42". On the first call the number is
     * drawn from a Random seeded with the current time and saved before it is used.
     */
    public static String getDeviceId() {
        StringBuilder builder = new StringBuilder();
        String androidId = GameActivity.ANDROID_ID;
        if (androidId == null)
            builder.append("");
        else
            builder.append(androidId);
        String ranNum = DataPreferences.getRanNum();
        if (ranNum == null) {
            int ran = new Random(System.currentTimeMillis()).nextInt();
            ranNum = String.valueOf(ran);
            DataPreferences.setRanNum(ranNum);
            builder.append(ranNum);
        } else {
            builder.append(ranNum);
        }
        return builder.toString();
    }

    public static native void nativeSaveFCMToken(final String fcmtoken);

    public static String getDeviceStr() {
        return Build.MODEL;
    }

    /**
     * Casts the stored activity to GameActivity, so init must have been given one.
     */
    public static String getIMEI() {
        return ((GameActivity) _activity).getIMEI();
    }

    public static String getAndroidID() {
        return GameActivity.ANDROID_ID;
    }

    public static String getReferrer() {
        return DataPreferences.getNewReferrerString();
    }

    public static int getAndroidVersionCode() {
        return ((GameActivity) _activity).getVersionCodeFromGame();
    }

    /**
     * Reads the installed package's versionCode and returns it as text; if the package lookup
     * fails it falls back to "1".
     */
    public static String getVersionCode() {
        int code = 1;
        try {
            code = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "" + code;
    }

    /**
     * Ends the whole process at once with status 0, without finishing the activity.
     */
    public static void exitGame() {
        System.exit(0);
    }

    public static void openURL(final String url) {
        _activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The argument is JSON rather than a bare URL: its "url" field is opened with
                    // ACTION_VIEW, and a missing field or bad JSON throws on the UI thread.
                    String urlString = new JSONObject(url).getString("url");
                    Uri uri = Uri.parse(urlString);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    _activity.startActivity(it);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

    }

    /**
     * The intent is built on the calling thread and only the chooser launch is posted to the UI
     * thread; send_email becomes the chooser title and email the single recipient.
     */
    public static void contactus(final String text, final String subject, final String send_email, String email) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _activity.startActivity(Intent.createChooser(emailIntent, send_email));
            }
        });
    }

    /**
     * productId and price are parsed on the calling thread, so bad JSON throws to the caller; only
     * the tracking call is posted to the UI thread.
     */
    public static void facebookPurchase(String data) {
        try {
            JSONObject json = new JSONObject(data);
            final String productId = json.getString("productId");
            final int price = json.getInt("price");
            _activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ((GameActivity) _activity).trackFacebookPurchase(productId, price);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same parse-then-post pattern as facebookPurchase, forwarding to AppsFlyerManager with the
     * activity as context.
     */
    public static void appsFlyerPurchase(String data) {
        try {
            JSONObject json = new JSONObject(data);
            final String productId = json.getString("productId");
            final int price = json.getInt("price");
            _activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AppsFlyerManager.getInstance().trackPurchase(_activity, price, productId);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void appLovinPay(String data) {
    }


    /**
     * Unlike the other tracking methods this runs on the caller's thread, and paidTotal is passed
     * on as a string.
     */
    public static void appsFlyerLogin(String data) {
        try {
            JSONObject json = new JSONObject(data);
            final String paidTotal = json.getString("paidTotal");
            AppsFlyerManager.getInstance().trackLoginCompleted(_activity, paidTotal);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void appsFlyerNewGame() {
        AppsFlyerManager.getInstance().trackNewGame(_activity);
    }

    public static void appsFlyerFirstPurchase() {
        AppsFlyerManager.getInstance().trackFirstPurchase(_activity);
    }

    /**
     * The input is seconds since the epoch, and multiplying by 1000L in long arithmetic avoids int
     * overflow: 1,700,000,000 s becomes 1,700,000,000,000 ms. The result uses the device's default
     * time zone as month/day/two-digit year.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateFormatShort(int time) {
        return new SimpleDateFormat("MM/dd/yy").format(new Date(time * 1000L));
    }

    /**
     * Takes the same seconds input and adds the time in 12-hour form with an AM/PM marker, also in
     * the default time zone.
     */
    public static String getDateFormatNormal(int time) {
        return new SimpleDateFormat("MM/dd/yy,h:mm a").format(new Date(time * 1000L));
    }

    /**
     * Returns the hour 0 to 23 in UTC whatever the device zone is; for example, time 3661 gives
     * hour 1.
     */
    public static int getHourUTC(int time) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(new Date(time * 1000L));
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Returns the minute 0 to 59 in UTC; for example, time 3661 gives minute 1.
     */
    public static int getMinuteUTC(int time) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(new Date(time * 1000L));
        return cal.get(Calendar.MINUTE);
    }

    /**
     * Vibrates once for 500 ms.
     */
    public static void vibrate() {
        Vibrator vibrator = (Vibrator) _activity.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    /**
     * The "share" field becomes the text of a plain-text ACTION_SEND, started directly without a
     * chooser.
     */
    public static void shareWithReferralCode(final String data) {
        _activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    String share = new JSONObject(data).getString("share");
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, share);
                    _activity.startActivity(intent);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }
        });
    }

    /**
     * Wraps the label in '#' on both sides, so a label "Poker" gives "#Poker#". If the package
     * lookup fails the result is "##".
     */
    public static String getAppName() {
        PackageManager packageManager = _activity.getPackageManager();
        CharSequence applicationName;
        try {
            applicationName = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(_activity.getPackageName(), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationName = "";
        }
        return "#" + applicationName + "#";
    }

    /**
     * Builds the store listing link from this package's name.
     */
    public static String getShareLink() {
        return "https://play.google.com/store/apps/details?id=" + _activity.getPackageName();
    }

    /**
     * Any failure to start the store view, such as no app handling the market scheme, is caught
     * and only logged.
     */
    public static void Rate() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    _activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUri())));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private static String getMarketUri() {
        return "market://details?id=" + _activity.getPackageName();
    }


    public static String getFirmwareVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The "uid" field is set as the analytics customer user id before FcmHelper is initialized, so
     * push setup happens only after a login.
     */
    public static void loginSuccess(final String uid_jsonstring) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uid = new JSONObject(uid_jsonstring).getString("uid");
                    AppsFlyerManager.getInstance().setCustomerUserId(uid);
                    FcmHelper.init(_activity);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

    }

    /**
     * Overwrites the stored random number that getDeviceId appends, so later ids use the new
     * value. The write is posted to the UI thread, so a getDeviceId call made right after this may
     * still see the old number.
     */
    public static void setRanNum(final String ranNum_jsonstring) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    String ranNum = new JSONObject(ranNum_jsonstring).getString("ranNum");
                    System.out.println("ranNum = " + ranNum);
                    DataPreferences.setRanNum(ranNum);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }
        });
    }


    public static native void nativeSetRanNum(final String ranNum);

    /**
     * The value is logged on the calling thread and stored as given on the UI thread.
     */
    public static void setLoginType(final int loginType) {
        System.out.println("loginType = " + loginType);
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataPreferences.setLoginType(loginType);
            }
        });
    }

    public static native void nativeSetLoginType(final int loginType);

    /**
     * Reads the "email" field, logs it and stores it on the UI thread; a missing field throws
     * there.
     */
    public static void setEmailStr(final String email_jsonstring) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String email = new JSONObject(email_jsonstring).getString("email");
                    System.out.println("email = " + email);
                    DataPreferences.setEmailStr(email);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public static native void nativeSetEmailStr(final String email);

    /**
     * Reads the "password" field and stores it through DataPreferences on the UI thread.
     */
    public static void setEmailPassword(final String password_jsonstring) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String password = new JSONObject(password_jsonstring).getString("password");
                    DataPreferences.setEmailPassword(password);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public static native void nativeSetEmailPassword(String password);

    /**
     * Stores the bind flag on the UI thread, so the call returns before it is saved.
     */
    public static void setHaveBinded(final boolean b) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataPreferences.setHaveBind(b);
            }
        });
    }

    public static native void nativeSetHaveBind(boolean b);

    public static void getDataFromSDCard() {
        System.out.println("test android getDataFromSDCard");
        DataPreferences.getDataFromSDCard();
    }

    public static void saveDataToSDCard() {
        DataPreferences.saveDataToSDCard();
    }

    public static native void nativeOnExitGame();

    /**
     * duration is in seconds and is compared with 2: values above 2 pick the long toast and all
     * others the short one, so 2.5 gives long and 2 gives short.
     */
    public static void showToast(final String msg, final float duration) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int d = duration > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT; // a toast shows for 2 s (short) or 3.5 s (long)
                Toast.makeText(_activity, msg, d).show();
            }
        });
    }

    /**
     * Returns the external storage root followed by '/'.
     */
    public static String getExternalPath() {
        return Environment.getExternalStorageDirectory() + "/";
    }

    /**
     * Creates each game subfolder under melverio/DHPoker on external storage, then an empty
     * .nomedia file there. mkDir reports failure by returning false, which is ignored, so one
     * folder that cannot be made does not stop the rest. An exception from any step skips the
     * remaining steps and is only logged.
     */
    public static void mkAllDirs() {
        try {
            mkDir("FacebookIcon/");
            mkDir("CustomIcon/");
            mkDir("TaskIcon/");
            mkDir("Post/");
            mkDir("PostPic/");
            mkDir("CoverPic/");
            mkDir("Messages/");
            mkDir("DisableUers/");
            mkDir("Festival/");
            mkDir("Collection/");
            mkDir("PreDownload/");
            mkDir("AnimatedGift/");
            mkDir("Expressions/");
            mkDir("ExpressionsTemp/");
            createNomediaFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the folder already exists or mkdirs created it, along with any missing
     * parent folders.
     */
    private static boolean mkDir(String dirName) {
        String filePath = Environment.getExternalStorageDirectory() + "/melverio/DHPoker/" + dirName;

        File file = new File(filePath);
        boolean exists = file.exists();
        if (!exists) {
            exists = file.mkdirs();
        }
        return exists;
    }

    /**
     * The .nomedia marker tells Android's media scanner to skip this folder; it is created only
     * when absent, and any IOException passes up to mkAllDirs.
     */
    private static void createNomediaFile() throws IOException {
        String filePath = Environment.getExternalStorageDirectory()
                + "/melverio/DHPoker/.nomedia";

        File file = new File(filePath);

        boolean exists = file.exists();

        if (!exists) {
            file.createNewFile();
        }
    }

    /**
     * Reads the archive path from "zip" and the target folder from "to", and bad JSON throws to
     * the caller. Each file entry is written under the target after its parent folders are
     * created. An error on one entry is logged and the loop moves on, while an error opening or
     * reading the archive ends the whole extraction with only a log.
     */
    public static void decompressZip(String pathJson) {
        String zipPath;
        String extractPath;
        try {
            JSONObject object = new JSONObject(pathJson);
            zipPath = object.getString("zip");
            extractPath = object.getString("to");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        ZipInputStream zipis = null;
        try {
            FileInputStream fis = new FileInputStream(zipPath);
            zipis = new ZipInputStream(new BufferedInputStream(fis));

            ZipEntry ze = null;
            while ((ze = zipis.getNextEntry()) != null) {
                if (ze.isDirectory()) continue; // a folder entry: the files' folders are made below
                BufferedOutputStream dest = null;
                try {

                    // Copies in 4096-byte chunks until read returns -1 at the end of the current
                    // entry, so each file receives exactly its own entry's bytes.
                    byte[] data = new byte[4096];
                    String fileName = ze.getName();
                    File file = new File(extractPath + "/" + fileName);
                    // skip entries that would be written outside the target directory
                    if (!file.getCanonicalPath().startsWith(new File(extractPath).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    File dir = new File(file.getParent());
                    dir.mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    dest = new BufferedOutputStream(fos, 4096);

                    int count;
                    while ((count = zipis.read(data, 0, 4096)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                } catch (Exception ex) {

                    ex.printStackTrace();
                } finally {
                    // Closes each entry's output even when writing failed, while the zip stream
                    // stays open for the next entry.
                    closeQuietly(dest);
                }
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // The archive stream is closed however the loop ended.
            closeQuietly(zipis);
        }
    }

    /**
     * Accepts null and logs any close error instead of throwing it, so cleanup in a finally block
     * cannot replace an earlier outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports permission as granted without checking anything.
     */
    public static boolean permissionGranted() {
        return true;
    }

    public static void showFeatureDialog() {

    }

    public static void showOfferWall(int type) {
    }

    public static void showMoreExchange(boolean show) {
    }

    public static void offerWallGetAdReward() {

    }

    public static void storeLocalRegistration() {

    }

    public static void showOfferWallDialog() {
    }
}
