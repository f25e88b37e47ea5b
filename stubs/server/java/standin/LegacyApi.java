// Stand-in for the app's legacy host (/index.php/api/..., also reached as "api//x") and its speech host
// (/index.php/api/stt), used by tests and the start command. Form posts answered with the JSON the app's
// fastjson beans read (UserInfo, BookStatus, Ads, AppVersion, AppTuijian, AppShare, FavResult, FavObj, Err, Stt).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.Data.num;
import static standin.Data.s;

final class LegacyApi {

    private LegacyApi() {
    }

    private static final String APP_ID = "499";

    static StandInServer.Response handle(StandInServer s, StandInServer.Request req) {
        String name = req.path.substring("/index.php/api/".length());
        switch (name) {
            case "kuy_user_register":
                return register(s, req);
            case "kuy_user":
                return user(s, req);
            case "user_off":
                return userOff(s, req);
            case "book_status":
                return bookStatus(s, req);
            case "ads":
                return ads(s, req);
            case "version":
                return version(s, req);
            case "app":
                return app(s);
            case "app_share":
                return appShare(s, req);
            case "user_word_list":
                return userWordList(s, req);
            case "user_unit_word_list":
                return userUnitWordList(s, req);
            case "word_operate":
                return wordOperate(s, req);
            case "unifiedorder3":
                return Billing.aliOrder(s, req);
            case "queryorder3":
                return Billing.aliQuery(s, req);
            case "unifiedorder":
                return Billing.wxOrder(s, req);
            case "queryorder":
                return Billing.wxQuery(s, req);
            case "myorder":
                return Billing.myOrders(s, req);
            case "qdsapp_price":
                return Billing.qdsappPrice(s, req);
            default:
                return error("error", "接口不存在：" + name);
        }
    }

    static StandInServer.Response error(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return StandInServer.Response.json(m);
    }

    // ---- users ----

    private static Map<String, Object> userInfo(StandInServer.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(u.id));
        m.put("unionid", u.unionid);
        m.put("book_id", APP_ID);
        m.put("nickname", u.nickname);
        m.put("headimgurl", "");
        return m;
    }

    //token = MD5("TOKEN_SALT-" + yyyyMMdd + "499"); 不对时答 4002
    private static StandInServer.Response register(StandInServer s, StandInServer.Request req) {
        if (!StandInServer.md5("TOKEN_SALT-" + StandInServer.ymd() + APP_ID).equals(req.param("token"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("error", 4002);
            m.put("msg", "token error");
            return StandInServer.Response.json(m);
        }
        return StandInServer.Response.json(userInfo(s.registerLegacy(req.param("unionid"))));
    }

    private static boolean userToken(StandInServer.Request req) {
        return StandInServer.md5("TOKEN_SALT-" + req.param("unionid") + APP_ID).equals(req.param("token"));
    }

    //token 对而本服务器还不认识这个 unionid 时(如它重启过)照旧接口的注册记下它
    private static StandInServer.Response user(StandInServer s, StandInServer.Request req) {
        if (!userToken(req) || req.param("unionid").isEmpty()) {
            return error("error", "用户不存在");
        }
        return StandInServer.Response.json(userInfo(s.registerLegacy(req.param("unionid"))));
    }

    //Err{error:"0"} 为注销成功
    private static StandInServer.Response userOff(StandInServer s, StandInServer.Request req) {
        StandInServer.User u = s.userByUnionid(req.param("unionid"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (!userToken(req) || u == null) {
            m.put("error", "1");
            m.put("msg", "用户不存在");
        } else {
            s.removeUser(u);
            m.put("error", "0");
            m.put("msg", "ok");
        }
        return StandInServer.Response.json(m);
    }

    // ---- app ----

    //BookStatus{active}: 有这本书的已付订单时为 true; 没有这本书时答 error(客户端走 -14)
    private static StandInServer.Response bookStatus(StandInServer s, StandInServer.Request req) {
        if (s.data.book(req.param("book_id")) == null) {
            return error("error", "书本不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("book_id", req.param("book_id"));
        m.put("user_id", req.param("user_id"));
        m.put("active", Billing.paidOrder(s, req.param("user_id"), req.param("book_id")) != null);
        return StandInServer.Response.json(m);
    }

    //Ads: info "a" 为欢迎页广告, "b" 为首页广告
    private static StandInServer.Response ads(StandInServer s, StandInServer.Request req) {
        List<Object> l = new ArrayList<>();
        for (JSONObject a : s.data.objs("ads")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("photo", s(a, "photo"));
            m.put("link", req.base() + s(a, "link"));
            m.put("info", s(a, "info"));
            l.add(m);
        }
        return StandInServer.Response.json(l);
    }

    private static StandInServer.Response version(StandInServer s, StandInServer.Request req) {
        JSONObject app = s.data.obj("app");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version_code", num(s(app, "version_code"), 0));
        m.put("info", s(app, "info"));
        m.put("open_qq_url", req.base() + "/Ufiles/wxlink?appid=com.fenvenex.xxyytjxxcd&source=update");
        return StandInServer.Response.json(m);
    }

    //AppTuijian{content}: 按 "#" 分开的下架出版社; 含 "free" 时全部免费
    private static StandInServer.Response app(StandInServer s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", s(s.data.obj("app"), "content"));
        return StandInServer.Response.json(m);
    }

    private static StandInServer.Response appShare(StandInServer s, StandInServer.Request req) {
        List<Object> l = new ArrayList<>();
        for (JSONObject a : s.data.objs("share")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("info", s(a, "info"));
            m.put("photo", req.base() + "/upload/share/" + s(a, "photo"));
            m.put("link", req.base() + s(a, "link"));
            l.add(m);
        }
        return StandInServer.Response.json(l);
    }

    // ---- favourites (FavResult, FavResult.WordsBean, FavObj) ----

    static boolean isFav(StandInServer s, String userId, String dicId) {
        for (Map<String, String> f : s.favsOf(userId)) {
            if (f.get("dic_id").equals(dicId)) {
                return true;
            }
        }
        return false;
    }

    private static final String[] BEAN = {"en", "ipa", "phonetic", "textbook_zh", "zh", "pos", "unit_name", "dic_id", "book_id", "unit_id", "word_id", "audio_uk", "audio_us", "image"};

    private static Map<String, Object> bean(Map<String, String> f) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : BEAN) {
            m.put(k, f.get(k));
        }
        return m;
    }

    //新收藏的在前
    private static List<Map<String, String>> favs(StandInServer s, String userId, String bookId, String unitId) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> f : s.favsOf(userId)) {
            if ((bookId == null || bookId.isEmpty() || bookId.equals(f.get("book_id")))
                    && (unitId == null || unitId.equals(f.get("unit_id")))) {
                l.add(0, f);
            }
        }
        return l;
    }

    //FavResult{page, total, words}
    private static StandInServer.Response userWordList(StandInServer s, StandInServer.Request req) {
        int page = Math.max(1, num(req.param("page"), 1));
        int size = Math.max(1, num(req.param("page_size"), 20));
        List<Map<String, String>> all = favs(s, req.param("user_id"), req.param("book_id"), null);
        List<Object> words = new ArrayList<>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            words.add(bean(all.get(i)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("page", String.valueOf(page));
        m.put("total", String.valueOf(all.size()));
        m.put("words", words);
        return StandInServer.Response.json(m);
    }

    //[WordsBean], 没有时 "[]"
    private static StandInServer.Response userUnitWordList(StandInServer s, StandInServer.Request req) {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> f : favs(s, req.param("user_id"), req.param("book_id"), req.param("unit_id"))) {
            l.add(bean(f));
        }
        return StandInServer.Response.json(l);
    }

    //action=favorite / remove_favorite; FavObj{error:0, msg:"success"}
    private static StandInServer.Response wordOperate(StandInServer s, StandInServer.Request req) {
        String user = req.param("user_id");
        String dicId = req.param("dic_id");
        String en = req.param("en");
        Map<String, Object> m = new LinkedHashMap<>();
        if (user.isEmpty() || (dicId.isEmpty() && en.isEmpty())) {
            m.put("error", 1);
            m.put("msg", "参数错误");
            return StandInServer.Response.json(m);
        }
        List<Map<String, String>> mine = s.favsOf(user);
        boolean removed = false;
        for (Iterator<Map<String, String>> it = mine.iterator(); it.hasNext(); ) {
            Map<String, String> f = it.next();
            boolean same = dicId.isEmpty() ? en.equals(f.get("en")) : dicId.equals(f.get("dic_id"));
            if (same && ("remove_favorite".equals(req.param("action"))
                    || (req.param("book_id").equals(f.get("book_id")) && req.param("unit_id").equals(f.get("unit_id"))))) {
                it.remove();
                removed = true;
            }
        }
        if ("favorite".equals(req.param("action"))) {
            Map<String, String> f = new LinkedHashMap<>();
            for (String k : BEAN) {
                f.put(k, req.param(k));
            }
            f.put("time", StandInServer.time(System.currentTimeMillis()));
            mine.add(f);
            m.put("error", 0);
            m.put("msg", "success");
        } else if ("remove_favorite".equals(req.param("action")) && removed) {
            m.put("error", 0);
            m.put("msg", "success");
        } else {
            m.put("error", 1);
            m.put("msg", "没有这个生词");
        }
        return StandInServer.Response.json(m);
    }

    // ---- speech ----

    //multipart: audio(文件), text, format -> Stt{out_text, rate, in_text, index_}
    static StandInServer.Response stt(StandInServer s, StandInServer.Request req) {
        String text = req.param("text");
        int score = score(req.files.get("audio"), text);
        Map<String, Object> m = new LinkedHashMap<>();
        // In this stub out_text never holds recognised speech. It echoes the submitted text when
        // the length-based score reaches 60 and is empty otherwise, so a recording of the wrong
        // words with the right length still comes back as the expected text, whereas a speech
        // recogniser returns what it heard.
        m.put("out_text", score >= 60 ? text : "");
        m.put("rate", score);
        m.put("in_text", text);
        m.put("index_", 0);
        return StandInServer.Response.json(m);
    }

    //朗读评分的替身: 录音时长(AMR 12.2k, 每秒约 1600 字节)与文字应读时长越接近分越高, 40..100; 没有录音为 0
    static int score(byte[] audio, String text) {
        if (audio == null || audio.length <= 6) {
            return 0;
        }
        double secs = (audio.length - 6) / 1600.0;
        String t = text == null ? "" : text.trim();
        int words = t.isEmpty() ? 1 : t.split("\\s+").length;
        double expect = 0.4 + 0.6 * words;
        double ratio = Math.min(secs, expect) / Math.max(secs, expect);
        return (int) Math.round(40 + 60 * ratio);
    }
}
