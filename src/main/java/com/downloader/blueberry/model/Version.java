/*
 * Bmob record describing a released app version: name, numeric code, description, pageName, a
 * force flag and the apk as a BmobFile. It only gets and sets these fields.
 */
package com.downloader.blueberry.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class Version extends BmobObject{

    private String version_name;
    /**
     * A primitive int, so an unset code reads as 0.
     */
    private int version_code;
    private String version_desc;
    private String pageName;
    /**
     * Defaults to false, so a version is not forced unless setIs_force is called.
     */
    private boolean is_force = false;
    private BmobFile apk;

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getVersion_desc() {
        return version_desc;
    }

    public void setVersion_desc(String version_desc) {
        this.version_desc = version_desc;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    /**
     * Named after the field rather than as isForce; callers must use this exact name.
     */
    public boolean is_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public BmobFile getApk() {
        return apk;
    }

    public void setApk(BmobFile apk) {
        this.apk = apk;
    }
}
