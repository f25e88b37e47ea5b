// Stand-in for the app's signed API host (/v3/...), used by tests and the start command.
// Request: form field JsonData = JSON object of strings with funcid, nonce and signal
// (signal = MD5 of the other entries sorted by key, joined "k=v&k=v"). Reply: [status, text, funcid, nonce, payload].
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static standin.Data.num;
import static standin.Data.s;

final class SignedApi {

    private SignedApi() {
    }

    //一次请求: 参数、用户、返回码
    static final class Call {
        final StandInServer s;
        final StandInServer.Request req;
        final Map<String, String> m;
        final String user;
        final int funcid;

        Call(StandInServer s, StandInServer.Request req, Map<String, String> m) {
            this.s = s;
            this.req = req;
            this.m = m;
            this.user = p("userid");
            this.funcid = num(p("funcid"), 0);
        }

        String p(String k) {
            String v = m.get(k);
            return v == null ? "" : v;
        }

        //媒体地址前缀, 客户端再加 "&filename=<名字>"
        String fileUrl(String type) {
            return req.base() + "/v3/Ufiles/downloadmax?type=" + type;
        }
    }

    static final class Out {
        int status;
        String text = "";
        int code;
        Object payload;
    }

    static Out ok(int code, Object payload) {
        Out o = new Out();
        o.code = code;
        o.payload = payload;
        return o;
    }

    static Out fail(Call c, String text) {
        Out o = new Out();
        o.status = 1;
        o.text = text;
        o.code = c.funcid;
        o.payload = new JSONArray();
        return o;
    }

    static StandInServer.Response handle(StandInServer s, StandInServer.Request req) {
        JSONObject json;
        try {
            json = JSON.parseObject(req.param("JsonData"));
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null) {
            return envelope(2, "请求数据错误", 0, "", new JSONArray());
        }
        Map<String, String> m = new TreeMap<>();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            m.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        String signal = m.remove("signal");
        Call c = new Call(s, req, m);
        String nonce = c.p("nonce");
        if (signal == null || !signal.equals(sign(m))) {
            return envelope(1, "签名错误", c.funcid, nonce, new JSONArray());
        }
        if (c.funcid > 100 && num(c.user, 0) <= 0) {
            return envelope(1, "用户信息无效", c.funcid, nonce, new JSONArray());
        }
        String path = req.path.substring("/v3/".length());
        if (s.refused.containsKey(path)) {
            return envelope(1, s.refused.get(path), c.funcid, nonce, new JSONArray());
        }
        Out o = dispatch(path, c);
        return envelope(o.status, o.text, o.code, nonce, o.payload);
    }

    //与客户端 Transformfunc.Signal(map, 0) 相同
    static String sign(Map<String, String> m) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(m).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return StandInServer.md5(sb.toString());
    }

    private static StandInServer.Response envelope(int status, String text, int code, String nonce, Object payload) {
        JSONArray a = new JSONArray();
        a.add(status);
        a.add(text);
        a.add(code);
        a.add(nonce);
        a.add(payload);
        return StandInServer.Response.json(a);
    }

    private static Out dispatch(String path, Call c) {
        switch (path) {
            case "Serve/userlogin2":
                return login(c);
            case "Transform/createuser":
                return createUser(c);
            case "bookdata/bookinfo2":
                return bookInfo(c);
            case "bookdata/bookdetail":
                return bookDetail(c);
            case "bookdata/wordunit2":
                return wordUnits(c);
            case "Transform/bookinbook_type":
                return bookTypes(c);
            case "Transform/bookinbook_list":
                return bookList(c);
            case "Picturedict/wordlist":
                return unitWords(c);
            case "Picturedict/dictletterwords":
                return letterWords(c);
            case "Picturedict/searchen":
                return searchEn(c);
            case "Picturedict/searchzh":
                return searchZh(c);
            case "Picturedict/searchid":
                return searchId(c);
            case "Picturedict/wordbook":
                return wordBook(c);
            case "Picturedict/getuserword":
                return userWords(c);
            case "Picturedict/dicttranslate":
                return translate(c);
            case "wordbook/addword":
                return addWord(c);
            case "Ufiles/audioscore":
                return audioScore(c);
            case "Ufiles/gethtml":
                return getHtml(c);
            case "Ufiles/getqcode":
                return getQcode(c);
            case "Serve/servicecode":
                return serviceCode(c);
            case "WXpay/wxreqpay":
                return Billing.wxReqPay(c);
            case "ALIpay/alireqpay":
                return Billing.aliReqPay(c);
            case "WXpay/querypay":
                return Billing.queryPay(c, true);
            case "ALIpay/querypay":
                return Billing.queryPay(c, false);
            case "WXpay/getpaycode":
                return Billing.payCode(c, true);
            case "ALIpay/getpaycode":
                return Billing.payCode(c, false);
            case "userdata/getpays":
                return Billing.pays(c);
            default:
                return fail(c, "接口不存在：" + path);
        }
    }

    // ---- users ----

    //97: [id, logintimes, apkType, apkFilename, apkDetail, checkstatus, ads, -, wx_app_secret, wx_app_id]
    private static Out login(Call c) {
        if (c.p("deviceid").isEmpty()) {
            return fail(c, "设备号无效");
        }
        StandInServer.User u = c.s.userByDevice(c.p("deviceid"), num(c.user, 0));
        u.logintimes++;
        JSONObject app = c.s.data.obj("app");
        JSONObject pay = c.s.data.obj("pay");
        boolean update = num(c.p("appversion"), 0) < num(s(app, "version_code"), 0);
        JSONArray a = new JSONArray();
        a.add(u.id);
        a.add(u.logintimes);
        a.add(update ? 1 : 0);
        a.add(update ? s(app, "apk_filename") : "");
        a.add(update ? s(app, "info") : "");
        a.add(0);
        a.add(ads(c));
        a.add("");
        a.add(s(pay, "wx_app_secret"));
        a.add(s(pay, "wx_app_id"));
        return ok(c.funcid, a);
    }

    //97 的广告行 [photo, link, 类型, 状态 0, photourl]: info "a" 欢迎页(类型 1), "b" 首页(类型 100)
    private static JSONArray ads(Call c) {
        JSONArray rows = new JSONArray();
        for (JSONObject ad : c.s.data.objs("ads")) {
            JSONArray r = new JSONArray();
            r.add(s(ad, "photo"));
            r.add(c.req.base() + s(ad, "link"));
            r.add("b".equals(s(ad, "info")) ? 100 : 1);
            r.add(0);
            r.add(c.fileUrl("ad"));
            rows.add(r);
        }
        return rows;
    }

    //98: [[id, logintimes, checkstatus, wx_app_secret, wx_app_id]]; 旧用户号有效时沿用
    private static Out createUser(Call c) {
        if (c.p("deviceid").isEmpty()) {
            return fail(c, "设备号无效");
        }
        StandInServer.User u = c.s.users.get(num(c.p("olduserid"), -1));
        if (u == null) {
            u = c.s.userByDevice(c.p("deviceid"), num(c.user, 0));
        } else if (u.deviceid.isEmpty()) {
            u.deviceid = c.p("deviceid");
        }
        u.logintimes++;
        JSONObject pay = c.s.data.obj("pay");
        JSONArray row = new JSONArray();
        row.add(u.id);
        row.add(u.logintimes);
        row.add(0);
        row.add(s(pay, "wx_app_secret"));
        row.add(s(pay, "wx_app_id"));
        JSONArray a = new JSONArray();
        a.add(row);
        return ok(c.funcid, a);
    }

    // ---- books ----

    //102: 按位置的书本信息, 33 为已购(>0)
    private static Out bookInfo(Call c) {
        JSONObject b = c.s.data.book(c.p("bookid"));
        if (b == null) {
            return fail(c, "书本不存在");
        }
        String id = s(b, "id");
        boolean exer = false;
        int wordCount = 0;
        List<JSONObject> units = c.s.data.unitsOf(id);
        for (JSONObject u : units) {
            for (JSONObject w : c.s.data.wordsOf(s(u, "id"))) {
                wordCount++;
                exer |= w.getJSONArray("exercises") != null;
            }
        }
        Object[] v = new Object[34];
        for (int i = 0; i < v.length; i++) {
            v[i] = 0;
        }
        v[0] = Data.gradeNumber(s(b, "grade"));
        v[3] = 1;
        v[11] = exer ? 1 : 0;
        v[20] = Math.min(2, units.size());
        v[21] = "";
        v[22] = s(b, "name");
        v[23] = s(b, "grade") + s(b, "semester");
        v[24] = s(b, "photo");
        v[25] = c.fileUrl("book");
        v[26] = num(s(b, "price"), 0);
        v[27] = num(s(b, "sale_price"), 0);
        v[28] = s(b, "ad_info");
        v[29] = s(b, "detail");
        v[30] = s(b, "publisher");
        v[31] = units.size();
        v[32] = wordCount;
        v[33] = Billing.paidOrder(c.s, c.user, id) != null ? 1 : 0;
        JSONArray a = new JSONArray();
        for (Object o : v) {
            a.add(o);
        }
        return ok(c.funcid, a);
    }

    //106: [id, price, sale_price, detail, ad_info, paid(-1 未购), active_time, register_time]
    private static Out bookDetail(Call c) {
        JSONObject b = c.s.data.book(c.p("bookid"));
        if (b == null) {
            return fail(c, "书本不存在");
        }
        Billing.Order o = Billing.paidOrder(c.s, c.user, s(b, "id"));
        JSONArray a = new JSONArray();
        a.add(s(b, "id"));
        a.add(s(b, "price"));
        a.add(s(b, "sale_price"));
        a.add(s(b, "detail"));
        a.add(s(b, "ad_info"));
        a.add(o == null ? -1 : o.price);
        a.add(o == null ? "" : StandInServer.time(o.paidAt));
        a.add(o == null ? "" : StandInServer.time(o.paidAt + 365L * 24 * 3600 * 1000).substring(0, 10));
        return ok(c.funcid, a);
    }

    //130: [book_id, unit_id, name, title, name_zh, completed, total, 0..0, photo, photourl]
    private static Out wordUnits(Call c) {
        String bookId = c.p("bookid");
        if (c.s.data.book(bookId) == null) {
            return fail(c, "书本不存在");
        }
        Map<String, StandInServer.Saved> mine = c.s.savedOf(c.user);
        JSONArray rows = new JSONArray();
        for (JSONObject u : c.s.data.unitsOf(bookId)) {
            List<JSONObject> ws = c.s.data.wordsOf(s(u, "id"));
            int done = 0;
            for (JSONObject w : ws) {
                if (mine.containsKey(s(w, "id"))) {
                    done++;
                }
            }
            JSONArray r = new JSONArray();
            r.add(num(bookId, 0));
            r.add(num(s(u, "id"), 0));
            r.add(s(u, "name"));
            r.add(s(u, "title"));
            r.add(s(u, "name_zh"));
            r.add(done);
            r.add(ws.size());
            for (int i = 7; i <= 11; i++) {
                r.add(0);
            }
            r.add(s(u, "photo"));
            r.add(c.fileUrl("unit"));
            rows.add(r);
        }
        return ok(c.funcid, rows);
    }

    //172: 选书用的分类, 行中 2 为名称(年级或系列)
    private static Out bookTypes(Call c) {
        JSONArray rows = new JSONArray();
        for (JSONObject t : c.s.data.types) {
            int count = 0;
            for (JSONObject b : c.s.data.books) {
                if (s(b, "type").equals(s(t, "id"))) {
                    count++;
                }
            }
            if (count > 0) {
                JSONArray r = new JSONArray();
                r.add(num(s(t, "id"), 0));
                r.add(count);
                r.add(s(t, "name"));
                rows.add(r);
            }
        }
        return ok(c.funcid, rows);
    }

    //173: bookname 为 "三年级上册" 这样的年级+册, 或系列名; 行: [publisher, id, grade, semester, photo, photourl]
    private static Out bookList(Call c) {
        String name = c.p("bookname");
        JSONArray rows = new JSONArray();
        for (JSONObject b : c.s.data.books) {
            boolean hit = (s(b, "grade") + s(b, "semester")).equals(name) || c.s.data.typeName(b).equals(name);
            if (hit) {
                JSONArray r = new JSONArray();
                r.add(s(b, "publisher"));
                r.add(num(s(b, "id"), 0));
                r.add(s(b, "grade"));
                r.add(s(b, "semester"));
                r.add(s(b, "photo"));
                r.add(c.fileUrl("book"));
                rows.add(r);
            }
        }
        return ok(c.funcid, rows);
    }

    // ---- words ----

    //按位置的单词行(0..38), 39 起由调用者加
    static JSONArray row(Call c, JSONObject w) {
        Data d = c.s.data;
        String audio = c.fileUrl("audio");
        JSONArray r = new JSONArray();
        int id = num(s(w, "id"), 0);
        r.add(id);
        r.add(num(d.bookIdOf(w), 0));
        r.add(num(s(w, "unit_id"), 0));
        r.add(id);
        r.add(s(w, "textbook_zh"));
        StringBuilder tbText = new StringBuilder();
        StringBuilder tbMp3 = new StringBuilder();
        StringBuilder tbUrl = new StringBuilder();
        for (JSONObject e : d.examples(w, "textbook_examples")) {
            line(tbText, s(e, "en") + "##" + s(e, "zh"));
            line(tbMp3, s(e, "mp3"));
            line(tbUrl, audio);
        }
        r.add(tbText.toString());
        r.add(tbMp3.toString());
        r.add(tbUrl.toString());
        r.add(s(w, "phonetic"));
        r.add(id);
        r.add(s(w, "en"));
        r.add(s(w, "ipa"));
        r.add(s(w, "audio_uk"));
        r.add(audio);
        r.add(s(w, "audio_us"));
        r.add(audio);
        r.add(s(w, "zh"));
        StringBuilder exText = new StringBuilder();
        StringBuilder exMp3 = new StringBuilder();
        StringBuilder exUrl = new StringBuilder();
        for (JSONObject e : d.examples(w, "examples")) {
            line(exText, s(e, "en") + "##" + s(e, "zh"));
            line(exMp3, s(e, "mp3") + "##" + s(e, "mp3_zh"));
            line(exUrl, audio + "##" + audio);
        }
        r.add(exText.toString());
        r.add(exMp3.toString());
        r.add(exUrl.toString());
        r.add(s(w, "pos"));
        r.add(s(w, "audio_zh"));
        r.add(audio);
        r.add(s(w, "image"));
        r.add(c.fileUrl("image"));
        for (String f : Data.FORMS) {
            r.add(s(w, f));
        }
        for (String n : Data.NOTES) {
            r.add(s(w, n));
        }
        return r;
    }

    private static void line(StringBuilder sb, String s) {
        if (sb.length() > 0) {
            sb.append("\r\n");
        }
        sb.append(s);
    }

    private static JSONArray rows(Call c, List<JSONObject> ws) {
        Map<String, StandInServer.Saved> mine = c.s.savedOf(c.user);
        JSONArray rows = new JSONArray();
        for (JSONObject w : ws) {
            JSONArray r = row(c, w);
            r.add(mine.containsKey(s(w, "id")) ? 1 : 0);
            rows.add(r);
        }
        return rows;
    }

    //131: 单元的单词
    private static Out unitWords(Call c) {
        return ok(c.funcid, rows(c, c.s.data.wordsOf(c.p("unitid"))));
    }

    //131: 首字母的单词(全部数据, 同词优先本书)
    private static Out letterWords(Call c) {
        String letter = c.p("letter").trim();
        List<JSONObject> l = new ArrayList<>();
        if (!letter.isEmpty()) {
            for (JSONObject w : c.s.data.words) {
                if (s(w, "en").toLowerCase(Locale.ROOT).startsWith(letter.toLowerCase(Locale.ROOT))) {
                    l.add(w);
                }
            }
        }
        return ok(c.funcid, rows(c, c.s.data.distinct(l, c.p("bookid"), true)));
    }

    //171 查到单词; 172 候选 [id, en, zh]; 173 没有
    private static Out searchEn(Call c) {
        Data d = c.s.data;
        List<JSONObject> hit = d.distinct(d.byEn(c.p("word")), c.p("bookid"), false);
        if (!hit.isEmpty()) {
            return ok(171, rows(c, hit));
        }
        return candidates(c, d.distinct(d.byPrefix(c.p("word")), c.p("bookid"), true));
    }

    private static Out searchZh(Call c) {
        Data d = c.s.data;
        List<JSONObject> hit = d.distinct(d.byZh(c.p("word")), c.p("bookid"), false);
        if (hit.size() == 1) {
            return ok(171, rows(c, hit));
        }
        return candidates(c, hit);
    }

    private static Out candidates(Call c, List<JSONObject> l) {
        if (l.isEmpty()) {
            return ok(173, new JSONArray());
        }
        JSONArray rows = new JSONArray();
        for (JSONObject w : l) {
            JSONArray r = new JSONArray();
            r.add(num(s(w, "id"), 0));
            r.add(s(w, "en"));
            r.add(s(w, "zh"));
            rows.add(r);
        }
        return ok(172, rows);
    }

    private static Out searchId(Call c) {
        JSONObject w = c.s.data.word(c.p("wordinunitid"));
        if (w == null) {
            return ok(173, new JSONArray());
        }
        List<JSONObject> l = new ArrayList<>();
        l.add(w);
        return ok(171, rows(c, l));
    }

    //174: 用户的全部生词
    private static Out wordBook(Call c) {
        return ok(c.funcid, rows(c, savedWords(c)));
    }

    private static List<JSONObject> savedWords(Call c) {
        List<JSONObject> l = new ArrayList<>();
        for (StandInServer.Saved sv : c.s.savedOf(c.user).values()) {
            JSONObject w = c.s.data.word(sv.wordId);
            if (w != null) {
                l.add(0, w);
            }
        }
        return l;
    }

    //175: [page, pagesize, total, count, rows]; 行 39..41 为收藏的书名、单元名、时间(新加的在前)
    private static Out userWords(Call c) {
        int page = Math.max(1, num(c.p("pageindex"), 1));
        int size = Math.max(1, num(c.p("pagesize"), 20));
        List<StandInServer.Saved> all = new ArrayList<>(c.s.savedOf(c.user).values());
        java.util.Collections.reverse(all);
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            StandInServer.Saved sv = all.get(i);
            JSONObject w = c.s.data.word(sv.wordId);
            if (w == null) {
                continue;
            }
            JSONArray r = row(c, w);
            r.add(c.s.data.bookTitle(sv.bookId.isEmpty() ? c.s.data.bookIdOf(w) : sv.bookId));
            JSONObject u = c.s.data.unit(sv.unitId);
            r.add(Data.unitName(u == null ? c.s.data.unit(s(w, "unit_id")) : u));
            r.add(StandInServer.time(sv.time));
            rows.add(r);
        }
        JSONArray a = new JSONArray();
        a.add(page);
        a.add(size);
        a.add(all.size());
        a.add(rows.size());
        a.add(rows);
        return ok(c.funcid, a);
    }

    //142: 加入生词本; unitid 为 -1 时移出. 单词不存在时答 143(客户端的失败码)
    private static Out addWord(Call c) {
        JSONObject w = c.s.data.word(c.p("wordid"));
        if (w == null) {
            return ok(c.funcid + 1, new JSONArray());
        }
        Map<String, StandInServer.Saved> mine = c.s.savedOf(c.user);
        String id = s(w, "id");
        if ("-1".equals(c.p("unitid").trim())) {
            mine.remove(id);
        } else {
            StandInServer.Saved sv = new StandInServer.Saved();
            sv.wordId = id;
            JSONObject u = c.s.data.unit(c.p("unitid"));
            sv.unitId = u == null ? s(w, "unit_id") : s(u, "id");
            sv.bookId = c.s.data.book(c.p("bookid")) == null ? c.s.data.bookIdOf(w) : c.p("bookid");
            mine.remove(id);
            mine.put(id, sv);
        }
        JSONArray a = new JSONArray();
        a.add(num(id, 0));
        a.add(mine.containsKey(id) ? 1 : 0);
        a.add(mine.size());
        return ok(c.funcid, a);
    }

    //176: 翻译; 数据里没有的词或句子答 payload null(客户端提示无法翻译)
    private static Out translate(Call c) {
        DictApi.Translation t = DictApi.translate(c.s.data, c.p("word"), "zh".equals(c.p("from")));
        if (t == null) {
            return ok(c.funcid, null);
        }
        return ok(c.funcid, DictApi.translatePayload(c.s.data, c.req.base(), t));
    }

    //129: [分数]
    private static Out audioScore(Call c) {
        byte[] audio = c.req.files.get("AudioScore");
        int score = LegacyApi.score(audio, c.req.param("FileText"));
        JSONArray a = new JSONArray();
        a.add(String.valueOf(score));
        return ok(c.funcid, a);
    }

    // ---- service ----

    //96: [html]
    private static Out getHtml(Call c) {
        String name = c.p("filename");
        String html = s(c.s.data.obj("pages"), name);
        if (html.isEmpty()) {
            html = "<h3>" + name + "</h3><p>暂无此说明。</p>";
        }
        JSONArray a = new JSONArray();
        a.add(html);
        return ok(c.funcid, a);
    }

    //155: [公众号名, 二维码文件名, 二维码内容, 企业号, 客服地址]
    private static Out getQcode(Call c) {
        JSONObject sv = c.s.data.obj("service");
        JSONArray a = new JSONArray();
        a.add(s(sv, "name"));
        a.add(s(sv, "qrname"));
        a.add(c.req.base() + s(sv, "path"));
        a.add(s(sv, "company_id"));
        a.add(c.req.base() + s(sv, "service_path"));
        return ok(c.funcid, a);
    }

    //126: [服务码], 由用户号、设备号与客户端的随机码算出
    private static Out serviceCode(Call c) {
        String h = StandInServer.md5(c.p("deviceid") + "|" + c.p("servcode") + "|" + c.user);
        JSONArray a = new JSONArray();
        a.add(c.user + "-" + h.substring(0, 6).toUpperCase(Locale.ROOT));
        return ok(c.funcid, a);
    }
}
