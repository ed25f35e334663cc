/*
 * Holds one snapshot of device, app and locale details as plain fields, each with a getter and a
 * setter and no checks or derived values. Whoever fills it decides every value. A field that is
 * never set keeps its Java default (null, false or 0), and that default is what a serializer then
 * sees.
 */
package com.zenrifen.flashback.android.bean;

import java.io.Serializable;

/**
 * 设备信息，getDeviceInfo 以 JSON 交给页面
 */
public class DeviceInfoBean implements Serializable {
    private String deviceModel;
    /**
     * The accessors are getIsIOS and setIsIOS rather than isIOS, so bean-style serialization names
     * this property isIOS. Renaming either accessor changes that key.
     */
    private boolean isIOS;
    private String udid;
    private String version;
    /**
     * The numeric build is kept apart from the text version string above it.
     */
    private int buildVersion;
    private String osVersion;
    private String osName;
    private String terminaltype;
    /**
     * Latitude and longitude default to 0, so 0,0 is also what an unknown location looks like
     * here.
     */
    private double latitude;
    private double longitude;
    /**
     * An unset instance id reads as 0.
     */
    private int instanceId;
    private String platform;
    private String lang;
    private String channel;
    private String userAgent;
    private boolean debug;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public boolean getIsIOS() {
        return isIOS;
    }

    public void setIsIOS(boolean isIOS) {
        this.isIOS = isIOS;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(int buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getTerminaltype() {
        return terminaltype;
    }

    public void setTerminaltype(String terminaltype) {
        this.terminaltype = terminaltype;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * This getter uses the is-prefix, so, unlike getIsIOS above, the bean property here is named
     * debug.
     */
    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
