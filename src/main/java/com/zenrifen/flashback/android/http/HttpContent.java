/*
 * Holds the backend base address and two endpoint paths as public, non-final static strings.
 */
package com.zenrifen.flashback.android.http;

public class HttpContent {

    public static String BASE_URL = "https://backend.example";


    public static String SET_USER_APP_CONFIG = "/api.php/v3/app/setUserAppConfig";


    public static String VERIFY_GOOGLE_PAY = "/api.php/v3/order/verifyGooglePay";

}
