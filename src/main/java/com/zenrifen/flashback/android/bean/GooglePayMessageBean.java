/*
 * Serializable holder for four payment prompt texts, for service failure, success, failure and
 * cancel. It has only plain getters and setters, so each getter returns null until its setter has
 * been called.
 */
package com.zenrifen.flashback.android.bean;

import java.io.Serializable;

/**
 * google 支付信息类
 * <p>
 * 存储google支付提示信息
 */

public class GooglePayMessageBean implements Serializable {

    //服务器与支付无法正常工作
    private String notWorkMsg;

    //支付成功
    private String paySuccess;

    //支付失败
    private String payFail;

    //取消支付按钮
    private String payCancel;

    /**
     * Returns whatever was last set; there is no fallback text.
     */
    public String getNotWorkMsg() {
        return notWorkMsg;
    }

    public void setNotWorkMsg(String notWorkMsg) {
        this.notWorkMsg = notWorkMsg;
    }

    public String getPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(String paySuccess) {
        this.paySuccess = paySuccess;
    }

    public String getPayFail() {
        return payFail;
    }

    public void setPayFail(String payFail) {
        this.payFail = payFail;
    }

    public String getPayCancel() {
        return payCancel;
    }

    public void setPayCancel(String payCancel) {
        this.payCancel = payCancel;
    }
}
