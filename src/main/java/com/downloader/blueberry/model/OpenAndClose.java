/*
 * Bmob record with one nullable Boolean switch; isOpen returns null until set.
 */
package com.downloader.blueberry.model;

import cn.bmob.v3.BmobObject;

public class OpenAndClose extends BmobObject {

    private Boolean isOpen ;

    public Boolean isOpen() {
        return isOpen;
    }

    public void setOpen(Boolean open) {
        isOpen = open;
    }
}
