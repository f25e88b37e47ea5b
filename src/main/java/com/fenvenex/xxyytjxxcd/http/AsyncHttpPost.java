/*
 * Sends every network request the app makes and turns each reply into an android.os.Message for
 * the Handler bound through getInstance. The Message's what code names the request and its obj
 * holds the parsed result. Two request styles coexist. The first group of methods posts form
 * fields to fixed endpoints, sometimes checks a token_xx cookie, and parses replies with fastjson
 * into entity classes. The second group fills a map and passes it to setCallback, which adds user,
 * app, time, nonce and signature fields, posts the map as one JsonData field and validates a
 * five-element JSON array reply. Failures are usually reported with the negated success code.
 */
package com.fenvenex.xxyytjxxcd.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvenex.xxyytjxxcd.alipay.PayMian;
import com.fenvenex.xxyytjxxcd.application.MyApplication;
import com.fenvenex.xxyytjxxcd.application.NewUserInfo;
import com.fenvenex.xxyytjxxcd.book.Book;
import com.fenvenex.xxyytjxxcd.entity.AppShare;
import com.fenvenex.xxyytjxxcd.entity.Err;
import com.fenvenex.xxyytjxxcd.entity.Qdprice;
import com.fenvenex.xxyytjxxcd.fanyi.FanyiObj;
import com.fenvenex.xxyytjxxcd.user.Ads;
import com.fenvenex.xxyytjxxcd.user.AppTuijian;
import com.fenvenex.xxyytjxxcd.user.AppVersion;
import com.fenvenex.xxyytjxxcd.user.BookStatus;
import com.fenvenex.xxyytjxxcd.user.UserInfo;
import com.fenvenex.xxyytjxxcd.user.UserOrder;
import com.fenvenex.xxyytjxxcd.util.JDateKit;
import com.fenvenex.xxyytjxxcd.util.MD5Utils;
import com.fenvenex.xxyytjxxcd.util.SharedUtils;
import com.fenvenex.xxyytjxxcd.util.Transformfunc;
import com.fenvenex.xxyytjxxcd.view.ToastMaker;
import com.fenvenex.xxyytjxxcd.word.FavObj;
import com.fenvenex.xxyytjxxcd.word.FavResult;
import com.fenvenex.xxyytjxxcd.word.NewWordObj;
import com.fenvenex.xxyytjxxcd.word.Stt;
import com.fenvenex.xxyytjxxcd.word.Unit;
import com.fenvenex.xxyytjxxcd.word.WordZhObj;
import com.fenvenex.xxyytjxxcd.wxapi.WxPay;
import com.fenvenex.xxyytjxxcd.zm.Zmword;

import java.io.File;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class AsyncHttpPost {
    /**
     * The HTTP_API_ codes match the what values that some direct-endpoint methods send: books 1,
     * units 2, words 3, unifiedorder3 9, queryorder3 10, getUser 11, book_status 14, ads 15,
     * version 16, app 17, myorder 18, queryorder 37, user_word_list 45 and stt2 48. The other
     * codes those methods send (5, 6, 7, 8, 12, 19, 24, 38, 46, 57, 58 and 68 to 73) appear only
     * as literals inside the methods, so search for the number as well as the constant when
     * tracing a reply.
     */
    public final static int HTTP_API_BOOKS = 1;
    public final static int HTTP_API_WORDUNIT = 2;
    public final static int HTTP_API_WORDLIST = 3;
    public final static int HTTP_API_ADDFAVORITE = 43;
    public final static int HTTP_API_DELFAVORITE = 44;
    public final static int HTTP_API_USERWORD = 45;
    public final static int HTTP_API_TESTUNIT = 51;
    public final static int HTTP_API_GETQUIZITEM = 52;
    public final static int HTTP_API_SUBMITTEST = 60;
    public final static int HTTP_API_TESTHISTORY = 61;
    public final static int HTTP_API_NCETEXTUNIT = 40;
    public final static int HTTP_API_STT = 48;
    public final static int HTTP_API_BIJI = 65;
    public final static int HTTP_API_SEARCHWORD = 92;
    public final static int HTTP_API_SPOKENLIST = 64;
    public final static int HTTP_API_ALIPAY = 9;
    public final static int HTTP_API_ALIQUERYPAY = 10;
    public final static int HTTP_API_USERLOGIN = 11;
    public final static int HTTP_API_BOOKSTATUS = 14;
    public final static int HTTP_API_ADVS = 15;
    public final static int HTTP_API_APPVERSION = 16;
    public final static int HTTP_API_APPSTATUS = 17;
    public final static int HTTP_API_ORDERHIS = 18;
    public final static int HTTP_API_WXQUERYPAY = 37;


    /**
     * setCallback sends each HTTP_FUNC_ code as the funcid and uses it as the base of the what
     * code it posts back. The reply may echo any funcid from the code up to the code plus five, so
     * one request can reach the handler as several of these values. Only codes above 100 require a
     * non-zero user id. Codes 96 to 100 skip that test, which is what lets login (97) and user
     * creation (98) run before an id exists.
     */
    public final static int HTTP_FUNC_GETHTML = 96;
    public final static int HTTP_FUNC_APPLOGIN = 97;
    public final static int HTTP_FUNC_CREATEUSER = 98;
    public final static int HTTP_FUNC_DOWNLOADUPDATE = 99;
    public final static int HTTP_FUNC_LINE = 100;
    public final static int HTTP_FUNC_BOOKS = 102;
    public final static int HTTP_FUNC_BOOK_STATUS = 103;
    public final static int HTTP_FUNC_BOOK_TYPE=104;
    public final static int HTTP_FUNC_BOOK_LIST=105;
    public final static int HTTP_FUNC_BOOKDETAIL=106;
    public final static int HTTP_FUNC_WXQUERYORDER=107;
    public final static int HTTP_FUNC_ALIQUERYORDER=108;
    public final static int HTTP_FUNC_WXQUERYPAY=109;
    public final static int HTTP_FUNC_ALIQUERYPAY=110;
    public final static int HTTP_FUNC_ACTIVE_BYCODE=111;
    public final static int HTTP_FUNC_GETWXCODE=112;
    public final static int HTTP_FUNC_GETALICODE=113;
    public final static int HTTP_FUNC_COMFIRM_WXPAY=114;
    public final static int HTTP_FUNC_COMFIRM_ALIPAY=115;
    public final static int HTTP_FUNC_SERVICECODE=126;
    public final static int HTTP_FUNC_DDCATALOGUE=128;
    public final static int HTTP_FUNC_STT=129;
    public final static int HTTP_FUNC_WORDUNIT=130;
    public final static int HTTP_FUNC_WORDLIST=131;
    public final static int HTTP_FUNC_WORDTASK=132;
    public final static int HTTP_FUNC_TEXTUNIT=133;
    public final static int HTTP_FUNC_TEXTLIST=134;
    public final static int HTTP_FUNC_TESTUNIT=135;
    public final static int HTTP_FUNC_TESTLIST=136;
    public final static int HTTP_FUNC_TESTHISTORY=137;
    public final static int HTTP_FUNC_SUBMITTEST=138;
    public final static int HTTP_FUNC_ONEWORD=139;
    public final static int HTTP_FUNC_SIMILAR=140;
    public final static int HTTP_FUNC_WORDGROUP=141;
    public final static int HTTP_FUNC_ADDFAVORITE=142;
    public final static int HTTP_FUNC_SPOKENLIST=143;
    public final static int HTTP_FUNC_BIJIUNIT=144;
    public final static int HTTP_FUNC_BIJIITEMS=145;
    public final static int HTTP_FUNC_GAMEUNIT=153;
    public final static int HTTP_FUNC_GAMEWORDS=154;
    public final static int HTTP_FUNC_GETQCODE=155;
    public final static int HTTP_FUNC_LESSONUNIT=156;
    public final static int HTTP_FUNC_LESSONLIST=157;
    public final static int HTTP_FUNC_SLIDEEXER=158;
    public final static int HTTP_FUNC_UNITSECTIONS=159;
    public final static int HTTP_FUNC_SECTIONEXER=160;
    public final static int HTTP_FUNC_SUBMITSECTION=161;
    public final static int HTTP_FUNC_DOFAVORITE=162;
    public final static int HTTP_FUNC_RECORDUNIT=163;
    public final static int HTTP_FUNC_RECORDEXERS=164;
    public final static int HTTP_FUNC_DOERROR=165;
    public final static int HTTP_FUNC_FAVORITEUNIT=166;
    public final static int HTTP_FUNC_FAVORITEEXERS=167;
    public final static int HTTP_FUNC_PHONETICUNIT=168;
    public final static int HTTP_FUNC_GETWORDBYID=169;
    public final static int HTTP_FUNC_WORDEXERCISES=170;
    public final static int HTTP_FUNC_SEARCHDICT_BASE=171;
    public final static int HTTP_FUNC_SEARCHDICT_LIST=172;
    public final static int HTTP_FUNC_SEARCHDICT_NONE=173;
    public final static int HTTP_FUNC_BOOKINBOOK_TYPE=172;
    public final static int HTTP_FUNC_BOOKINBOOK_LIST=173;
    public final static int HTTP_FUNC_DICTWORDBOOK=174;
    public final static int HTTP_FUNC_DICTUSERWORD=175;
    public final static int HTTP_FUNC_DICTTRANSLATE=176;
    public final static int HTTP_FUNC_ALIFINDAUTH=124;
    public final static int HTTP_FUNC_ALIFINDPAY=125;
    public final static int HTTP_FUNC_WXFINDPAY=122;
    public final static int HTTP_FUNC_WXCODE=123;
    public final static int HTTP_FUNC_APPINFO=121;
    public final static int HTTP_FUNC_ORDERLIST=120;

    /**
     * Base of every setCallback endpoint; each caller appends a path such as Serve/userlogin2. It
     * is computed once, when the class loads, by passing a literal through MyApplication.url.
     */
    public final static String ApirootUrl = MyApplication.url("https://api.reader-app.example/v3/");

    /**
     * Decimal text of the user id, fixed when setAsyncHttpPost runs. setCallback parses it to
     * decide whether a funcId above 100 may go out, and sends it as the userid field.
     */
    public String m_userid;
    /**
     * Sent as appid on every setCallback request; the constructor fills it from the running
     * application's package info.
     */
    public String m_packagename;
    /**
     * Version code as text, sent as appversion on every setCallback request. transform_login and
     * transform_data put their own appversion into the map, but setCallback's later put overwrites
     * it with this value.
     */
    public String m_appversion;

    /**
     * Receives every result Message. It is bound once per instance and read by the callbacks when
     * replies arrive, which may be long after the call that started them.
     */
    private Handler handler;
    private String url = "";
    private RequestParams params = new RequestParams();

    /**
     * The constructor is private, so instances come only from getInstance, which also binds the
     * handler and user id. The version code is read through Transformfunc.getAppVersionCode with
     * the application context.
     */
    private AsyncHttpPost() {
        m_packagename = MyApplication.getInstance().getApplicationInfo().packageName;
        m_appversion=String.valueOf(Transformfunc.getAppVersionCode(MyApplication.applicationContext));
    }

    /**
     * Binds the handler and fixes the user id this instance will use. If the shared
     * MyApplication.m_User has no positive id, the method reads the int stored under UserID in the
     * app's shared preferences (0 if absent) and writes it back into that shared object, so other
     * readers of m_User see the restored id too. Example: m_ID 0 and a stored UserID of 42 give
     * m_userid "42". With nothing stored, it stays "0" and setCallback will refuse any funcId
     * above 100.
     */
    public void setAsyncHttpPost(Handler handler) {
        this.handler = handler;
        NewUserInfo user = MyApplication.m_User;
        if (user.m_ID <= 0) {
            SharedPreferences settings = SharedUtils.getSharedPreferences(MyApplication.getInstance());
            int uid = settings.getInt("UserID", 0);
            user.m_ID = uid;
        }
        m_userid = String.valueOf(user.m_ID);
    }

    /**
     * The returned instance holds the user id as it is at this moment. If a login later changes
     * MyApplication.m_User, setCallback requests carry the new id only from instances created
     * after that change.
     */
    public static AsyncHttpPost getInstance(Handler handler) {
        // one poster per call: a reply goes to the handler of the call that sent it
        AsyncHttpPost post = new AsyncHttpPost();
        post.setAsyncHttpPost(handler);
        return post;
    }

    /**
     * Reads the integer "result" field from a reply that may have text around its JSON object. It
     * cuts from the first '{' to the last '}' inclusive and parses that slice with fastjson.
     * Example: 'ok{"result":3}\n' gives 3. The text must contain a '{' before a '}', because an
     * indexOf of -1 makes substring throw. getInteger yields an Integer, so a reply with no result
     * field gives null, and unboxing that null to the int return type throws a
     * NullPointerException.
     */
    public int analysisData(String jsondata) {
        int index_begin = jsondata.indexOf("{");
        int index_end = jsondata.lastIndexOf("}");
        String str_m = jsondata.substring(index_begin, index_end + 1);
        JSONObject err = JSONObject.parseObject(str_m);
        return err.getInteger("result");
    }

    //读课外书
    public void books(final String unionid, final String user_id, final String grade, final String semester, final String publisher, String book_id) {
        // Fetches a list of books. grade, semester, publisher and book_id are sent only when
        // non-empty, so an empty string means no filter. None of the four may be null, because
        // equals is called on each. Example: grade "3" with the others empty posts grade, app_id,
        // user_id and token only. app_id is fixed at "499".
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("https://dict.reader-app.example/api/books"));
        if (!book_id.equals("")) {
            params.addBodyParameter("book_id", book_id);
        }
        if (!grade.equals("")) {
            params.addBodyParameter("grade", grade);
        }
        if (!semester.equals("")) {
            params.addBodyParameter("semester", semester);
        }
        if (!publisher.equals("")) {
            params.addBodyParameter("publisher", publisher);
        }
        params.addBodyParameter("app_id", "499");
        params.addBodyParameter("user_id", user_id);
        // The token is the MD5 of unionid, user_id and the string JDateKit.getCurrentYMDTime
        // returns, computed when the request is built. The reply check in onSuccess compares
        // against a different date form, getCurrentDMYTime, computed when the reply arrives.
        params.addBodyParameter("token", MD5Utils.encode(unionid + user_id + JDateKit.getCurrentYMDTime()));
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            // Per-request state for this callback: onError sets hasError, and result keeps the
            // accepted body. onFinished reads both but takes no action, so neither value leaves
            // this object.
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                // A null body sends nothing to the handler, unlike the other dictionary methods
                // below, which answer a null body with their negative code.
                if (result != null) {
                    Boolean ifright = false;
                    // The reply is accepted only if the xUtils cookie store holds a cookie named
                    // token_xx whose value equals MD5 of unionid, user_id and getCurrentDMYTime.
                    // The loop stops at the first matching cookie, and the store is shared by
                    // every request in the app.
                    for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                        String name = cookie.getName();
                        String value = cookie.getValue();
                        if (name.equals("token_xx") && value.equals(MD5Utils.encode(unionid + user_id + JDateKit.getCurrentDMYTime()))) {
                            ifright = true;
                            break;
                        }
                    }
                    if (ifright == true) {
                        this.result = result;
                        // An empty body, or exactly "[]", becomes what -1 with obj "", so the
                        // handler gets the failure code rather than an empty List. A body such as
                        // "[ ]" with a space passes this test and parses to an empty list.
                        if (this.result.equals("") || this.result.equals("[]")) {
                            Message msg = handler.obtainMessage(-1, "");
                            handler.sendMessage(msg);
                            return;
                        }
                        // The Message is obtained with obj "" and the parsed List<Book> then
                        // replaces that placeholder. This obtain-then-set pattern recurs in every
                        // callback in the class.
                        Message msg = handler.obtainMessage(1, "");
                        List<Book> Books = JSON.parseArray(this.result, Book.class);
                        msg.obj = Books;
                        handler.sendMessage(msg);
                    } else {
                        // On a cookie mismatch, obj carries a user-facing text instead of "". It
                        // is the only failure in this method that carries text.
                        Message msg = handler.obtainMessage(-1, "数据来源异常");
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    /**
     * Lists the units of one book. The cookie check is the same as in books. Success is what 2
     * with a List<Unit>; a null body and a cookie mismatch both give -2 with obj "". Unlike books,
     * an empty array is not singled out and parses to an empty list.
     */
    public void units(final String unionid, final String user_id, final String book_id) {
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("https://dict.reader-app.example/api/units"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("token", MD5Utils.encode(unionid + user_id + JDateKit.getCurrentYMDTime()));
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Boolean ifright = false;
                    for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                        String name = cookie.getName();
                        String value = cookie.getValue();
                        if (name.equals("token_xx") && value.equals(MD5Utils.encode(unionid + user_id + JDateKit.getCurrentDMYTime()))) {
                            ifright = true;
                            break;
                        }
                    }
                    if (ifright == true) {
                        this.result = result;
                        Message msg = handler.obtainMessage(2, "");
                        List<Unit> units = JSON.parseArray(this.result, Unit.class);
                        msg.obj = units;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-2, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-2, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    /**
     * Fetches the words of one unit as a single NewWordObj, sending what 3 on success and -3 on a
     * null body or a failed cookie check.
     */
    public void words(final String unionid, final String user_id, final String book_id, final String unit_id) {
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("https://dict.reader-app.example/get_dic/words"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("unit_id", unit_id);
        params.addBodyParameter("token", MD5Utils.encode(unionid + user_id + JDateKit.getCurrentYMDTime()));
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String res) {
                if (res != null) {
                    Boolean ifright = false;
                    for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                        String name = cookie.getName();
                        String value = cookie.getValue();
                        if (name.equals("token_xx") && value.equals(MD5Utils.encode(unionid + user_id + JDateKit.getCurrentDMYTime()))) {
                            ifright = true;
                            break;
                        }
                    }
                    if (ifright == true) {
                        // Empty-string example and textbook_example fields are rewritten to JSON
                        // null before parsing, so fastjson leaves those NewWordObj fields null.
                        // The match is literal, with exactly one space after the colon:
                        // '"example": ""' becomes '"example":null', while '"example":""' is left
                        // alone. The first pattern begins with a quote, so it cannot touch the
                        // textbook_example key, whose "example" follows an underscore.
                        result = res.replaceAll("\"example\": \"\"", "\"example\":null");
                        result = result.replaceAll("\"textbook_example\": \"\"", "\"textbook_example\":null");
                        Message msg = handler.obtainMessage(3, "");
                        NewWordObj word = JSON.parseObject(result, NewWordObj.class);
                        msg.obj = word;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-3, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-3, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    /**
     * Looks up one word, optionally within a book. book_id is sent only when it is non-null and
     * non-empty. Reply handling matches words, including the cookie check and the same example
     * rewrites, but reports what 5 or -5.
     */
    public void search(final String unionid, final String user_id, final String word, final String book_id) {
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("https://dict.reader-app.example/get_dic/search"));
        params.addBodyParameter("user_id", user_id);
        if (book_id != null && !book_id.equals("")) {
            params.addBodyParameter("book_id", book_id);
        }
        params.addBodyParameter("word", word);
        params.addBodyParameter("token", MD5Utils.encode(unionid + user_id + JDateKit.getCurrentYMDTime()));
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String res) {
                if (res != null) {
                    Boolean ifright = false;
                    for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                        String name = cookie.getName();
                        String value = cookie.getValue();
                        if (name.equals("token_xx") && value.equals(MD5Utils.encode(unionid + user_id + JDateKit.getCurrentDMYTime()))) {
                            ifright = true;
                            break;
                        }
                    }
                    if (ifright == true) {
                        result = res.replaceAll("\"example\": \"\"", "\"example\":null");
                        result = result.replaceAll("\"textbook_example\": \"\"", "\"textbook_example\":null");
                        Message msg = handler.obtainMessage(5, "");
                        NewWordObj word = JSON.parseObject(result, NewWordObj.class);
                        msg.obj = word;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-5, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-5, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //获取中文字典
    public void searchZh(final String unionid, final String user_id, final String word, final String book_id) {
        // Posts to the same search endpoint as search, but always adds book_id, even when it is
        // empty. The reply is parsed as WordZhObj with what 6 or -6. The example rewrites that
        // search applies are not done here.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("https://dict.reader-app.example/get_dic/search"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("word", word);
        params.addBodyParameter("token", MD5Utils.encode(unionid + user_id + JDateKit.getCurrentYMDTime()));
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Boolean ifright = false;
                    for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                        String name = cookie.getName();
                        String value = cookie.getValue();
                        if (name.equals("token_xx") && value.equals(MD5Utils.encode(unionid + user_id + JDateKit.getCurrentDMYTime()))) {
                            ifright = true;
                            break;
                        }
                    }
                    if (ifright == true) {
                        this.result = result;
                        Message msg = handler.obtainMessage(6, "");
                        WordZhObj word = JSON.parseObject(this.result, WordZhObj.class);
                        msg.obj = word;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-6, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-6, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    /**
     * Lists the words for one letter, parsed as a Zmword, with what 7 or -7. The token and cookie
     * check are the same as in books.
     */
    public void words_by_letter(final String unionid, final String user_id, final String letter) {
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("https://dict.reader-app.example/get_dic/words_by_letter"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("letter", letter);
        params.addBodyParameter("token", MD5Utils.encode(unionid + user_id + JDateKit.getCurrentYMDTime()));
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Boolean ifright = false;
                    for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                        String name = cookie.getName();
                        String value = cookie.getValue();
                        if (name.equals("token_xx") && value.equals(MD5Utils.encode(unionid + user_id + JDateKit.getCurrentDMYTime()))) {
                            ifright = true;
                            break;
                        }
                    }
                    if (ifright == true) {
                        this.result = result;
                        Message msg = handler.obtainMessage(7, "");
                        Zmword word = JSON.parseObject(this.result, Zmword.class);
                        msg.obj = word;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-7, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-7, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    /**
     * Sends free text in the text field and parses the reply as FanyiObj, with what 8 or -8, after
     * the same token_xx cookie check.
     */
    public void fanyi(final String unionid, final String user_id, final String text) {
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("https://dict.reader-app.example/get_dic/fanyi"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("text", text);
        params.addBodyParameter("token", MD5Utils.encode(unionid + user_id + JDateKit.getCurrentYMDTime()));
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Boolean ifright = false;
                    for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                        String name = cookie.getName();
                        String value = cookie.getValue();
                        if (name.equals("token_xx") && value.equals(MD5Utils.encode(unionid + user_id + JDateKit.getCurrentDMYTime()))) {
                            ifright = true;
                            break;
                        }
                    }
                    if (ifright == true) {
                        this.result = result;
                        Message msg = handler.obtainMessage(8, "");
                        FanyiObj word = JSON.parseObject(this.result, FanyiObj.class);
                        msg.obj = word;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-8, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-8, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //统一下单
    public void unifiedorder3(final String user_id, final String book_id, final String wxpay_book_id, final String diandu_pay_id) {
        // Places an order and passes the parsed PayMian to the handler as what 9. No token is sent
        // and no cookie is checked. diandu_pay_id is added only when it is non-null and non-empty.
        // A null body sends nothing, and this method has no negative code.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/unifiedorder3"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("wxpay_book_id", wxpay_book_id);
        if (diandu_pay_id != null && diandu_pay_id.length() > 0) {
            params.addBodyParameter("diandu_pay_id", diandu_pay_id);
        }
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    Message msg = handler.obtainMessage(9, "");
                    PayMian wxmain = JSON.parseObject(this.result, PayMian.class);

                    msg.obj = wxmain;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }
        });

    }

    //查询支付结果
    public void queryorder3(final String user_id, final String book_id, final String wx_book_id, final String out_trade_no) {
        // Queries an order. Any non-null body that does not contain the text "error" counts as
        // success and sends what 10 with no payload. A body containing "error" sends nothing, and
        // only a null body sends -10. The test is a plain substring match, so "error" anywhere in
        // the body, even inside a longer word, counts.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/queryorder3"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("wx_book_id", wx_book_id);
        params.addBodyParameter("out_trade_no", out_trade_no);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    if (!this.result.contains("error")) {
                        Message msg = handler.obtainMessage(10, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-10, "");
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            // The cached body is stored in result, but returning false still sends the request,
            // and onSuccess replaces result with the network body.
            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.
                this.result = result;
                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }
        });

    }

    //查询书的状态
    public void book_status(final String user_id, final String book_id) {
        // Fetches one book's status. A body containing "error" gives -14. Any other non-null body
        // is parsed as BookStatus and sent as 14. A null body sends nothing.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api//book_status"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    if (this.result.contains("error")) {
                        Message msg = handler.obtainMessage(-14, "");
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(14, "");
                        BookStatus book_status = JSON.parseObject(this.result, BookStatus.class);
                        msg.obj = book_status;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //读广告位
    public void ads() {
        // Reads advertising entries for a fixed appid. A null body, exactly "[]", or a body
        // containing "error" gives -15. Otherwise the body is parsed as a JSON array into
        // List<Ads> and sent as 15.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api//ads"));
        params.addBodyParameter("appid", "4993");
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null && !result.equals("[]")) {
                    this.result = result;
                    if (!this.result.contains("error")) {
                        Message msg = handler.obtainMessage(15, "");
                        List<Ads> ad = JSON.parseArray(this.result, Ads.class);
                        msg.obj = ad;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-15, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-15, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //读版本信息
    public void version() {
        // Fetches version information, with platform fixed to Android and a fixed book_id. The
        // result is an AppVersion with what 16; a null body, "[]", or a body containing "error"
        // gives -16.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api//version"));
        params.addBodyParameter("platform", "Android");
        params.addBodyParameter("book_id", "4993");
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null && !result.equals("[]")) {
                    this.result = result;
                    if (!this.result.contains("error")) {
                        Message msg = handler.obtainMessage(16, "");
                        AppVersion version = JSON.parseObject(this.result, AppVersion.class);
                        msg.obj = version;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-16, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-16, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //读app
    public void app() {
        // Fetches the app record for a fixed appid as AppTuijian, with what 17. A null body, "[]",
        // or any body containing "error" gives -17.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api//app"));
        params.addBodyParameter("appid", "49933");
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null && !result.equals("[]")) {
                    this.result = result;
                    if (!this.result.contains("error")) {
                        Message msg = handler.obtainMessage(17, "");
                        AppTuijian app = JSON.parseObject(this.result, AppTuijian.class);
                        msg.obj = app;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-17, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-17, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //获取订单
    public void myorder(String user_id) {
        // Lists the orders of user_id as List<UserOrder>, with what 18. An exact "[]" body yields
        // -18, the same code as a null body or a body containing "error", so the code alone does
        // not tell an empty list from a failure.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api//myorder"));
        params.addBodyParameter("user_id", user_id);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null && !result.equals("[]")) {
                    this.result = result;
                    if (!this.result.contains("error")) {
                        Message msg = handler.obtainMessage(18, "");
                        List<UserOrder> orders = JSON.parseArray(this.result, UserOrder.class);
                        msg.obj = orders;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-18, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-18, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //手机激活
    public void book_active(String user_id, String book_id, String code) {
        // Submits an activation code for a book. Success is what 19 with no payload. A body
        // containing "error" gives -19 with the body parsed as Err. A null body or exactly "[]"
        // sends nothing.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api//book_active"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("code", code);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null && !result.equals("[]")) {
                    this.result = result;
                    if (!this.result.contains("error")) {
                        Message msg = handler.obtainMessage(19, "");
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-19, "");
                        Err err = JSON.parseObject(this.result, Err.class);
                        msg.obj = err;
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //统一下单
    public void unifiedorder(final String user_id, final String book_id, final String wxpay_book_id, final String diandu_pay_id) {
        // Same request layout as unifiedorder3, on a different endpoint. The reply is parsed as
        // WxPay and reported as what 24, and a null body sends -24.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/unifiedorder"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("wxpay_book_id", wxpay_book_id);
        if (diandu_pay_id != null && diandu_pay_id.length() > 0) {
            params.addBodyParameter("diandu_pay_id", diandu_pay_id);
        }
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    Message msg = handler.obtainMessage(24, "");
                    WxPay wxmain = JSON.parseObject(this.result, WxPay.class);
                    msg.obj = wxmain;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(-24, "");
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            // Stores the cached body, but the network request still runs because false is
            // returned, and onSuccess overwrites result.
            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.
                this.result = result;
                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }
        });

    }

    //查询微信支付结果
    public void queryorder(final String user_id, final String book_id, final String wxpay_book_id, final String out_trade_no) {
        // Queries an order. Success needs the case-sensitive text "SUCCESS" somewhere in the body,
        // and then sends what 37 with no payload. A non-null body without that text sends nothing
        // at all.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/queryorder"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("wxpay_book_id", wxpay_book_id);
        params.addBodyParameter("out_trade_no", out_trade_no);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    if (this.result.contains("SUCCESS")) {
                        Message msg = handler.obtainMessage(37, "");
                        handler.sendMessage(msg);
                        return;
                    }
                } else {
                    Message msg = handler.obtainMessage(-37, "");
                    Err err = JSON.parseObject(this.result, Err.class);
                    msg.obj = err;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.
                this.result = result;
                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }
        });

    }

    //读app_share
    public void app_share() {
        // Reads share entries for a fixed app_id and parses any non-null body as a JSON array into
        // List<AppShare>, with what 38. Only a null body gives -38; there is no "error" text check
        // here.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/app_share"));
        params.addBodyParameter("app_id", "4993");
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    Message msg = handler.obtainMessage(38, "");
                    List<AppShare> app = JSON.parseArray(this.result, AppShare.class);
                    msg.obj = app;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(-38, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //按学生单词读生单词(分页)
    public void user_word_list(String user_id, String book_id, String page, String page_size) {
        // Reads one page of a user's word list. page and page_size are passed through as strings.
        // The reply is parsed as a FavResult with what 45, and a null body gives -45.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/user_word_list"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("page", page);
        params.addBodyParameter("page_size", page_size);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    Message msg = handler.obtainMessage(45, "");
                    FavResult fav = JSON.parseObject(this.result, FavResult.class);
                    msg.obj = fav;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(-45, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //按学生单词读生单词(按Unit)
    public void user_unit_word_list(String user_id, String book_id, String unit_id) {
        // Reads a user's words for one unit. The body must be longer than 50 characters to count
        // as data. Anything up to 50, such as "[]" (2 characters), gives -46. A longer body is
        // parsed as a JSON array into List<FavResult.WordsBean> and sent as 46.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/user_unit_word_list"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("unit_id", unit_id);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null && result.length() > 50) {
                    this.result = result;
                    Message msg = handler.obtainMessage(46, "");
                    List<FavResult.WordsBean> words = JSON.parseArray(this.result, FavResult.WordsBean.class);
                    msg.obj = words;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(-46, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //语音识别定义结果回调
    public void stt2(Context context, RequestParams params) {
        // Posts RequestParams built by the caller unchanged, so the caller supplies the URI and
        // every field. Replies are parsed as Stt with what 48. A null or empty body sends nothing.
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null && !result.equals("")) {
                    this.result = result;
                    // fastjson returns null for the text "null", so a body of exactly null sends
                    // -48 instead of an Stt.
                    if (JSON.parseObject(this.result) != null) {
                        Stt stt = JSON.parseObject(this.result, Stt.class);
                        Message msg = handler.obtainMessage(48, "");
                        msg.obj = stt;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-48, "");
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
                Message msg = handler.obtainMessage(-48, "");
                handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                this.result = result;
                return false;
            }
        });
    }

    //读取价格
    public void getQdsappPrice() {
        // Reads a price record for a fixed wx_book_id. The body counts as a price only if
        // "sale_price" occurs after index 0, and is then parsed as Qdprice with what 57. Other
        // bodies and a null body give -57. A JSON object body starts with '{', so the key can
        // never sit at index 0 there.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api//qdsapp_price"));
        params.addBodyParameter("wx_book_id", "385");
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    if (this.result.indexOf("sale_price") > 0) {
                        Message msg = handler.obtainMessage(57, "");
                        Qdprice qdp = JSON.parseObject(this.result, Qdprice.class);
                        msg.obj = qdp;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-57, "");
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-57, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                this.result = result;
                return false;
            }
        });
    }

    //注销用户
    public void user_off(String unionid) {
        // Requests removal of the account for unionid. The token is MD5 of a fixed prefix, the
        // unionid and "499". It contains no date, so it is identical on every call for one
        // unionid.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/user_off"));
        params.addBodyParameter("unionid", unionid);
        params.addBodyParameter("app_id", "499");
        params.addBodyParameter("token", MD5Utils.encode("TOKEN_SALT-" + unionid + "499"));

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    Err err = JSON.parseObject(this.result, Err.class);
                    // Success requires the reply to parse as Err with error text "0"; that gives
                    // 58. Any other parsed value gives -58. A null body sends nothing.
                    if (err != null && err.getError().equals("0")) {
                        Message msg = handler.obtainMessage(58, "");
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-58, "");
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //用户信息
    public void getUser(final String unionid) {
        // Fetches the user record, using the same fixed-prefix token as user_off. A non-null body
        // without the text "error" is parsed as UserInfo and sent as 11. Anything else, including
        // a null body, gives -11.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api//kuy_user"));
        params.addBodyParameter("unionid", unionid);
        params.addBodyParameter("app_id", "499");
        params.addBodyParameter("token", MD5Utils.encode("TOKEN_SALT-" + unionid + "499"));

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null && !result.contains("error")) {
                    this.result = result;
                    Message msg = handler.obtainMessage(11, "");
                    UserInfo user = JSON.parseObject(this.result, UserInfo.class);
                    msg.obj = user;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(-11, "");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //用户注册
    public void user_register(final String unionid, String wx_book_id) {
        // Registers a user. unionid and wx_book_id are each left out when null.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/kuy_user_register"));
        params.addBodyParameter("app_id", "499");
        if (unionid != null) {
            params.addBodyParameter("unionid", unionid);
        }
        if (wx_book_id != null) {
            params.addBodyParameter("wx_book_id", wx_book_id);
        }
        // This token mixes the fixed prefix with the date string from getCurrentYMDTime and "499".
        // It changes with the date and does not depend on unionid.
        params.addBodyParameter("token", MD5Utils.encode("TOKEN_SALT-" + JDateKit.getCurrentYMDTime() + "499"));
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    //如果解释出现异常
                    if (this.result.equals("") || this.result.indexOf("4002") >= 0) {
                        // An empty body, or "4002" anywhere in it, gives -12. Because the test is
                        // a substring search, 4002 inside any value of an otherwise normal body
                        // also selects this branch. Other non-null bodies are parsed as UserInfo
                        // and sent as 12.
                        Message msg = handler.obtainMessage(-12, "");
                        handler.sendMessage(msg);
                        return;
                    }

                    Message msg = handler.obtainMessage(12, "");
                    UserInfo user = JSON.parseObject(this.result, UserInfo.class);
                    msg.obj = user;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });
    }

    //查找微信订单
    public void wxfindorder(String user_id, String book_id, String wx_book_id) {
        // Looks up an order for a book. Any non-null body is parsed as WxPay with what 68, and a
        // null body gives -68. No error text is checked.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/wxfindorder"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("wx_book_id", wx_book_id);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    Message msg = handler.obtainMessage(68, "");
                    WxPay wxmain = JSON.parseObject(this.result, WxPay.class);
                    msg.obj = wxmain;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(-68, "");
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.
                this.result = result;
                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }
        });

    }

    //查找微信支付结果
    public void wfdqueryorder(String user_id, String book_id, String wxpay_book_id, String out_trade_no) {
        // Queries an order. A body containing "err" gives -69 with the body parsed as Err; that
        // substring also matches "error". Any other body is parsed as UserInfo and sent as 69.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/wfdqueryorder"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("wxpay_book_id", wxpay_book_id);
        params.addBodyParameter("out_trade_no", out_trade_no);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            // Returning false keeps the network request going. The cached body placed in result is
            // replaced when onSuccess runs.
            @Override
            public boolean onCache(String result) {
                this.result = result;
                return false;
            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    if (!this.result.contains("err")) {
                        Message msg = handler.obtainMessage(69, "");
                        UserInfo info = JSON.parseObject(this.result, UserInfo.class);
                        msg.obj = info;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-69, "");
                        Err err = JSON.parseObject(this.result, Err.class);
                        msg.obj = err;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-69, "");
                    Err err = JSON.parseObject(this.result, Err.class);
                    msg.obj = err;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }
        });

    }

    //查找支付宝订单
    public void alifdorder(String user_id, String book_id, String wx_book_id) {
        // Looks up an order on the second payment endpoint. The reply is parsed as PayMian with
        // what 70, and a null body gives -70.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/alifdorder"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("wx_book_id", wx_book_id);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    Message msg = handler.obtainMessage(70, "");
                    PayMian wxmain = JSON.parseObject(this.result, PayMian.class);
                    msg.obj = wxmain;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(-70, "");
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });

    }

    //查找支付宝支付结果
    public void alifdqueryorder(String user_id, String book_id, String wxpay_book_id, String out_trade_no) {
        // Same layout and reply rules as wfdqueryorder on its own endpoint: a body containing
        // "err" gives -71 with Err, and any other body gives 71 with UserInfo.
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/alifdqueryorder"));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("wxpay_book_id", wxpay_book_id);
        params.addBodyParameter("out_trade_no", out_trade_no);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public boolean onCache(String result) {
                this.result = result;
                return false;
            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    this.result = result;
                    if (!this.result.contains("err")) {
                        Message msg = handler.obtainMessage(71, "");
                        UserInfo info = JSON.parseObject(this.result, UserInfo.class);
                        msg.obj = info;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(-71, "");
                        Err err = JSON.parseObject(this.result, Err.class);
                        msg.obj = err;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(-71, "");
                    Err err = JSON.parseObject(this.result, Err.class);
                    msg.obj = err;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }
        });


    }

    //我的收藏相关
    public void favorite(String word_id, String en, String ipa, String phonetic, String pos, String zh, String textbook_zh, String dic_id, String user_id, String book_id, String unit_id, String unitname, String audio_us, String audio_uk, String image) {
        // Sends the full word record with action favorite to the shared word_operate endpoint,
        // which remove_favorite also uses with a different action. app_id is fixed at "499".
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/word_operate"));
        params.addBodyParameter("action", "favorite");
        params.addBodyParameter("en", en);
        params.addBodyParameter("ipa", ipa);
        params.addBodyParameter("phonetic", phonetic);
        params.addBodyParameter("pos", pos);
        params.addBodyParameter("zh", zh);
        params.addBodyParameter("textbook_zh", textbook_zh);
        params.addBodyParameter("unit_name", unitname);
        params.addBodyParameter("dic_id", dic_id);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("unit_id", unit_id);
        params.addBodyParameter("word_id", word_id);
        params.addBodyParameter("audio_us", audio_us);
        params.addBodyParameter("audio_uk", audio_uk);
        params.addBodyParameter("image", image);
        params.addBodyParameter("app_id", "499");

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                // Success needs "success" at an index above 0; the reply is then parsed as FavObj
                // and sent as 72. Other bodies, including a body that starts with that word, give
                // -72.
                if (result != null && result.indexOf("success") > 0) {
                    this.result = result;
                    Message msg = handler.obtainMessage(72, "");
                    FavObj info = JSON.parseObject(this.result, FavObj.class);
                    msg.obj = info;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(-72, "");
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                this.result = result;
                return false;
            }
        });

    }

    /**
     * Uses the word_operate endpoint with action remove_favorite and only the identifying fields
     * (en, dic_id, book, unit and word ids, user_id). Replies follow the favorite rules, but with
     * what 73 or -73.
     */
    public void remove_favorite(String en, String dic_id, String user_id, String book_id, String unit_id, String word_id) {
        RequestParams params = new RequestParams();
        params.setUri(MyApplication.url("http://legacy.reader-app.example/index.php/api/word_operate"));
        params.addBodyParameter("action", "remove_favorite");
        params.addBodyParameter("en", en);
        params.addBodyParameter("dic_id", dic_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("unit_id", unit_id);
        params.addBodyParameter("word_id", word_id);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("app_id", "499");
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                if (result != null && result.indexOf("success") > 0) {
                    this.result = result;
                    Message msg = handler.obtainMessage(73, "");
                    FavObj info = JSON.parseObject(this.result, FavObj.class);
                    msg.obj = info;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(-73, "");
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                this.result = result;
                return false;
            }
        });

    }

    /**
     * Common path for every map-based request. It stops early without a user id, adds the shared
     * fields to the caller's map, signs them, posts the map as JSON text, and checks the reply's
     * status, funcid window and nonce before sending the payload to the handler. The caller's map
     * is modified in place, so after the call it holds userid, time, nonce, signal and the other
     * added keys.
     */
    private void setCallback(final String uri, Map<String, String> parmMap, final int funcId, final File file, final String fileText) {
        //用户无效时不发请求
        if (funcId > 100) {
            // m_userid is parsed, so it must be numeric text. Example: m_userid "0" with funcId
            // 131 shows a toast ending in "0:131" and returns without sending a request or a
            // Message.
            if (Integer.parseInt(m_userid) == 0) {
                ToastMaker.showShortToast("用户信息无效，请退出App后重试。" + m_userid + ":" + funcId);
                return;
            }
        }

        // These puts come after the caller's entries and overwrite any keys with the same names.
        // For example, transform_login's appversion 101004 is replaced by m_appversion, and api is
        // set to "3" either way.
        parmMap.put("userid", m_userid);
        parmMap.put("appid", m_packagename);
        parmMap.put("appversion",m_appversion);
        parmMap.put("api", "3");

        // Whole seconds since the epoch, cast to int, sent as time.
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        parmMap.put("time", String.valueOf(timeStamp));
        parmMap.put("funcid", String.valueOf(funcId));

        //随机数,返回时校验
        final String randstr = Transformfunc.getNumSmallLetter(8);
        // An 8-character nonce from Transformfunc.getNumSmallLetter. It is final so the callback
        // can compare it with the one the server echoes.
        parmMap.put("nonce", randstr);

        //签名
        String sign = "";
        try {
            // The signature covers the map as it stands at this point, including time, funcid and
            // nonce but not signal, which is added afterwards. If Signal throws, sign stays empty
            // and the request still goes out with an empty signal field.
            sign = Transformfunc.Signal(parmMap, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        //如果有上传文件
        if (file != null) {
            // A request with a file becomes multipart, carrying AudioScore and FileText as body
            // fields. These are outside the JSON map, so the signature does not cover them.
            // audioscore is the only caller that passes a file.
            params.setMultipart(true);
            params.addBodyParameter("AudioScore", file);
            params.addBodyParameter("FileText", fileText);
        }

        // signal is added only after signing, so it is not part of its own input.
        parmMap.put("signal", sign);

        // The whole map travels as a single form field, JsonData, holding its fastjson
        // serialisation.
        params.addBodyParameter("JsonData", JSON.toJSONString(parmMap));
        params.setUri(uri);
        //超时设置
        params.setReadTimeout(30 * 1000);
        // The connect timeout, like the read timeout set above, is 30 seconds, given in
        // milliseconds.
        params.setConnectTimeout(30 * 1000);

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                // Only a non-empty body is parsed. A null or empty body sends -funcId, for example
                // -131 for a word list request.
                if (!TextUtils.isEmpty(result)) {
                    this.result = result;
                    JSONArray json = null;
                    try {
                        // The reply must be a top-level JSON array. Anything else raises a
                        // parse-error toast and returns without any Message.
                        json = new JSONArray(result);
                    } catch (JSONException e) {
                        Toast.makeText(x.app(), "解析数据错误。", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        return;
                    }

                    //[状态码(0成功), 错误文本, 返回funcid, nonce, 返回内容]
                    //解析第一段
                    int errCode = json.optInt(0, -1);
                    // The expected layout is [status, text, funcid, nonce, payload]. A missing
                    // status reads as -1, so an empty array [] fails here. A non-zero status shows
                    // the server's text as a toast and sends nothing.
                    String errText = json.optString(1, "");
                    if (errCode != 0) {
                        Toast.makeText(x.app(), errText, Toast.LENGTH_LONG).show();
                        return;
                    }

                    //返回的funcid须在funcId..funcId+5之间且nonce一致
                    int newFuncId = json.optInt(2, 0);
                    String newRandstr = json.optString(3, "");
                    // The echoed funcid must lie within funcId to funcId plus 5 and the nonce must
                    // match. Example: a request with 131 accepts a reply carrying 131 to 136. A
                    // reply carrying 137, or a different nonce, only raises a toast with the text
                    // field.
                    if (newFuncId < funcId || newFuncId > (funcId + 5) || !newRandstr.equals(randstr)) {
                        Toast.makeText(x.app(), errText, Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (handler != null) {
                        // what is the funcid the server echoed, which may differ from the
                        // request's. obj is element 4 as an org.json JSONArray, or null when that
                        // element is missing or not an array.
                        Message msg = handler.obtainMessage(newFuncId, "");
                        msg.obj = json.optJSONArray(4);
                        handler.sendMessage(msg);
                    }

                } else {
                    if (handler != null) {
                        Message msg = handler.obtainMessage(-funcId, "");
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures raise only a toast. No Message reaches the handler for this
                // request.
                hasError = true;
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }

            @Override
            public boolean onCache(String result) {
                // 得到缓存数据, 缓存过期后不会进入此方法.

                // 如果信任该缓存返回true, 将不再请求网络;
                // 否则返回false继续请求网络, 但会在请求头中加上ETag, Last-Modified等信息,
                // 如果服务端返回304则表示增量数据没有更新, 不会重复传输数据.
                return false;
            }
        });

    }

    //登录
    public void transform_login() {
        // Logs in by device id with funcId 97, which is at or below 100, so it runs even while
        // m_userid is "0". The appversion put here is later replaced by setCallback with
        // m_appversion.
        String deviceid = MyApplication.getInstance().m_DeviceID;
        int verCode = 101004;
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", deviceid);
        map.put("mobileinfo", Transformfunc.getMobileInfo());
        map.put("marketid", "A");
        map.put("advs", "1");
        map.put("api", "3");
        map.put("innerversion", "10100400");
        map.put("appversion", String.valueOf(verCode));

        // Replies to this request may come back with any what from 97 to 102.
        setCallback(ApirootUrl + "Serve/userlogin2", map, HTTP_FUNC_APPLOGIN, null, "");
    }

    //创建用户
    public void transform_data() {
        // Asks the server to create a user (funcId 98, so no user id is needed). It sends the
        // previously stored user id and book id as the old... fields, with fixed app and book
        // identifiers.
        String deviceid = MyApplication.getInstance().m_DeviceID;
        int verCode = 101004;
        // 取用户信息
        Map<String, String> map = new HashMap<>();

        // The stored user id text is parsed, so non-numeric text throws NumberFormatException. Any
        // value of 1 or less is sent as -1. Example: "0" and "1" both become "-1", while "57" goes
        // out as 57.
        int olduserid = Integer.parseInt(SharedUtils.getUserId(MyApplication.applicationContext));
        if (olduserid <= 1) {
            olduserid = -1;
        }
        map.put("oldappid", "499");
        map.put("olduserid", String.valueOf(olduserid));
        map.put("oldbookid", SharedUtils.getBookId(MyApplication.applicationContext));

        map.put("wx_bookid", "499");
        map.put("booktype", "0");

        map.put("deviceid", deviceid);
        map.put("marketid", "A");
        map.put("mobileinfo", Transformfunc.getMobileInfo());
        map.put("api", "3");
        map.put("innerversion", "10100400");
        map.put("appversion", String.valueOf(verCode));

        setCallback(ApirootUrl + "Transform/createuser", map, HTTP_FUNC_CREATEUSER, null, "");
    }

    //getdata电子书相关
    //books
    public void new_books(int market) {
        // The int argument goes out as the bookid field, with marketid fixed at "A". The request
        // uses funcId 102, so it needs a user id.
        Map<String, String> map = new HashMap<>();
        map.put("marketid", "A");
        map.put("bookid", String.valueOf(market));
        setCallback(ApirootUrl + "bookdata/bookinfo2", map, HTTP_FUNC_BOOKS, null, "");
    }

    //app
    public void appinfo() {
        // Sends only the fields setCallback adds, with funcId 121.
        Map<String, String> map = new HashMap<>();
        setCallback(ApirootUrl + "Serve/appinfo", map, HTTP_FUNC_APPINFO, null, "");
    }

    //查找支付宝用户
    public void findaliauth() {
        // Sends only the standard fields, to ALIpay/findaliauth with funcId 124.
        Map<String, String> map = new HashMap<>();
        setCallback(ApirootUrl + "ALIpay/findaliauth", map, HTTP_FUNC_ALIFINDAUTH, null, "");
    }

    //获取二维码
    public void qrcode() {
        // Sends only the standard fields, to WXpay/qrcode with funcId 123.
        Map<String, String> map = new HashMap<>();
        setCallback(ApirootUrl + "WXpay/qrcode", map, HTTP_FUNC_WXCODE, null, "");
    }

    //查找微信支付
    public void wxfindpay(String detailid) {
        // The detailid argument is sent as code, with funcId 122.
        Map<String, String> map = new HashMap<>();
        map.put("code", detailid);
        setCallback(ApirootUrl + "WXpay/findpay", map, HTTP_FUNC_WXFINDPAY, null, "");
    }

    //查找支付宝支付
    public void alifindpay(String merid) {
        // The merid argument is sent as aliuserid, with funcId 125.
        Map<String, String> map = new HashMap<>();
        map.put("aliuserid", merid);
        setCallback(ApirootUrl + "ALIpay/findpay", map, HTTP_FUNC_ALIFINDPAY, null, "");
    }

    //onewordinfo
    public void oneword(String word, String bookid) {
        // Queries one word within a book, with funcId 139. Replies may carry what 139 to 144.
        Map<String, String> map = new HashMap<>();
        map.put("word", word);
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "bookdata/query1word", map, HTTP_FUNC_ONEWORD, null, "");
    }

    //wordsimilar
    public void getsimilar(int similarid) {
        // The int similarid is sent as text, with funcId 140.
        Map<String, String> map = new HashMap<>();
        map.put("similarid", String.valueOf(similarid));
        setCallback(ApirootUrl + "bookdata/wordsimilar", map, HTTP_FUNC_SIMILAR, null, "");
    }

    //getwordgroup
    public void getwordgroup(int groupid) {
        // The int groupid is sent as text, with funcId 141.
        Map<String, String> map = new HashMap<>();
        map.put("groupid", String.valueOf(groupid));
        setCallback(ApirootUrl + "bookdata/wordgroup", map, HTTP_FUNC_WORDGROUP, null, "");
    }

    //audioscore
    public void audioscore(File uploadfile, String readtext) {
        // The only caller that passes a file. The file goes as the multipart AudioScore field,
        // readtext goes as FileText, and format is fixed to "Samr". funcId 129 needs a user id.
        Map<String, String> map = new HashMap<>();
        map.put("format", "Samr");
        setCallback(ApirootUrl + "Ufiles/audioscore", map, HTTP_FUNC_STT, uploadfile, readtext);
    }

    //addfavorite
    public void addfavorite(int bookid, String wordid, String unitid) {
        // Adds a word for a book and unit, sending the int bookid as text, with funcId 142.
        Map<String, String> map = new HashMap<>();
        map.put("wordid", wordid);
        map.put("unitid", unitid);
        map.put("bookid", String.valueOf(bookid));
        setCallback(ApirootUrl + "wordbook/addword", map, HTTP_FUNC_ADDFAVORITE, null, "");
    }

    //getbooktype
    public void book_type() {
        // Requests book types with marketid "A", using funcId 104.
        Map<String, String> map = new HashMap<>();
        map.put("marketid", "A");
        setCallback(ApirootUrl + "Transform/getbooktype", map, HTTP_FUNC_BOOK_TYPE, null, "");
    }

    //bookinbook_type
    public void bookinbook_type(String bookid) {
        // Requests types for one bookid, using funcId HTTP_FUNC_BOOKINBOOK_TYPE.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "Transform/bookinbook_type", map, HTTP_FUNC_BOOKINBOOK_TYPE, null, "");
    }

    //getddbooklist
    public void book_list(String bookTypes) {
        // bookTypes is sent as bookname, with querytype fixed at "1" and marketid "A", using
        // funcId 105.
        Map<String, String> map = new HashMap<>();
        map.put("marketid", "A");
        map.put("bookname", bookTypes);
        map.put("querytype", "1");
        setCallback(ApirootUrl + "bookdata/getddbooklist", map, HTTP_FUNC_BOOK_LIST, null, "");
    }

    //bookinbook_list
    public void bookinbook_list(String bookTypes, String bookid) {
        // bookTypes is sent as bookname, together with bookid, using funcId
        // HTTP_FUNC_BOOKINBOOK_LIST.
        Map<String, String> map = new HashMap<>();
        map.put("bookname", bookTypes);
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "Transform/bookinbook_list", map, HTTP_FUNC_BOOKINBOOK_LIST, null, "");
    }

    //book_status
    public void new_book_status(String bookids) {
        // The whole bookids string goes out as one bookid field, so any list separator has to
        // already be inside the string.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", bookids);
        setCallback(ApirootUrl + "Transform/book_status", map, HTTP_FUNC_BOOK_STATUS, null, "");
    }

    //获取服务激活码
    public void servicecode() {
        // Builds its fields from the shared user object (m_CurBookid, m_verResource, m_verData),
        // the platform SDK level, device info and id. It adds a number from Transformfunc.getNum
        // with bounds 100000 and 999999 as servcode. funcId 126.
        NewUserInfo user = MyApplication.m_User;
        String mobileinfo = Transformfunc.getMobileInfo();
        int servcode = Transformfunc.getNum(100000, 999999);
        String deviceid = MyApplication.getInstance().m_DeviceID;
        Map<String, String> map = new HashMap<>();
        map.put("marketid", "A");
        map.put("bookid", String.valueOf(user.m_CurBookid));
        map.put("versdk", String.valueOf(Build.VERSION.SDK_INT));
        map.put("verres", String.valueOf(user.m_verResource));
        map.put("verdata", String.valueOf(user.m_verData));
        map.put("mobileinfo", mobileinfo);
        map.put("deviceid", deviceid);
        map.put("servcode", String.valueOf(servcode));
        map.put("innerversion", "10100400");
        setCallback(ApirootUrl + "Serve/servicecode", map, HTTP_FUNC_SERVICECODE, null, "");
    }

    //购书相关
    //查询支付宝订单
    public void new_aliqueryorder(int order) {
        // The int argument is sent as bookid to ALIpay/querypay with funcId 108.
        // comfirm_alicodepay posts to the same path with a different funcId and extra fields.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", String.valueOf(order));
        setCallback(ApirootUrl + "ALIpay/querypay", map, HTTP_FUNC_ALIQUERYORDER, null, "");
    }

    //getbookdetail
    public void bookdetail(String bookid) {
        // Requests one book's details by bookid, with funcId 106.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "bookdata/bookdetail", map, HTTP_FUNC_BOOKDETAIL, null, "");
    }

    //wxreqpay / alireqpay
    public void payorder(int iwx, String bookid, String salePrice) {
        // The device id, held here in a local named unionid, is sent as deviceid, and salePrice as
        // saleprice. iwx 0 selects WXpay/wxreqpay with funcId 109; any other value selects
        // ALIpay/alireqpay with 110. Example: payorder(1, "12", "9.9") goes to the ALIpay path.
        String unionid = MyApplication.getInstance().m_DeviceID;
        //取用户信息
        Map<String, String> map = new HashMap<>();
        map.put("bookid", bookid);
        map.put("marketid", "A");
        map.put("deviceid", unionid);
        map.put("saleprice", String.valueOf(salePrice));
        if (iwx == 0) {
            setCallback(ApirootUrl + "WXpay/wxreqpay", map, HTTP_FUNC_WXQUERYPAY, null, "");
        } else {
            setCallback(ApirootUrl + "ALIpay/alireqpay", map, HTTP_FUNC_ALIQUERYPAY, null, "");
        }
    }

    //getpaycode
    public void getwxcode(int func, String saleprices) {
        // The int func is sent as bookid, alongside saleprices and the device id. funcId 112.
        String imei = MyApplication.getInstance().m_DeviceID;
        //取用户信息
        Map<String, String> map = new HashMap<>();
        map.put("bookid", String.valueOf(func));
        map.put("marketid", "A");
        map.put("saleprice", saleprices);
        map.put("deviceid", imei);
        setCallback(ApirootUrl + "WXpay/getpaycode", map, HTTP_FUNC_GETWXCODE, null, "");
    }

    public void getalicode(int func, String saleprices) {
        // Same fields as getwxcode, posted to ALIpay/getpaycode with funcId 113.
        String imei = MyApplication.getInstance().m_DeviceID;
        //取用户信息
        Map<String, String> map = new HashMap<>();
        map.put("bookid", String.valueOf(func));
        map.put("marketid", "A");
        map.put("saleprice", saleprices);
        map.put("deviceid", imei);
        setCallback(ApirootUrl + "ALIpay/getpaycode", map, HTTP_FUNC_GETALICODE, null, "");
    }

    //wx_query_recharge
    public void comfirm_wxcodepay(int bookid, String codepayid) {
        // codepayid is sent as tradeno to WXpay/querypay with funcId 114. new_wxqueryorder uses
        // the same path but sends only bookid, under 107.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", String.valueOf(bookid));
        map.put("marketid", "A");
        map.put("tradeno", codepayid);
        setCallback(ApirootUrl + "WXpay/querypay", map, HTTP_FUNC_COMFIRM_WXPAY, null, "");
    }

    //ali_query_recharge
    public void comfirm_alicodepay(int bookid, String codepayid) {
        // codepayid is sent as tradeno to ALIpay/querypay with funcId 115.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", String.valueOf(bookid));
        map.put("marketid", "A");
        map.put("tradeno", codepayid);

        setCallback(ApirootUrl + "ALIpay/querypay", map, HTTP_FUNC_COMFIRM_ALIPAY, null, "");
    }

    //查询微信订单
    public void new_wxqueryorder(int orderno) {
        // The int argument is sent as bookid with funcId 107. Replies may carry what 107 to 112, a
        // range that includes the codes of other payment requests.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", String.valueOf(orderno));
        setCallback(ApirootUrl + "WXpay/querypay", map, HTTP_FUNC_WXQUERYORDER, null, "");
    }

    //订单记录
    public void new_myorder() {
        // Reads the order list using only the standard fields, with funcId 120.
        Map<String, String> map = new HashMap<>();
        setCallback(ApirootUrl + "userdata/getpays", map, HTTP_FUNC_ORDERLIST, null, "");
    }

    //任务系统
    //打卡数读取
    public void wordunits(String bookid) {
        // Requests word units for a book with marketid "A", using funcId 130.
        Map<String, String> map = new HashMap<>();
        map.put("marketid", "A");
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "bookdata/wordunit2", map, HTTP_FUNC_WORDUNIT, null, "");
    }

    //wordlist
    public void wordlist(String unitids, int istart) {
        // With istart above 0, exercise options are added. Example: istart 3 sends exercise "3", a
        // fixed type list, count "2" and random "1". With istart 0 or below, only unitid is sent.
        // funcId 131.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitids);
        if (istart > 0) {
            map.put("exercise", String.valueOf(istart));
            map.put("type", "(1,2,3,4,5,6)");
            map.put("count", "2");
            map.put("random", "1");
        }
        setCallback(ApirootUrl + "bookdata/wordlist3", map, HTTP_FUNC_WORDLIST, null, "");
    }

    //word_task
    public void completed_task1(String unitid, String wordid, String taskid, String score) {
        // completed_task1, completed_task2 and completed_task3 post to the same endpoint with
        // funcId 132. They differ only in the key of the score field: examplescore here, readscore
        // and writescore in the other two. taskid is sent as excount.
        Map<String, String> map = new HashMap<>();

        map.put("unitid", unitid);
        map.put("wordid", wordid);
        map.put("excount", taskid);
        map.put("examplescore", score);
        setCallback(ApirootUrl + "Transform/word_task", map, HTTP_FUNC_WORDTASK, null, "");
    }

    //word_task2
    public void completed_task2(String unitid, String wordid, String taskid, String score) {
        // Sends the score as readscore; the other fields match completed_task1.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);
        map.put("wordid", wordid);
        map.put("excount", taskid);
        map.put("readscore", score);
        setCallback(ApirootUrl + "Transform/word_task", map, HTTP_FUNC_WORDTASK, null, "");
    }

    //word_task3
    public void completed_task3(String unitid, String wordid, String taskid, String score) {
        // Sends the score as writescore; the other fields match completed_task1.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);
        map.put("wordid", wordid);
        map.put("excount", taskid);
        map.put("writescore", score);
        setCallback(ApirootUrl + "Transform/word_task", map, HTTP_FUNC_WORDTASK, null, "");
    }

    //阅读
    //getdata电子书相关
    public void textunits(String bookid) {
        // Requests text units for a book with marketid "A", using funcId 133.
        Map<String, String> map = new HashMap<>();
        map.put("marketid", "A");
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "bookdata/textbookunit", map, HTTP_FUNC_TEXTUNIT, null, "");
    }

    //sentancelist
    public void sentancelist(String unitid) {
        // Requests the sentence list of one unit with funcId 134.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);
        setCallback(ApirootUrl + "bookdata/sentancelist", map, HTTP_FUNC_TEXTLIST, null, "");
    }

    public void spokenlist(String bookid) {
        // Requests the spoken list for a book with funcId 143.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "Transform/spokenlist", map, HTTP_FUNC_SPOKENLIST, null, "");
    }

    //测试
    //ExerciseUnit
    public void testunits(String bookid) {
        // Requests exercise units for a book with marketid "A", using funcId 135.
        Map<String, String> map = new HashMap<>();
        map.put("marketid", "A");
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "exerdata/exerunit", map, HTTP_FUNC_TESTUNIT, null, "");
    }

    //get_testlist
    public void get_testlist(String unitid) {
        // Asks for 20 exercises of one unit, in random order, restricted to a fixed type list.
        // funcId 136.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);
        map.put("count", "20");
        map.put("typelist", "(1,2,3,4,5,6,9,10,11,12,13,16)");
        map.put("random", "1");
        setCallback(ApirootUrl + "exerdata/exerlist", map, HTTP_FUNC_TESTLIST, null, "");
    }

    //submit_jsontest
    public void submittest(String unitId, String jsonanswer, String score, String usetime, String percent) {
        // jsonanswer is stored as a string value in the map, so inside JsonData it appears as
        // escaped JSON text, not as a nested object. usetime is sent as usetimes and percent as
        // rightrate. funcId 138.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitId);
        map.put("score", score);
        map.put("usetimes", usetime);
        map.put("rightrate", percent);
        map.put("answers", jsonanswer);
        setCallback(ApirootUrl + "exerdata/submitjsontest", map, HTTP_FUNC_SUBMITTEST, null, "");
    }

    //exerrecord
    public void testhistory(String unitId) {
        // Reads the exercise records of one unit with funcId 137.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitId);
        setCallback(ApirootUrl + "exerdata/getexerrecord", map, HTTP_FUNC_TESTHISTORY, null, "");
    }

    //笔记
    //XBNoteUnit
    public void bijiunits(String bookid) {
        // Requests note units for a book with marketid "A", using funcId 144.
        Map<String, String> map = new HashMap<>();
        map.put("marketid", "A");
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "bookdata/noteunit", map, HTTP_FUNC_BIJIUNIT, null, "");
    }

    //XBNotes
    public void bijiitems(String unitid) {
        // Requests the notes of one unit with funcId 145.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);

        setCallback(ApirootUrl + "bookdata/XBNotes", map, HTTP_FUNC_BIJIITEMS, null, "");
    }

    //拼词游戏系列
    //game/gameunit
    public void gameunits(String bookid, int gametype) {
        // Sends gametype as text together with the book and marketid "A", using funcId 153.
        Map<String, String> map = new HashMap<>();
        map.put("marketid", "A");
        map.put("bookid", bookid);
        map.put("gametype", String.valueOf(gametype));
        setCallback(ApirootUrl + "game/gameunit", map, HTTP_FUNC_GAMEUNIT, null, "");
    }

    //game/gameword
    public void gamewords(String unitid) {
        // Requests game words for one unit with funcId 154.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);
        setCallback(ApirootUrl + "game/gameword", map, HTTP_FUNC_GAMEWORDS, null, "");
    }

    //qrcode
    public void service_qcode() {
        // Sends only the standard fields, to Ufiles/getqcode with funcId 155.
        Map<String, String> map = new HashMap<>();
        setCallback(ApirootUrl + "Ufiles/getqcode", map, HTTP_FUNC_GETQCODE, null, "");
    }

    //微课系列
    //Lesson/lessonunit
    public void LessonUnit(String bookid) {
        // Requests lesson units for a book with marketid "A", using funcId 156.
        Map<String, String> map = new HashMap<>();
        map.put("marketid", "A");
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "Lesson/lessonunit", map, HTTP_FUNC_LESSONUNIT, null, "");
    }

    //lessonlist
    public void LessonList(String bookid, String unitid) {
        // Requests the lessons of one unit within a book, with funcId 157.
        Map<String, String> map = new HashMap<>();
        map.put("marketid", "A");
        map.put("bookid", bookid);
        map.put("unitid", unitid);
        setCallback(ApirootUrl + "Lesson/lessonlist", map, HTTP_FUNC_LESSONLIST, null, "");
    }

    //slideexer
    public void Slideexer(String id) {
        // The id argument is sent as lessonid, with a fixed type list. funcId 158.
        Map<String, String> map = new HashMap<>();
        map.put("lessonid", id);
        map.put("typelist", "(1,2,3,4,5,6)");
        setCallback(ApirootUrl + "Lesson/slideexer", map, HTTP_FUNC_SLIDEEXER, null, "");
    }

    //unitsections
    public void TestSections(String unitid) {
        // Requests the sections of one unit with funcId 159.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);
        setCallback(ApirootUrl + "Lesson/unitsections", map, HTTP_FUNC_UNITSECTIONS, null, "");
    }

    //sectionexer
    public void SectionQuiz(String sectionid) {
        // Requests a section's exercises with random "0" and count "0" and a fixed type list,
        // using funcId 160.
        Map<String, String> map = new HashMap<>();
        map.put("sectionid", sectionid);
        map.put("typelist", "(1,3,9)");
        map.put("random", "0");
        map.put("count", "0");
        setCallback(ApirootUrl + "Lesson/sectionexer", map, HTTP_FUNC_SECTIONEXER, null, "");
    }

    //submitsection
    public void SubmitSection(Map<String, String> map) {
        // Sends the caller's own map. setCallback adds its fields to that same map object, so the
        // caller sees userid, time, nonce, signal and the rest in it afterwards.
        setCallback(ApirootUrl + "Lesson/submitsection", map, HTTP_FUNC_SUBMITSECTION, null, "");
    }

    //addfavorite
    public void DoFavorite(String unitid, String exerid, String exertype) {
        // Marks an exercise as a favourite by unit, exercise id and type, using funcId 162.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);
        map.put("exerid", exerid);
        map.put("exertype", exertype);
        setCallback(ApirootUrl + "Lesson/addfavorite", map, HTTP_FUNC_DOFAVORITE, null, "");
    }

    //recordunit
    public void RecordUnit(String bookid) {
        // Requests record units for a book with funcId 163.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "Lesson/recordunit", map, HTTP_FUNC_RECORDUNIT, null, "");
    }

    //recordexer
    public void RecordExers(String unitid) {
        // Requests the recorded exercises of one unit with funcId 164.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);
        setCallback(ApirootUrl + "Lesson/recordexer", map, HTTP_FUNC_RECORDEXERS, null, "");
    }

    //adderror
    public void DoError(String unitid, String exerid, String exertype, String ifright, String answer) {
        // Reports one answered exercise: unit, id, type, the ifright flag and the answer text, all
        // as strings. funcId 165.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);
        map.put("exerid", exerid);
        map.put("exertype", exertype);
        map.put("ifright", ifright);
        map.put("answer", answer);
        setCallback(ApirootUrl + "Lesson/adderror", map, HTTP_FUNC_DOERROR, null, "");
    }

    //favoriteunit
    public void FavoriteUnit(String bookid) {
        // Requests favourite units for a book with funcId 166.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "Lesson/favoriteunit", map, HTTP_FUNC_FAVORITEUNIT, null, "");
    }

    //favoriteexers
    public void FavoriteExers(String unitid) {
        // Requests the favourite exercises of one unit with funcId 167.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);
        setCallback(ApirootUrl + "Lesson/favoriteexer", map, HTTP_FUNC_FAVORITEEXERS, null, "");
    }

    //phoneticunit 音标
    public void PhoneticUnit(String bookid) {
        // Requests phonetic units for a book with funcId 168.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "bookdata/phoneticunit", map, HTTP_FUNC_PHONETICUNIT, null, "");
    }

    //单词游戏系列
    //wordexercises
    public void WordExercises(String wordId) {
        // Requests the exercises of one word with count "0", random "0" and a fixed type list,
        // using funcId 170.
        Map<String, String> map = new HashMap<>();
        map.put("wordid", wordId);
        map.put("type", "(4,8,17)");
        map.put("count", "0");
        map.put("random", "0");
        setCallback(ApirootUrl + "exerdata/wordexercises", map, HTTP_FUNC_WORDEXERCISES, null, "");
    }

    //神笔点读系列
    //checkdict
    public void searchdictid(String wordinunitid) {
        // searchdictid, searchdicten and searchdictzh all use funcId 171, so their replies may
        // arrive with any what from 171 to 176. The server's echoed funcid, not the method called,
        // decides the code the handler sees.
        Map<String, String> map = new HashMap<>();
        map.put("wordinunitid", wordinunitid);
        setCallback(ApirootUrl + "Picturedict/searchid", map, HTTP_FUNC_SEARCHDICT_BASE, null, "");
    }

    public void searchdicten(String word, String bookid) {
        // Searches by English word within a book, using the shared search code 171.
        Map<String, String> map = new HashMap<>();
        map.put("word", word);
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "Picturedict/searchen", map, HTTP_FUNC_SEARCHDICT_BASE, null, "");
    }

    public void searchdictzh(String word, String bookid) {
        // Searches by Chinese word within a book, using the shared search code 171.
        Map<String, String> map = new HashMap<>();
        map.put("word", word);
        map.put("bookid", bookid);
        setCallback(ApirootUrl + "Picturedict/searchzh", map, HTTP_FUNC_SEARCHDICT_BASE, null, "");
    }

    public void dictwordbook() {
        // Sends only the standard fields, with funcId 174.
        Map<String, String> map = new HashMap<>();
        setCallback(ApirootUrl + "Picturedict/wordbook", map, HTTP_FUNC_DICTWORDBOOK, null, "");
    }

    public void dictwordlist(String unitid) {
        // Reuses HTTP_FUNC_WORDLIST (131), the code wordlist also uses, so the handler cannot tell
        // their replies apart by what alone.
        Map<String, String> map = new HashMap<>();
        map.put("unitid", unitid);
        setCallback(ApirootUrl + "Picturedict/wordlist", map, HTTP_FUNC_WORDLIST, null, "");
    }

    public void letterwords(String letter, String bookid) {
        // Also uses 131, sending letter and bookid to a different endpoint than wordlist and
        // dictwordlist.
        Map<String, String> map = new HashMap<>();
        map.put("bookid", bookid);
        map.put("letter", letter);
        setCallback(ApirootUrl + "Picturedict/dictletterwords", map, HTTP_FUNC_WORDLIST, null, "");
    }

    public void dictgetuserword(int iPage, int pageSize) {
        // The ints iPage and pageSize are sent as pageindex and pagesize text, with funcId 175.
        Map<String, String> map = new HashMap<>();
        map.put("pageindex", String.valueOf(iPage));
        map.put("pagesize", String.valueOf(pageSize));
        setCallback(ApirootUrl + "Picturedict/getuserword", map, HTTP_FUNC_DICTUSERWORD, null, "");
    }

    public void dicttranslate(String word, String from) {
        // Sends the word and its from value with funcId 176.
        Map<String, String> map = new HashMap<>();
        map.put("word", word);
        map.put("from", from);
        setCallback(ApirootUrl + "Picturedict/dicttranslate", map, HTTP_FUNC_DICTTRANSLATE, null, "");
    }

    public void gethtml(String filename) {
        // funcId 96 is at or below 100, so this request goes out even while the user id is 0.
        Map<String, String> map = new HashMap<>();
        map.put("filename", filename);
        setCallback(ApirootUrl + "Ufiles/gethtml", map, HTTP_FUNC_GETHTML, null, "");
    }
}
