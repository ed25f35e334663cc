/*
 * Declares a public class that has no fields or methods of its own.
 */
package org.strongswan.android.utils;

public class WechatPay {
}
