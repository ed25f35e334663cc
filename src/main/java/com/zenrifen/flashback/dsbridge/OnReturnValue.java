/*
 * Single-method callback that receives a typed return value.
 */
package com.zenrifen.flashback.dsbridge;

public interface OnReturnValue<T>{
    void onValue(T retValue);
}
