/*
 * Sink for a log message, here the JSON ad event list.
 */
package com.zenrifen.flashback.toponad.infad;

public interface AdMessage {
    void logMessage(String message);
}
