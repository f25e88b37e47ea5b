/*
 * Mutable holder for the current user's and book's run-time fields, shared through
 * MyApplication.m_User.
 */
package com.fenvenex.xxyytjxxcd.application;

/**
 * 当前用户和书本的运行时信息
 */
public class NewUserInfo {
    public int m_ID;
    public int m_CurBookid;
    public boolean m_olduser;
    public boolean m_checkstatus;
    public int Logintimes;
    public int m_apkType;
    public String m_apkFilename = "";
    public String m_apkDetail = "";
    public String m_CurTradeNo = "";
    public int m_verResource;
    public int m_verData;
    public String m_WXstate = "";

    //切换当前书本
    public void changebookid(int bookid) {
        // Only sets the id; the payment screen sends m_CurBookid with each request.
        m_CurBookid = bookid;
    }
}
