/*
 * Single-method callback contract that passes one string to its implementer.
 */
package com.zenrifen.flashback.android.util;

public interface WebViewH5CallBack {
    void callBackListener(String string);
}
