/*
 * Keeps the app's settings, identifiers, cached text and counters as key-value pairs in one
 * private SharedPreferences file, with a static put and get pair per key. Each setter opens the
 * file, writes one key through an Editor and commits it before returning. Each getter reads its
 * key back with a fixed fallback value, which callers see until the first put. All pairs share the
 * file named by FIIL_NAME, so clearAll wipes every key at once, and getSharedPreferences hands the
 * same file to other code.
 */
package com.fenvenex.xxyytjxxcd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Holds no state of its own. Every method reopens the preferences file by name, and Android
 * returns one cached SharedPreferences instance per name within a process, so a value written by
 * any setter is visible to every getter straight away.
 */
public class SharedUtils {

    /**
     * Public so other classes can open the same file. Changing the name makes every stored value
     * look missing, because the getters would read a new empty file and return their defaults.
     */
    public static final String FIIL_NAME = "kaouyu";

    private static final String NODE_NAME = "welcome";

    /**
     * Shared handle used by getWXOpenId and getAliUserId. Callers may read any key below through
     * it, but must use the same type its setter wrote: getInt on a key stored with putString
     * throws ClassCastException.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // Every method in this class uses this name and MODE_PRIVATE. Changing either in only one
        // place would split the data across two files.
        return context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
    }
    //我的设备id
    public static void putUnid(Context context, String unid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Passing null to putString removes the key instead of storing null, so a later getUnid
        // returns "" again.
        editor.putString("unid", unid);
        // commit writes to disk on the calling thread before returning. It reports success as a
        // boolean that this method drops, and every setter below follows the same put-then-commit
        // pattern.
        editor.commit();
    }

    public static String getUnid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Gives "" when no id has been saved, so callers should check for the empty string rather
        // than null.
        String nam = sharedPreferences.getString("unid", "");
        return nam;
    }
    //分享未支付订单号fd_out_trade_no
    public static void putFdOut_trade_no(Context context, String out_trade_no) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // This key is separate from the out_trade_no key written by putOut_trade_no, so the two
        // order numbers are stored, overwritten and read independently.
        editor.putString("fd_out_trade_no", out_trade_no);
        editor.commit();
    }

    public static String getFdOut_trade_no(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        String nam = sharedPreferences.getString("fd_out_trade_no", "");
        return nam;
    }
    //我的设备是否微信分享
    public static void putWxfx(Context context, String wxfx) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Saved as free text rather than a boolean, so a reader must compare against the exact
        // string a caller stored.
        editor.putString("if_wx_fx", wxfx);
        editor.commit();
    }

    public static String getWxfx(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Falls back to "NO", not "", so a fresh install already reads as a non-empty value. A
        // caller testing for "" never matches before the first put.
        String nam = sharedPreferences.getString("if_wx_fx", "NO");
        return nam;
    }
    //书籍id
    public static void putBookId(Context context, String bookId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // book_id and data_book_id are distinct keys. Writing one leaves the other unchanged.
        editor.putString("book_id", bookId);
        editor.commit();
    }

    public static String getBookId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        String nam = sharedPreferences.getString("book_id", "");
        return nam;
    }
    //词库更新book_id
    public static void putDataBookId(Context context, String data_book_id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Kept apart from book_id, so the two ids can differ; nothing here keeps them in step.
        editor.putString("data_book_id", data_book_id);
        editor.commit();
    }

    public static String getDataBookId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        String nam = sharedPreferences.getString("data_book_id", "");
        return nam;
    }
    //我的用户信息
    public static void putUser(Context context, String user) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // The whole user record is held as one string. Any parsing is up to the caller, and each
        // put replaces the previous record completely.
        editor.putString("user", user);
        editor.commit();
    }

    public static String getUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        String nam = sharedPreferences.getString("user", "");
        return nam;
    }
    //我的书籍信息
    public static void putBook(Context context, String book) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // book and book2 are independent keys, each holding a whole string that a new put
        // overwrites.
        editor.putString("book", book);
        editor.commit();
    }

    public static String getBook(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        String nam = sharedPreferences.getString("book", "");
        return nam;
    }
    //我的书籍信息book2
    public static void putBook2(Context context, String book2) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("book2", book2);
        editor.commit();
    }

    public static String getBook2(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        String nam = sharedPreferences.getString("book2", "");
        return nam;
    }
    //我的if_free信息
    public static void putIfFree(Context context, int if_free) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Written with putInt, so the key must only be read with getInt, as getIfFree does.
        editor.putInt("if_free", if_free);
        editor.commit();
    }

    public static int getIfFree(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Returns 0 until something is saved, so an unset value cannot be told apart from a stored
        // 0.
        int nam = sharedPreferences.getInt("if_free", 0);
        return nam;
    }
    //我的userId
    public static void putUserId(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("user_id", userId);
        editor.commit();
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Defaults to "1" rather than "", so a missing user id reads the same as a stored id of
        // "1".
        String nam = sharedPreferences.getString("user_id", "1");
        return nam;
    }
    //我的book_status
    public static void putBookStatus(Context context, String book_status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("book_status", book_status);
        editor.commit();
    }

    public static String getBookStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // As with the other string keys, "" stands for both "never saved" and "saved as empty".
        String nam = sharedPreferences.getString("book_status", "");
        return nam;
    }
    //我的分享
    public static void putAppShares(Context context, String app_shares) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("app_shares", app_shares);
        editor.commit();
    }

    public static String getAppShares(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Stored as one opaque string; this class does no parsing of it.
        String nam = sharedPreferences.getString("app_shares", "");
        return nam;
    }
    //我的app_ads
    public static void putAppAds(Context context, String app_ads) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("app_ads", app_ads);
        editor.commit();
    }

    public static String getAppAds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Falls back to "" when nothing has been saved.
        String nam = sharedPreferences.getString("app_ads", "");
        return nam;
    }
    //out_trade_no
    public static void putOut_trade_no(Context context, String out_trade_no) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("out_trade_no", out_trade_no);
        editor.commit();
    }

    public static String getOut_trade_no(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Reads the key written by putOut_trade_no, not the fd_out_trade_no key.
        String nam = sharedPreferences.getString("out_trade_no", "");
        return nam;
    }
    //我的显示问题
    public static void putShowQues(Context context, String app_show_qus) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("app_show_qus", app_show_qus);
        editor.commit();
    }

    public static String getShowQues(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Falls back to "" when nothing has been saved.
        String nam = sharedPreferences.getString("app_show_qus", "");
        return nam;
    }
    //我的app_shengyin
    public static void putShengyin(Context context, String app_shengyin) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("app_shengyin", app_shengyin);
        editor.commit();
    }

    public static String getShengyin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Saved as a string, so the caller decides which text means on or off.
        String nam = sharedPreferences.getString("app_shengyin", "");
        return nam;
    }
    //show_jb
    public static void putShowJb(Context context, String show_jb) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("show_jb", show_jb);
        editor.commit();
    }

    public static String getShowJb(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Falls back to "" when nothing has been saved.
        String nam = sharedPreferences.getString("show_jb", "");
        return nam;
    }
    //tbkt_info，默认0
    public static void putTbktInfo(Context context, int tbkt_info) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("tbkt_info", tbkt_info);
        editor.commit();
    }

    public static int getTbktInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored.
        int nam = sharedPreferences.getInt("tbkt_info", 0);
        return nam;
    }
    //测试开始时间
    public static void putTestStartTime(Context context, long test_start_time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Saved with putLong, so the full 64-bit value is kept without truncation.
        editor.putLong("test_start_time", test_start_time);
        editor.commit();
    }

    public static Long getTestStartTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        // getLong returns a primitive long that is boxed into Long, so this never returns null. An
        // unset key gives 0L.
        Long nam = sharedPreferences.getLong("test_start_time", 0);
        return nam;
    }
    //测试结束时间
    public static void putTestEndTime(Context context, long test_end_time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putLong("test_end_time", test_end_time);
        editor.commit();
    }

    public static Long getTestEndTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        // Also 0L when unset. For example, end minus start comes out as 0 if neither time was
        // saved, and as a negative number if only the start was saved.
        Long nam = sharedPreferences.getLong("test_end_time", 0);
        return nam;
    }
    //common_unit
    public static void putCommonUnit(Context context, String common_unit) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Saved as a single string that replaces any earlier value.
        editor.putString("common_unit", common_unit);
        editor.commit();
    }

    public static String getCommonUnit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        String nam = sharedPreferences.getString("common_unit", "");
        return nam;
    }
    //启动开屏广告，默认0
    public static void putWelcomeAd(Context context, int welcome_ad) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("welcome_ad", welcome_ad);
        editor.commit();
    }

    public static int getWelcomeAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        // Returns 0 until a value is saved.
        int nam = sharedPreferences.getInt("welcome_ad", 0);
        return nam;
    }
    //主页横幅广告，默认0
    public static void putHomeAd(Context context, int home_ad) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("home_ad", home_ad);
        editor.commit();
    }

    public static int getHomeAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        // Returns 0 until a value is saved. This key is separate from welcome_ad.
        int nam = sharedPreferences.getInt("home_ad", 0);
        return nam;
    }
    //word_rd_jg，默认2000
    public static void putWordRdJg(Context context, int word_rd_jg) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("word_rd_jg", word_rd_jg);
        editor.commit();
    }

    public static int getWordRdJg(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        // The 2000 fallback applies only when the key is missing. A stored 0 comes back as 0, not
        // as 2000.
        int nam = sharedPreferences.getInt("word_rd_jg", 2000);
        return nam;
    }
    //word_rd_cs，默认2
    public static void putWordRdCs(Context context, int word_rd_cs) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("word_rd_cs", word_rd_cs);
        editor.commit();
    }

    public static int getWordRdCs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        // Defaults to 2 when unset, and likewise returns any stored value unchanged, including 0
        // or negatives.
        int nam = sharedPreferences.getInt("word_rd_cs", 2);
        return nam;
    }
    //xieyi
    public static void putXieyi(Context context, int xieyi) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("xieyi", xieyi);
        editor.commit();
    }

    public static int getXieyi(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        // Returns 0 until a value is saved.
        int nam = sharedPreferences.getInt("xieyi", 0);
        return nam;
    }
    //lword_rd_jg，默认2000
    public static void putLWordRdJg(Context context, int lword_rd_jg) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // The lword_ keys are separate from the word_ keys above, so each group can hold its own
        // values.
        editor.putInt("lword_rd_jg", lword_rd_jg);
        editor.commit();
    }

    public static int getLWordRdJg(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        // Same 2000 fallback as word_rd_jg, read from its own key.
        int nam = sharedPreferences.getInt("lword_rd_jg", 2000);
        return nam;
    }
    //lword_rd_cs，默认2
    public static void putLWordRdCs(Context context, int lword_rd_cs) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("lword_rd_cs", lword_rd_cs);
        editor.commit();
    }

    public static int getLWordRdCs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        // Same fallback of 2 as word_rd_cs, read from its own key.
        int nam = sharedPreferences.getInt("lword_rd_cs", 2);
        return nam;
    }
    //lword_rd_od，默认1
    public static void putLWordRdOd(Context context, int lword_rd_od) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("lword_rd_od", lword_rd_od);
        editor.commit();
    }

    public static int getLWordRdOd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME,
                Context.MODE_PRIVATE);
        // Defaults to 1 rather than 0, so an unset value and a stored 1 look the same to callers.
        int nam = sharedPreferences.getInt("lword_rd_od", 1);
        return nam;
    }
    //fanyi_his
    public static void putFanyiHis(Context context, String fanyi_his) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // The whole history is held as one string. Appending means the caller reads it, builds the
        // new text and puts it back, otherwise earlier entries are lost.
        editor.putString("fanyi_his", fanyi_his);
        editor.commit();
    }

    public static String getFanyiHis(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        String nam = sharedPreferences.getString("fanyi_his", "");
        return nam;
    }
    //更新词库dcb
    public static void putUpdateDcb(Context context, int update_dcb) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("update_dcb", update_dcb);
        editor.commit();
    }

    public static int getUpdateDcb(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Returns 0 until a value is saved.
        int nam = sharedPreferences.getInt("update_dcb", 0);
        return nam;
    }
    //更新词库change_book
    public static void putUpdateChgBk(Context context, int update_change_book) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("update_change_book", update_change_book);
        editor.commit();
    }

    public static int getUpdateChgBk(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        // Returns 0 until a value is saved.
        int nam = sharedPreferences.getInt("update_change_book", 0);
        return nam;
    }
    //fanyi_content
    public static void putFanyiContent(Context context, String fanyi_content) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Held separately from fanyi_his; writing one leaves the other unchanged.
        editor.putString("fanyi_content", fanyi_content);
        editor.commit();
    }

    public static String getFanyiContent(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        String nam = sharedPreferences.getString("fanyi_content", "");
        return nam;
    }
    //我的微信openid
    public static void putWXOpenId(Context context, String openid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("openid", openid);
        editor.commit();
    }

    public static String getWXOpenId(Context context) {
        // Goes through the getSharedPreferences helper rather than opening the file directly. Both
        // use the same name and mode, so the result is the same.
        SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences(context);
        String openid = sharedPreferences.getString("openid", "");
        return openid;
    }
    //aliuserid
    public static void putAliUserId(Context context, String aliuserid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("aliuserid", aliuserid);
        editor.commit();
    }

    public static String getAliUserId(Context context) {
        // Falls back to "" like the other string ids, so callers must treat the empty string as
        // "not set".
        SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences(context);
        String aliuserid = sharedPreferences.getString("aliuserid", "");
        return aliuserid;
    }
    
    //删除所有保存的数据
    public static void clearAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.clear();
        // Unlike commit in the setters, apply updates memory at once and writes to disk in the
        // background. Reads right after clearAll therefore already see an empty file, and a setter
        // called next is kept, not wiped.
        editor.apply();
    }
   
}
