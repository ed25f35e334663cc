/*
 * Mutable holder for one connection's settings, filled through setters and read by whatever starts
 * the tunnel. Nothing is validated. Every field except the app handling starts null, so readers
 * must be ready for null gateway, credentials, port, app set and subnets.
 */
package org.strongswan.android.data;

import java.util.SortedSet;

/**
 * One VPN connection: gateway, EAP credentials, split tunnelling by app and by subnet.
 */
public class VpnProfile {
    private String mName;
    private String mGateway;
    private VpnType mVpnType;
    private String mUsername;
    private String mPassword;
    /**
     * An Integer rather than an int, so the port can be null (unset) as well as a number.
     */
    private Integer mPort;
    /**
     * Defaults to SELECTED_APPS_DISABLE, so a new profile applies no per-app rule even while
     * mSelectedApps is null.
     */
    private SelectedAppsHandling mSelectedAppsHandling = SelectedAppsHandling.SELECTED_APPS_DISABLE;
    /**
     * A SortedSet keeps package names unique and ordered. The setter stores the caller's set
     * itself, so later changes to that set show here.
     */
    private SortedSet<String> mSelectedApps;
    /**
     * Included and excluded subnets are single strings; this class leaves their format to whatever
     * parses them.
     */
    private String mIncludedSubnets;
    private String mExcludedSubnets;

    public enum SelectedAppsHandling {
        /** every app uses the VPN */
        SELECTED_APPS_DISABLE,
        /** the selected apps bypass the VPN */
        SELECTED_APPS_EXCLUDE,
        /** only the selected apps use the VPN */
        SELECTED_APPS_ONLY
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public VpnType getVpnType() {
        return mVpnType;
    }

    public void setVpnType(VpnType type) {
        mVpnType = type;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public Integer getPort() {
        return mPort;
    }

    public void setPort(Integer port) {
        mPort = port;
    }

    public SelectedAppsHandling getSelectedAppsHandling() {
        return mSelectedAppsHandling;
    }

    public void setSelectedAppsHandling(SelectedAppsHandling handling) {
        mSelectedAppsHandling = handling;
    }

    public SortedSet<String> getSelectedApps() {
        return mSelectedApps;
    }

    public void setSelectedApps(SortedSet<String> apps) {
        mSelectedApps = apps;
    }

    public String getIncludedSubnets() {
        return mIncludedSubnets;
    }

    public void setIncludedSubnets(String subnets) {
        mIncludedSubnets = subnets;
    }

    public String getExcludedSubnets() {
        return mExcludedSubnets;
    }

    public void setExcludedSubnets(String subnets) {
        mExcludedSubnets = subnets;
    }
}
