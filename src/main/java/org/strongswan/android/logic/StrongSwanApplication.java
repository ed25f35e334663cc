/*
 * Holds static state for the whole process. strongInit must run before getContext returns anything
 * but null. The other setters simply overwrite, with no locking and no change notice.
 */
package org.strongswan.android.logic;

import android.content.Context;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.listener.VpnStateChangeListener;

/**
 * Process-wide VPN state: the application context, the profile to start, the listener that hears
 * the tunnel's state changes and the last state code reported to the page.
 */
public class StrongSwanApplication {
    private static Context mContext;
    /**
     * Reads 0 until the first setVpnState. The value is only stored and never checked against any
     * set of codes.
     */
    private static int vpnState;
    /**
     * Only one listener is kept; setting another replaces it, and setting null removes it.
     */
    private static VpnStateChangeListener vpnStateChangeListener;
    private static VpnProfile vpnProfile;

    public static void strongInit(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static int getVpnState() {
        return vpnState;
    }

    public static void setVpnState(int state) {
        vpnState = state;
    }

    public static VpnStateChangeListener getVpnStateChangeListener() {
        return vpnStateChangeListener;
    }

    public static void setVpnStateChangeListener(VpnStateChangeListener listener) {
        vpnStateChangeListener = listener;
    }

    public static VpnProfile getVpnProfile() {
        return vpnProfile;
    }

    public static void setVpnProfile(VpnProfile profile) {
        vpnProfile = profile;
    }
}
