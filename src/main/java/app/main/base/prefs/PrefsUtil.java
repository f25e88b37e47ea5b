/*
 * Reads and writes single values in the app-private SharedPreferences file named "kaouyu", with
 * one static setter and, for most keys, one getter per key; every method opens the file by name
 * through the given Context on each call. Setters stage one put on a fresh editor and commit it
 * synchronously, while clearAll wipes every key with an asynchronous apply. Getters pass their own
 * default, usually an empty string or 0, so a missing key never yields null. Each key is stored
 * with a single type, and reading it as another type would throw ClassCastException.
 */
package app.main.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    /**
     * Removes every key in the file, including those written by each setter here; apply updates
     * the in-memory copy at once and writes to disk in the background, so a getter called right
     * afterwards already sees the defaults.
     */
    public static void clearAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Like every setter below, this builds a new editor per call and commits it at once; commit
     * blocks until the write reaches disk, and its boolean result is ignored, so a failed write
     * goes unreported.
     */
    public static void setAliUserId(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("aliuserid", id);
        editor.commit();
    }

    /**
     * The stored trade number is read back by getOutTradeNo, which returns an empty string until
     * this has run.
     */
    public static void setOutTradeNo(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("out_trade_no", id);
        editor.commit();
    }

    /**
     * Stored under book_id, the key getBookId reads; setDataBookId writes a separate key that
     * getBookId does not read.
     */
    public static void setBookId(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("book_id", id);
        editor.commit();
    }

    /**
     * Overwrites user_id; until this is first called, getUserId reports "1" rather than an empty
     * string.
     */
    public static void setUserId(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_id", id);
        editor.commit();
    }

    public static void setOpenId(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("openid", id);
        editor.commit();
    }

    /**
     * data_book_id is independent of book_id, so calling this leaves getBookId's result unchanged.
     */
    public static void setDataBookId(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("data_book_id", id);
        editor.commit();
    }

    /**
     * book and book2 are separate keys; writing one leaves the other as it was.
     */
    public static void setBook(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("book", id);
        editor.commit();
    }

    public static void setBook2(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("book2", id);
        editor.commit();
    }

    public static void setBookStatus(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("book_status", id);
        editor.commit();
    }

    public static void setAppAds(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("app_ads", id);
        editor.commit();
    }

    public static void setAppShares(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("app_shares", id);
        editor.commit();
    }

    /**
     * The unid value is returned unchanged by getUnid, which yields an empty string before this is
     * first called.
     */
    public static void setUnid(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("unid", id);
        editor.commit();
    }

    /**
     * Returns the empty string when no trade number has been stored or after clearAll.
     */
    public static String getOutTradeNo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("out_trade_no", "");
    }

    /**
     * if_free and the other int keys are written with putInt, so they must be read with getInt, as
     * the matching getters do.
     */
    public static void setIfFree(Context context, int iffree) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("if_free", iffree);
        editor.commit();
    }

    public static void setXieyi(Context context, int okornot) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("xieyi", okornot);
        editor.commit();
    }

    /**
     * Paired with getWordRdJg, which falls back to 2000 when this has never been called.
     */
    public static void setWordRdJg(Context context, int rd_jg) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("word_rd_jg", rd_jg);
        editor.commit();
    }

    /**
     * Paired with getWordRdCs, which falls back to 2 when this has never been called.
     */
    public static void setWordRdCs(Context context, int rd_cs) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("word_rd_cs", rd_cs);
        editor.commit();
    }

    public static void setWelcomeAd(Context context, int ad) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("welcome_ad", ad);
        editor.commit();
    }

    public static void setHomeAd(Context context, int ad) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("home_ad", ad);
        editor.commit();
    }

    public static void setUpdateDcb(Context context, int ad) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("update_dcb", ad);
        editor.commit();
    }

    /**
     * The user string is stored verbatim, with no parsing or checks here; getUser returns exactly
     * what was passed last.
     */
    public static void setUser(Context context, String user) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user", user);
        editor.commit();
    }

    /**
     * Replaces the whole fanyi_his value; a caller that wants to keep earlier text must read it
     * with getFanyiHis and combine both before calling this.
     */
    public static void setFanyiHis(Context context, String text) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fanyi_his", text);
        editor.commit();
    }

    /**
     * Overwrites fanyi_content independently of fanyi_his; neither setter touches the other key.
     */
    public static void setFanyiContent(Context context, String text) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fanyi_content", text);
        editor.commit();
    }

    /**
     * Stored as an int, so getShouldGoLogin must remain the only reader of should_go_login.
     */
    public static void setShouldGoLogin(Context context, int nocando) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("should_go_login", nocando);
        editor.commit();
    }

    /**
     * With the default "1", a missing user id cannot be told apart from a stored id of "1" by
     * comparing the returned string.
     */
    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user_id", "1");
    }

    public static String getBook2(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("book2", "");
    }

    public static String getBook(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("book", "");
    }

    public static String getBookStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("book_status", "");
    }

    /**
     * Reads book_id only, never data_book_id, so a value stored by setDataBookId does not show up
     * here.
     */
    public static String getBookId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("book_id", "");
    }
    public static String getUnid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("unid", "");
    }

    /**
     * Returns the empty string when no user has been stored, so callers see "" rather than null
     * for a missing user.
     */
    public static String getUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user", "");
    }

    public static String getFanyiContent(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("fanyi_content", "");
    }

    public static String getFanyiHis(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("fanyi_his", "");
    }

    public static String getAppAds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("app_ads", "");
    }

    /**
     * No setter in this class writes app_shengyin, so after clearAll or on a fresh install this
     * returns the empty default.
     */
    public static String getAppShengyin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getString("app_shengyin", "");
    }

    /**
     * A missing if_free reads as 0, the same result as an explicit setIfFree(context, 0).
     */
    public static int getIfFree(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("if_free", 0);
    }

    /**
     * A missing xieyi reads as 0, so an unset value and a stored 0 look alike to callers.
     */
    public static int getXieyi(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("xieyi", 0);
    }

    /**
     * Returns 2000 when word_rd_jg is absent, so a stored 0 and an absent key give different
     * results.
     */
    public static int getWordRdJg(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("word_rd_jg", 2000);
    }

    /**
     * The default 2 applies only when word_rd_cs is absent; any stored value, including 0 or a
     * negative number, is returned unchanged.
     */
    public static int getWordRdCs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("word_rd_cs", 2);
    }

    /**
     * Returns 0 when welcome_ad is absent, which cannot be told apart from a stored 0; the same
     * holds for home_ad and update_dcb below.
     */
    public static int getWelcomeAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("welcome_ad", 0);
    }

    public static int getHomeAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("home_ad", 0);
    }

    public static int getUpdateDcb(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("update_dcb", 0);
    }

    /**
     * should_go_login is 0 until setShouldGoLogin stores another value, and it goes back to 0
     * after clearAll.
     */
    public static int getShouldGoLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("should_go_login", 0);
    }
}
