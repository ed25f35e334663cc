/*
 * Holds app-wide string values and the keys other classes use for stored data, shared as public
 * static fields. BlankActivity uses FIRST, USERINFO and APP_STOP_TIME as SPUtils preference keys.
 * The fields are not final, so a reassignment anywhere changes the value for every later reader.
 */
package com.zenrifen.flashback.android.Contents;

public class Content {
    /**
     * 应用参数
     */
    public static String VPN_FLAG = "oversea vpn";
    public static String APP_NAME = "flashBack";//应用名称
    public static String APP_PACKAGE_NAME = "com.zenrifen.flashback.android";//应用包名
    public static String CHANNEL = "huawei";//渠道
    /**
     * 界面数据通信
     */
    public static String URL = "url";
    public static String TITLE = "title";
    public static String LANGUAGE = "language";
    /**
     * 预加载环境
     */
    public static String PHPSESSID = "pupsessid";
    public static String BASE_URL = "baseUrl";
    /**
     * BlankActivity reads the value under this key as a long count of seconds and compares it with
     * the current time.
     */
    public static String USERINFO = "userInfo";
    public static String JS_INTERFACE_KEY = "AndroidNative";
    /**
     * BlankActivity treats a missing, empty or "true" value under this key as a first launch.
     */
    public static String FIRST = "firstOpen";//是否是第一次打开
    public static String APP_DATA = "appData_diversion";//流量分流服务器数据
    public static String APP_DATA_NO = "appData_no_diversion";//流量不分流服务器数据
    public static String DEVICE_INFO = "deviceInfo";
    /**
     * 登录页面
     */
    public static String GOOGLE_TOKEN = "googleToken";
    public static String FACEBOOK_TOKEN = "facebookToken";
    public static String DEVICE_ID = "device_id";
    /**
     * IndexActivity相关
     */
    public static String INDEX_BACK = "indexBack";
    public static String LOGIN_BACK = "loginBack";
    /**
     * BlankActivity reads the value under this key as a Long, with a default of 0.
     */
    public static String APP_STOP_TIME = "appStopTime";
    public static String LOCATION_PERMISSION = "location_permission";
}
