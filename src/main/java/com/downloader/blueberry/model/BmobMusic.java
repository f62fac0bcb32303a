/*
 * Bmob record for one music track: cover picture, audio and lyrics are held as BmobFile
 * references, alongside text metadata, a listen count, an int type code and a uId string. As a
 * BmobObject subclass, these fields are what is stored and loaded for the record, and the class
 * itself only gets and sets them.
 */
package com.downloader.blueberry.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class BmobMusic extends BmobObject {

    private BmobFile pic;
    private String artist_name ;
    /**
     * An Integer rather than an int, so an absent count reads as null, not 0.
     */
    private Integer listen_count;
    private BmobFile music_link;
    private BmobFile lrc_link;
    private String title;
    private String album_title;
    /**
     * Kept as free text; nothing here checks its format.
     */
    private String playTime;
    /**
     * Starts false and changes only through setSelect.
     */
    private boolean isSelect = false;
    /**
     * A primitive int, so an unset type reads as 0.
     */
    private int type;
    private String uId;

    public BmobFile getPic() {
        return pic;
    }

    public void setPic(BmobFile pic) {
        this.pic = pic;
    }

    public BmobFile getMusic_link() {
        return music_link;
    }

    public void setMusic_link(BmobFile music_link) {
        this.music_link = music_link;
    }

    public BmobFile getLrc_link() {
        return lrc_link;
    }

    public void setLrc_link(BmobFile lrc_link) {
        this.lrc_link = lrc_link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public Integer getListen_count() {
        return listen_count;
    }

    public void setListen_count(Integer listen_count) {
        this.listen_count = listen_count;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
