package com.melverio.game.poker.fcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melverio.game.poker.jni.Utils;

public class FcmHelper {

    /** hands this device's push token to the game */
    public static void init(Context context) {
        // The token is null until Firebase has made one, and is passed on as is.
        Utils.nativeSaveFCMToken(FirebaseInstanceId.getInstance().getToken());
    }
}
