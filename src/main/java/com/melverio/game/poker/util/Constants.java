/*
 * Integer codes for login and logout states that DataPreferences stores, plus the key string
 * passed to DES when the device info file is encrypted or decrypted.
 */
package com.melverio.game.poker.util;

public class Constants {
    public final static int LOGIN_DEFAULT = 0; // 默认的guest
    public final static int LOGIN_GUEST = 1;
    public final static int LOGIN_FACEBOOK = 2;
    public final static int LOGIN_EMAIL = 3;
    public final static int LOGIN_BINDEMAIL = 4;
    public final static int LOGIN_BINDFACEBOOK = 5;

    public final static int LOGOUTED = 6;

    public static final String SECURITY_KEY = "CHANGEME";
}
