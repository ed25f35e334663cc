/*
 * Serializable record of one payment log entry, holding a message, a context string, an error type
 * and a timestamp, with plain getters and setters.
 */
package com.zenrifen.flashback.android.bean;

import java.io.Serializable;

/**
 * 用户支付日志数据类
 */

public class GooglePayLogData implements Serializable {

    //存储日志信息
    private String payMsg;
    //时间戳
    private long timeStamp;
    /**
     * A plain String, not an Android Context.
     */
    private String context;
    //错误类型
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

    public GooglePayLogData() {
    }

    /**
     * The timestamp is the last parameter here, while LogBean's constructor takes it second, so
     * mixing up the two constructors can shift the arguments.
     */
    public GooglePayLogData(String payMsg, String context, String error_type, long timeStamp) {
        this.payMsg = payMsg;
        this.context = context;
        this.error_type = error_type;
        this.timeStamp = timeStamp;

    }
}
