/*
 * Callback contract that finishes an async call or passes interim progress values.
 */
package com.zenrifen.flashback.dsbridge;

public interface CompletionHandler<T> {

    void complete();
    void complete(T retValue);
    void setProgressData(T value);
}
