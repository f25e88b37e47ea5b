/*
 * Stores the texts, class name and link of one menu entry as five independent string properties
 * with plain getters and setters. Nothing here checks or formats the values, so null or empty
 * strings pass straight through to whatever reads the item.
 */
package com.fenvenex.xxyytjxxcd.user;

/**
 * 个人中心菜单项
 */
public class UserCenterItem {
    private String title;
    private String title2;
    private String title3;
    /**
     * classname and link are stored exactly as given; this class never resolves or validates them.
     */
    private String classname;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
