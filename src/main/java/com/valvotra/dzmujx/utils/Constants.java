package com.valvotra.dzmujx.utils;

public class Constants {
    /**
     * 木鱼上浮的默认文字
     */
    public static final String DEFAULTTEXT = "功德+1";
    public static boolean ifShowAd = true;
    public static boolean ISFIRSTTIME = true;
    public static final String UMAppkey = "dzmujx";
    /**
     * The app's server: agreement texts, update info and feedback all live under this address.
     */
    public static String SERVER_URL = "https://feedback.example";
}
