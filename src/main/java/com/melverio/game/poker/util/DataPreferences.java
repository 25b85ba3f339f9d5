/*
 * Keeps login and device identity values in the default SharedPreferences, mirrors them to a
 * DES-encrypted JSON file on external storage, and restores them from that file. init must run
 * first, because every method except setNewReferrerString uses the static prefsdata that init
 * sets. saveDataToSDCard reads the five stored values into JSON, encrypts the text and overwrites
 * the file. getDataFromSDCard reverses this and pushes each value both to native code through
 * Utils and back into preferences. getDeviceId joins GameActivity.ANDROID_ID with a random number
 * that is created once and then persisted.
 */
package com.melverio.game.poker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.melverio.game.poker.GameActivity;
import com.melverio.game.poker.jni.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPreferences {

    /**
     * These are the fallbacks returned for absent keys, and because they are non-final statics,
     * reassigning them changes what the getters return for unset keys.
     */
    public static boolean DEFAULT_HAVEBIND = false;
    public static int DEFAULT_LOGIN_TYPE = Constants.LOGIN_DEFAULT; //默认的guest登录

    /**
     * prefsdata stays null until init runs, and every method that reads it throws
     * NullPointerException before then.
     */
    public static SharedPreferences prefsdata;

    public static void init(Context context) {
        prefsdata = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void clearPreferences() {
        // This removes every key in the default preferences file, including keys that are not
        // managed here, and commit writes the change synchronously.
        prefsdata.edit().clear().commit();
    }

    public static boolean getHasShowRequestPermissionRationale() {
        return prefsdata.getBoolean("hasShownPermissionRationale", false);
    }

    /**
     * Each setter opens its own editor and commits synchronously, so the value is on disk when the
     * setter returns, and each call performs one write.
     */
    public static void setHasShowRequestPermissionRationale(boolean showRequestPermissionRationale) {
        SharedPreferences.Editor editor = prefsdata.edit();
        editor.putBoolean("hasShownPermissionRationale", showRequestPermissionRationale);
        editor.commit();
    }

    public static void setRanNum(String ranNum) {
        SharedPreferences.Editor editor = prefsdata.edit();
        editor.putString("RanNum", ranNum);
        editor.commit();
    }

    public static String getRanNum() {
        return prefsdata.getString("RanNum", null);
    }

    public static void setHaveBind(boolean haveBind) {
        SharedPreferences.Editor editor = prefsdata.edit();
        editor.putBoolean("HaveBind", haveBind);
        editor.commit();
    }

    public static boolean haveBinded() {
        return prefsdata.getBoolean("HaveBind", DEFAULT_HAVEBIND);
    }

    public static void setLoginType(int loginType) {
        SharedPreferences.Editor editor = prefsdata.edit();
        editor.putInt("LoginType", loginType);
        editor.commit();
    }

    public static int getLoginType() {
        return prefsdata.getInt("LoginType", DEFAULT_LOGIN_TYPE);
    }

    public static void setEmailStr(String emailstr) {
        SharedPreferences.Editor editor = prefsdata.edit();
        editor.putString("Email", emailstr);
        editor.commit();
    }

    public static String getEmail() {
        return prefsdata.getString("Email", null);
    }

    public static void setEmailPassword(String emailPassword) {
        SharedPreferences.Editor editor = prefsdata.edit();
        editor.putString("EmailPassword", emailPassword);
        editor.commit();
    }

    public static String getEmailPassword() {
        return prefsdata.getString("EmailPassword", null);
    }

    public static void setNewReferrerString(Context context, String newReferrerString) {
        // Unlike the other setters, this one fetches the default preferences from the given
        // context, so it works before init. getNewReferrerString reads the same default file
        // through prefsdata.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("NewReferrerString", newReferrerString);
        editor.commit();
    }

    public static String getNewReferrerString() {
        // When no referrer was saved, "direct" is returned.
        return prefsdata.getString("NewReferrerString", "direct");
    }

    public static void saveFirstStartTime(long firstStartTime) {
        SharedPreferences.Editor editor = prefsdata.edit();
        editor.putLong("FirstStartTime", firstStartTime);
        editor.commit();
    }

    public static long getFirstStartTime() {
        // A return of 0 means no first start time has been stored.
        return prefsdata.getLong("FirstStartTime", 0);
    }

    public static String getDeviceId() {
        // The id is ANDROID_ID, or nothing when that is null, followed by the stored RanNum. For
        // example, ANDROID_ID "abc" and a stored -1234 give "abc-1234", and the same id is
        // returned on every later call.
        StringBuilder deviceId = new StringBuilder();
        deviceId.append(GameActivity.ANDROID_ID != null ? GameActivity.ANDROID_ID : "");
        String ranNum = getRanNum();
        if (ranNum == null) {
            // The Random is seeded with the current time and nextInt can be negative, in which
            // case the minus sign becomes part of the id. The number is saved before use so later
            // calls reuse it.
            ranNum = String.valueOf(new Random(System.currentTimeMillis()).nextInt());
            setRanNum(ranNum);
            deviceId.append(ranNum);
        } else {
            deviceId.append(ranNum);
        }
        return deviceId.toString();
    }

    public static boolean getDataFromSDCard() {
        // Concatenating the empty string turns the storage root File into its path string.
        String SDCardBasePath = Environment.getExternalStorageDirectory() + "";
        File df = new File(SDCardBasePath + "/" + Param.DEVICEID_DIR);
        // A missing file returns false without touching preferences or native state.
        if (!df.exists())
            return false;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(df));
            String content;
            String ranNum = "";
            int loginType = DataPreferences.DEFAULT_LOGIN_TYPE;
            String emailStr = "";
            String emailPassword = "";
            boolean haveBind = DataPreferences.DEFAULT_HAVEBIND;
            // Only the first line is read, and it must hold the whole encrypted JSON. An empty
            // file sets nothing and still returns true.
            if ((content = br.readLine()) != null) {
                content = DES.decryptDES(content, Constants.SECURITY_KEY);
                JSONObject jsonObject = new JSONObject(content);
                // The opt getters fall back to an empty string, 0 or false for missing keys, so a
                // file saved while the email was unset loads that email as an empty string.
                ranNum = jsonObject.optString("rannum");
                loginType = jsonObject.optInt("logintype");
                emailStr = jsonObject.optString("emailstr");
                emailPassword = jsonObject.optString("emailpassword");
                haveBind = jsonObject.optBoolean("havebind");

                // Native code receives the values before preferences are updated, so if a native
                // call throws, the generic catch returns false and preferences keep their old
                // values.
                Utils.nativeSetRanNum(ranNum);
                Utils.nativeSetLoginType(loginType);
                Utils.nativeSetEmailStr(emailStr);
                Utils.nativeSetEmailPassword(emailPassword);
                Utils.nativeSetHaveBind(haveBind);
                // saved into preferences
                setRanNum(ranNum);
                setLoginType(loginType);
                setEmailStr(emailStr);
                setEmailPassword(emailPassword);
                setHaveBind(haveBind);

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static void saveDataToSDCard() {
        String SDCardBasePath = Environment.getExternalStorageDirectory() + "";
        File df = new File(SDCardBasePath + "/" + Param.DEVICEID_DIR);

        BufferedWriter bw = null;
        try {
            // createFile makes any missing parent directories and the file, and a FileWriter with
            // append set to false then truncates earlier content.
            IOUtil.createFile(df);
            bw = new BufferedWriter(new FileWriter(df, false));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logintype", getLoginType());
            // JSONObject.put with a null value leaves the key out, so an unset RanNum, email or
            // password is absent from the file rather than stored as null.
            jsonObject.put("rannum", getRanNum());
            jsonObject.put("emailstr", getEmail());
            jsonObject.put("emailpassword", getEmailPassword());
            jsonObject.put("havebind", haveBinded());

            String content = jsonObject.toString();
            // getDataFromSDCard decrypts only the first line it reads, so the round trip works
            // only when the encrypted text contains no line break.
            content = DES.encryptDES(content, Constants.SECURITY_KEY);

            bw.write(content);
            bw.flush();
            bw.close();
        } catch (IOException e) {
            // Errors are printed only, and the caller gets no result to check.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
