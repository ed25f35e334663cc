/*
 * Serializable record of one ad event: a message, a time stamp, a context string and an error
 * type, filled through the setters or the full constructor. RewardVideoUtil creates one per event
 * and serializes its list of them to JSON.
 */
package com.zenrifen.flashback.toponad.bean;

import java.io.Serializable;

public class AdLogBean implements Serializable {
    private String payMsg;
    /**
     * RewardVideoUtil stores seconds here, not milliseconds.
     */
    private long timeStamp;
    private String context;
    private String error_type;

    public String getPayMsg() {
        return payMsg;
    }

    public void setPayMsg(String payMsg) {
        this.payMsg = payMsg;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getError_type() {
        return error_type;
    }

    public void setError_type(String error_type) {
        this.error_type = error_type;
    }

    public AdLogBean() {

    }

    public AdLogBean(String payMsg, long timeStamp, String context, String error_type) {
        this.payMsg = payMsg;
        this.timeStamp = timeStamp;
        this.context = context;
        this.error_type = error_type;
    }

}
