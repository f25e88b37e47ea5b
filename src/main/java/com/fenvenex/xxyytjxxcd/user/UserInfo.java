/*
 * Keeps a user's identifiers, book id, avatar address and nickname as plain strings behind getter
 * and setter pairs, with no validation or defaults, so every field reads null until set.
 */
package com.fenvenex.xxyytjxxcd.user;

/**
 * 用户
 */
public class UserInfo {
    private String id;
    private String unionid;
    /**
     * The underscore in book_id carries into getBook_id and setBook_id, so property-name lookups
     * see book_id, not bookId.
     */
    private String book_id;
    private String headimgurl;
    private String nickname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
