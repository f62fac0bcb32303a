/*
 * A bean for the promo settings; three fields have getters and setters. appSpreadID has only a
 * getter, so it gets a value only from code that fills fields directly, and an object built
 * through the setters leaves it null.
 */
package com.downloader.blueberry.model;

/**
 * The promo settings of MusicApp: whether the promo dialog shows, whether it is forced, the page
 * it shows and the store id of the promoted app.
 */
public class MusicWebSpread {

    /**
     * Both flags are false until set.
     */
    private boolean show;
    private boolean force;
    private String webHtml;
    private String appSpreadID;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getWebHtml() {
        return webHtml;
    }

    public void setWebHtml(String webHtml) {
        this.webHtml = webHtml;
    }

    public String getAppSpreadID() {
        return appSpreadID;
    }
}
