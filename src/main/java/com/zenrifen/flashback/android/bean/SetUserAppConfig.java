/*
 * Describes one app for per-app routing: its label, package name, an image as text and a selection
 * flag, all stored as given.
 */
package com.zenrifen.flashback.android.bean;

import java.io.Serializable;

/**
 * 一个应用的分流配置，上报服务器或交给页面
 */
public class SetUserAppConfig implements Serializable {
    private String app_name;
    private String app_pkg_name;
    private String base64Image;
    /**
     * selected is an int rather than a boolean, so it serializes as a number, and any value is
     * accepted.
     */
    private int selected;

    /**
     * The getters keep the underscores, so bean-style serialization emits the keys app_name and
     * app_pkg_name unchanged.
     */
    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_pkg_name() {
        return app_pkg_name;
    }

    public void setApp_pkg_name(String app_pkg_name) {
        this.app_pkg_name = app_pkg_name;
    }

    public String getBase64Image() {
        return base64Image;
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
