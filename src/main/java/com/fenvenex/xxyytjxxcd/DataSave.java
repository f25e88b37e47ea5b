/*
 * Static fields that screens share at run time, plus fromHtml, which turns an HTML string into
 * styled text.
 */
package com.fenvenex.xxyytjxxcd;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * 运行时共用的数据
 */
public class DataSave {
    //下架的出版社, #分隔
    public static String off_content = "";
    public static String wx_app_secret = "";
    public static String wx_app_id = "";
    //传给单词页/练习页的单词列表(JSON)和当前下标
    public static String word_info = "";
    public static int word_index = 0;

    /**
     * A null input gives empty text; API 24 and up pass the legacy mode flag, and older versions
     * use the one-argument call.
     */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
