/*
 * Serializable log entry with the same four fields as GooglePayLogData. Its full constructor takes
 * them in declaration order: message, timestamp, context, error type.
 */
package com.zenrifen.flashback.android.bean;

import java.io.Serializable;

/**
 * 日志实体类
 */

public class LogBean implements Serializable {

    private String payMsg;

    private long timeStamp;

    /**
     * A plain String, not an Android Context.
     */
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

    public LogBean() {
    }

    /**
     * The timestamp is the second parameter here, unlike GooglePayLogData, where it comes last.
     */
    public LogBean(String payMsg, long timeStamp, String context, String error_type) {
        this.payMsg = payMsg;
        this.timeStamp = timeStamp;
        this.context = context;
        this.error_type = error_type;
    }
}
