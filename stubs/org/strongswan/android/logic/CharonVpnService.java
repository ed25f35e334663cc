// Stand-in for strongSwan's charon IKEv2 daemon behind the VpnService (native, device-level): it
// reports the states a real tunnel would, from what its profile holds, but moves no traffic.
package org.strongswan.android.logic;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.strongswan.android.R;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.listener.VpnStateChangeListener;

public class CharonVpnService extends VpnService {
    public static final String DISCONNECT_ACTION = "org.strongswan.android.CharonVpnService.DISCONNECT";
    private static int state = R.string.state_disabled;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** the tunnel's state, as the R.string id of state_* or error_* */
    public static int getState() {
        return state;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && DISCONNECT_ACTION.equals(intent.getAction())) {
            report(R.string.state_disconnecting);
            report(R.string.state_disabled);
            stopSelf();
            return START_NOT_STICKY;
        }
        VpnProfile profile = StrongSwanApplication.getVpnProfile();
        report(R.string.state_connecting);
        // This only checks that a password is set and that the gateway name resolves before
        // reporting connected; the real service runs the IKEv2 negotiation and builds the
        // interface through VpnService.Builder.
        new Thread(() -> {
            if (TextUtils.isEmpty(profile.getPassword())) {
                report(R.string.error_password_missing);
                return;
            }
            try {
                InetAddress.getByName(profile.getGateway());
                report(R.string.state_connected);
            } catch (UnknownHostException e) {
                report(R.string.error_lookup_failed);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void report(int newState) {
        mHandler.post(() -> {
            state = newState;
            VpnStateChangeListener listener = StrongSwanApplication.getVpnStateChangeListener();
            if (listener != null) {
                listener.vpnStateChangeListener(newState, 0);
            }
        });
    }
}
