/*
 * Bean for share data with three string properties, info, photo and link, each null until set.
 */
package com.fenvenex.xxyytjxxcd.entity;

/**
 * 分享信息
 */
public class AppShare {
    private String info;
    private String photo;
    private String link;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
