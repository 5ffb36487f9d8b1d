/*
 * Holds shared constants: a platform tag, a URL directory segment, the names of server-side PHP
 * scripts, a host URL and a request timeout value.
 */
package com.welrania.welrania.ge.Helpers;

public class CommonUtility {

    public static final String SYSTEM = "android";
    public static final String URL_DIRECTORY = "mobileAPI";
    public static final String ANNOUNCEMENTS_FILE = "announcements.php";
    public static final String MY_ANNOUNCEMENTS_FILE = "myAnnouncements.php";
    public static final String ADD_ANNOUNCEMENT_FILE = "addAnnouncement.php";
    public static final String SIGN_IN_FILE = "signIn.php";
    public static final String SIGN_UP_FILE = "signUp.php";
    public static final String USER_INFO_FILE = "userInfo.php";
    /**
     * Read once, when the class initializes, from the hostUrl system property, and falls back to
     * the default when that property is unset.
     */
    public static final String HOST_URL = System.getProperty("hostUrl", "http://rides.example");
    public static final int DEFAULT_HTTP_REQUEST_TIMEOUT = 7000;


}
