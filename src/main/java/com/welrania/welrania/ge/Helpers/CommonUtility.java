package com.welrania.welrania.ge.Helpers;

public class CommonUtility {

    public static final String SYSTEM = "android";
    public static final String URL_DIRECTORY = "mobileAPI";
    public static final String FILE_ONE = "announcements.php";
    public static final String FILE_TWO = "myAnnouncements.php";
    public static final String FILE_THREE = "addAnnouncement.php";
    public static final String FILE_FOUR = "signIn.php";
    public static final String FILE_FIVE = "signUp.php";
    public static final String FILE_SIX = "userInfo.php";
    public static final String HOST_URL = System.getProperty("hostUrl", "http://rides.example");
    public static final int DEFAULT_HTTP_REQUEST_TIMEOUT = 7000;


}
