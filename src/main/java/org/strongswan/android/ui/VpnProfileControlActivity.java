/*
 * Acts as a short-lived launcher for the VPN service. onCreate reads the intent action. For
 * START_PROFILE with a profile present, it gets VPN consent from the system before starting
 * CharonVpnService. For NO_DIALOG_DISCONNECT, it sends the service its disconnect action at once.
 * Every path ends in finish, so the activity never stays on screen, and onActivityResult is the
 * one place where the service is started or a refused consent is reported.
 */
package org.strongswan.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import org.strongswan.android.R;
import org.strongswan.android.listener.VpnStateChangeListener;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.StrongSwanApplication;

/**
 * Starts the profile held by StrongSwanApplication once the user has allowed the VPN, or stops the
 * tunnel, then closes.
 */
public class VpnProfileControlActivity extends Activity {
    public static final String START_PROFILE = "org.strongswan.android.action.START_PROFILE";
    public static final String NO_DIALOG_DISCONNECT = "org.strongswan.android.action.NO_DIALOG_DISCONNECT";
    private static final int PREPARE_VPN_SERVICE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // A START_PROFILE intent with no profile set falls through to the final else and only
        // finishes.
        if (START_PROFILE.equals(action) && StrongSwanApplication.getVpnProfile() != null) {
            Intent prepare = VpnService.prepare(this);
            if (prepare != null) {
                // the system asks the user; the answer comes back to onActivityResult
                startActivityForResult(prepare, PREPARE_VPN_SERVICE);
                return;
            }
            // VpnService.prepare returns null when consent is already held, so the result handler
            // is called directly with RESULT_OK to reuse the same start path.
            onActivityResult(PREPARE_VPN_SERVICE, RESULT_OK, null);
        } else if (NO_DIALOG_DISCONNECT.equals(action)) {
            startService(new Intent(this, CharonVpnService.class).setAction(CharonVpnService.DISCONNECT_ACTION));
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are passed to super only and do not finish the
        // activity.
        if (requestCode == PREPARE_VPN_SERVICE) {
            if (resultCode == RESULT_OK) {
                startService(new Intent(this, CharonVpnService.class));
            } else {
                VpnStateChangeListener listener = StrongSwanApplication.getVpnStateChangeListener();
                if (listener != null) {
                    listener.vpnStatePermissionListener();
                }
            }
            finish();
        }
    }

    /**
     * Compares the state CharonVpnService reports against the connected-state string resource id,
     * so states are matched as resource ids, not as text.
     */
    public static boolean isConnected() {
        return CharonVpnService.getState() == R.string.state_connected;
    }
}
