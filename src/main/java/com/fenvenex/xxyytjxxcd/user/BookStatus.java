/*
 * Bean linking a book_id and a user_id, both strings, with an active flag that is false unless
 * set.
 */
package com.fenvenex.xxyytjxxcd.user;

/**
 * 书本激活状态
 */
public class BookStatus {
    private String book_id;
    private String user_id;
    private boolean active;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

}
