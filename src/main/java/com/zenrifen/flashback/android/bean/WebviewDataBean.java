/*
 * Carries what a page passes to open a web screen: the URL, the title, channel, language, name,
 * instance id and phpsessid. These are plain fields with accessors and no checks, and unset
 * strings stay null.
 */
package com.zenrifen.flashback.android.bean;

import java.io.Serializable;

/**
 * 页面打开 WebActivity 时传递的数据
 */
public class WebviewDataBean implements Serializable {
    private String url;
    /**
     * The property is spelled tittle in both accessors, so that spelling is the key serializers
     * and callers use.
     */
    private String tittle;
    private String channel;
    private String language;
    private String name;
    /**
     * An int, so a missing id arrives as 0.
     */
    private int instanceId;
    /**
     * Held as an opaque string; nothing in this class reads or changes it.
     */
    private String phpsessid;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public String getPhpsessid() {
        return phpsessid;
    }

    public void setPhpsessid(String phpsessid) {
        this.phpsessid = phpsessid;
    }
}
