/*
 * Lists the tunnel types a profile can name; there is only one.
 */
package org.strongswan.android.data;

public enum VpnType {
    /** IKEv2 with EAP (username and password) authentication */
    IKEV2_EAP
}
