/*
 * Holds one installed app for the selection list: its label, icon, package name, a checked flag
 * for whether it is selected, and a systemApp number that AppInfoLayout sets to 0 for system apps
 * and 1000 for others and uses as a sort weight.
 */
package org.strongswan.android.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 应用信息Bean
 */
public class AppInfoBean implements Serializable {
    private String appInfoName;
    private Drawable appInfoImg;
    private boolean isCheck;
    /**
     * A sort weight, not a boolean; AppInfoLayout stores 0 or 1000 here.
     */
    private int systemApp;

    public AppInfoBean(String appInfoName, Drawable appInfoImg, boolean isCheck, String packageName, int systemApp) {
        this.appInfoName = appInfoName;
        this.appInfoImg = appInfoImg;
        this.isCheck = isCheck;
        this.packageName = packageName;
        this.systemApp = systemApp;
    }

    /**
     * Leaves every field at its default; AppInfoLayout fills it through the setters.
     */
    public AppInfoBean() {

    }

    public String getAppInfoName() {
        return appInfoName;
    }

    public void setAppInfoName(String appInfoName) {
        this.appInfoName = appInfoName;
    }

    public Drawable getAppInfoImg() {
        return appInfoImg;
    }

    public void setAppInfoImg(Drawable appInfoImg) {
        this.appInfoImg = appInfoImg;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private String packageName;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getSystemApp() {
        return systemApp;
    }

    public void setSystemApp(int systemApp) {
        this.systemApp = systemApp;
    }
}
