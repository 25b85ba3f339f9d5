/*
 * Robolectric shadow of Utils' native methods. Each call appends the method's short name and its
 * argument, such as "loginType 3", to a static list, so tests can compare what the Java side
 * passed and in what order.
 */
package com.melverio.game.poker.jni;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the game's C++ half for Utils' native callbacks and records what reaches them. */
@Implements(Utils.class)
public class NativeUtilsShadow {

    /**
     * Shared by every test that uses this shadow; nothing in this class clears it, so each test
     * empties it first.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void nativeSaveFCMToken(String fcmtoken) {
        calls.add("token " + fcmtoken);
    }

    @Implementation
    protected static void nativeSetRanNum(String ranNum) {
        calls.add("ranNum " + ranNum);
    }

    @Implementation
    protected static void nativeSetLoginType(int loginType) {
        calls.add("loginType " + loginType);
    }

    @Implementation
    protected static void nativeSetEmailStr(String email) {
        calls.add("email " + email);
    }

    @Implementation
    protected static void nativeSetEmailPassword(String password) {
        calls.add("password " + password);
    }

    @Implementation
    protected static void nativeSetHaveBind(boolean b) {
        calls.add("haveBind " + b);
    }
}
