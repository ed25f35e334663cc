/*
 * Bundles a VPN status report: a state code, a retry count and a long time value. All are
 * primitives that read 0 until set, and this class gives the codes no meaning.
 */
package com.zenrifen.flashback.android.bean;

import java.io.Serializable;

/**
 * Vpn 状态，以 JSON 交给页面
 */
public class VpnCallBack implements Serializable {
    private int retry;
    private int vpnState;
    private long time;

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public int getVpnState() {
        return vpnState;
    }

    public void setVpnState(int vpnState) {
        this.vpnState = vpnState;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
