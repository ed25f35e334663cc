/*
 * Receives payment events by name, together with a map of result fields such as code and msg.
 */
package com.zenrifen.flashback.android.googlepay;

import java.util.Map;

public interface GooglePayCallBack {
    void googlePayListener(String funcName, Map data);


}
