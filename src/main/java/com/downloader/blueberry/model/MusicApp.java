/*
 * Bmob record of app-wide settings: app name, update data (version code, message, apk URL, whether
 * updating is constrained), advert switches and a popup count, share text, and a nested
 * MusicWebSpread. The class holds no logic beyond getters and setters, so the field initialisers
 * below are the values callers see until a setter or loaded data replaces them.
 */
package com.downloader.blueberry.model;

import cn.bmob.v3.BmobObject;

public class MusicApp extends BmobObject {

    private String appName;
    /**
     * A primitive boolean, so it reads as false until set.
     */
    private boolean isForceDownloadGp;
    private String newAppSpreadIDGp;
    private String newAppUpadateInfoGp;
    private String apkURL;
    /**
     * Starts false.
     */
    private boolean isGood = false;
    /**
     * Starts true, unlike the other flags here, so a fresh object reports the constraint as on.
     */
    private boolean isConstraint = true;
    /**
     * A primitive int, so an unset version code reads as 0.
     */
    private int versionCode;
    private String updateMessage;
    /**
     * Starts at 10 rather than 0.
     */
    private int numberAdPopup = 10;
    /**
     * Starts as a new empty MusicWebSpread, so getMusicWebSpreadID on a fresh object returns a
     * non-null value until setMusicWebSpreadID is passed null.
     */
    private MusicWebSpread musicWebSpreadID = new MusicWebSpread();
    private String shareContent;
    /**
     * Starts false, so adverts are off on a fresh object.
     */
    private boolean isShowAD = false;
    private String appProID;

    public boolean isShowAD() {
        return isShowAD;
    }

    public void setShowAD(boolean showAD) {
        isShowAD = showAD;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isConstraint() {
        return isConstraint;
    }

    public void setConstraint(boolean constraint) {
        isConstraint = constraint;
    }

    public boolean isGood() {
        return isGood;
    }

    public void setGood(boolean good) {
        isGood = good;
    }

    public String getApkURL() {
        return apkURL;
    }

    public void setApkURL(String apkURL) {
        this.apkURL = apkURL;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getNumberAdPopup() {
        return numberAdPopup;
    }

    public void setNumberAdPopup(int numberAdPopup) {
        this.numberAdPopup = numberAdPopup;
    }

    public MusicWebSpread getMusicWebSpreadID() {
        return musicWebSpreadID;
    }

    public void setMusicWebSpreadID(MusicWebSpread musicWebSpreadID) {
        this.musicWebSpreadID = musicWebSpreadID;
    }

    public boolean isForceDownloadGp() {
        return isForceDownloadGp;
    }

    public void setForceDownloadGp(boolean forceDownloadGp) {
        isForceDownloadGp = forceDownloadGp;
    }

    public String getNewAppSpreadIDGp() {
        return newAppSpreadIDGp;
    }

    public void setNewAppSpreadIDGp(String newAppSpreadIDGp) {
        this.newAppSpreadIDGp = newAppSpreadIDGp;
    }

    public String getNewAppUpadateInfoGp() {
        return newAppUpadateInfoGp;
    }

    public void setNewAppUpadateInfoGp(String newAppUpadateInfoGp) {
        this.newAppUpadateInfoGp = newAppUpadateInfoGp;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getAppProID() {
        return appProID;
    }

    public void setAppProID(String appProID) {
        this.appProID = appProID;
    }
}
