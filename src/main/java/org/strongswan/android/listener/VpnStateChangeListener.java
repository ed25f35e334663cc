/*
 * Receives VPN state changes with an error state, and a notice about VPN authorization.
 */
package org.strongswan.android.listener;

public interface VpnStateChangeListener {

    /**
     * vpn状态改变监听
     */
    void vpnStateChangeListener(int state, int errorState);

    /**
     * vpn授权监听
     */
    void vpnStatePermissionListener();
}
