/*
 * Relative path constants. The folder names end in a slash so a file name can be appended
 * directly. DEVICEID_DIR is the full relative path of the device info file, not a directory, and
 * DataPreferences reads and writes that file under the external storage root.
 */
package com.melverio.game.poker.util;

public class Param {


    public final static String FOLDER_ANIMATED_GIFT = "AnimatedGift/";
    public final static String FOLDER_EXPRESS = "Expressions/";
    public final static String FOLDER_EXPRESS_TEMP = "ExpressionsTemp/";
    public final static String FOLDER_FB = "FacebookIcon/";
    public final static String FOLDER_COVER = "CoverPic/";
    public final static String FOLDER_POST = "Post/";
    public final static String FOLDER_DISABLE = "DisableUers/";
    public final static String FOLDER_GIFT = "GiftIcon/";
    public final static String FOLDER_TASKICON = "TaskIcon/";
    public final static String FOLDER_MESSAGE = "Messages/";
    public final static String FOLDER_CUSTOM = "CustomIcon/";
    public final static String FOLDER_POSTDEPRECATED = "PostPic/";
    public final static String FOLDER_COLLECTION = "Collection/";
    public final static String FOLDER_FESTIVAL = "Festival/";
    public final static String FOLDER_PREDOWNLOAD = "PreDownload/";

    /**
     * The file and its parent directory start with a dot, which hides them from default listings
     * on Unix-style systems, and DataPreferences prefixes this path with the external storage
     * root.
     */
    public final static String DEVICEID_DIR = "melverio/DHPoker/.Device/.deviceInfo";
}
