// Stand-in for the app's dictionary host (/api/books, /api/units, /get_dic/*), used by tests and the start
// command. Each call carries token = MD5(unionid + user_id + yyyyMMdd); the reply sets the cookie
// token_xx = MD5(unionid + user_id + ddMMyyyy) that the app checks. Also the word-by-word translation
// shared with the signed API (Picturedict/dicttranslate).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Data.s;

final class DictApi {

    private DictApi() {
    }

    static StandInServer.Response handle(StandInServer s, StandInServer.Request req) {
        String userId = req.param("user_id");
        String unionid = s.unionidOf(userId);
        if (!StandInServer.md5(unionid + userId + StandInServer.ymd()).equals(req.param("token"))) {
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("error", "token无效");
            return StandInServer.Response.json(err);
        }
        String path = req.path.substring(1);
        if (s.refused.containsKey(path)) {
            //测试用: 被拒的回答不带当天的 cookie, 而带回请求的 token, 客户端的 cookie 校验因此不过
            return LegacyApi.error("error", s.refused.get(path)).cookie("token_xx", req.param("token"));
        }
        StandInServer.Response r;
        switch (req.path) {
            case "/api/books":
                r = books(s, req, userId);
                break;
            case "/api/units":
                r = units(s, req);
                break;
            case "/get_dic/words":
                r = datalist(words(s, req, unitWords(s, req, userId), userId));
                break;
            case "/get_dic/search":
                r = search(s, req, userId);
                break;
            case "/get_dic/words_by_letter":
                r = datalist(words(s, req, byLetter(s.data, req.param("letter")), userId));
                break;
            case "/get_dic/fanyi":
                r = fanyi(s, req);
                break;
            default:
                r = StandInServer.Response.text(404, "not found: " + req.path, "text/plain");
        }
        return r.cookie("token_xx", StandInServer.md5(unionid + userId + StandInServer.dmy()));
    }

    private static StandInServer.Response datalist(Object list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("datalist", list);
        return StandInServer.Response.json(m);
    }

    // ---- books and units (fastjson beans Book, Unit) ----

    //条件: book_id 相等, grade 相等, semester 相等, publisher 包含
    private static StandInServer.Response books(StandInServer s, StandInServer.Request req, String userId) {
        List<Object> l = new ArrayList<>();
        for (JSONObject b : s.data.books) {
            if (!req.param("book_id").isEmpty() && !s(b, "id").equals(req.param("book_id"))) {
                continue;
            }
            if (!req.param("grade").isEmpty() && !s(b, "grade").equals(req.param("grade"))) {
                continue;
            }
            if (!req.param("semester").isEmpty() && !s(b, "semester").equals(req.param("semester"))) {
                continue;
            }
            if (!req.param("publisher").isEmpty() && !s(b, "publisher").contains(req.param("publisher"))) {
                continue;
            }
            l.add(book(s, b, userId));
        }
        return StandInServer.Response.json(l);
    }

    static Map<String, Object> book(StandInServer s, JSONObject b, String userId) {
        boolean active = Billing.paidOrder(s, userId, s(b, "id")) != null;
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "name", "body", "grade", "semester", "publisher", "photo", "price", "sale_price", "ad_info", "detail"}) {
            m.put(k, s(b, k));
        }
        m.put("has_diandu", "0");
        m.put("status", active ? "1" : "0");
        m.put("active", active);
        return m;
    }

    private static StandInServer.Response units(StandInServer s, StandInServer.Request req) {
        List<Object> l = new ArrayList<>();
        int order = 0;
        for (JSONObject u : s.data.unitsOf(req.param("book_id"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s(u, "id"));
            m.put("book_id", s(u, "book_id"));
            m.put("name", Data.unitName(u));
            m.put("name_zh", s(u, "name_zh"));
            m.put("photo", s(u, "photo"));
            m.put("audio", "");
            m.put("sort_order", String.valueOf(++order));
            m.put("word_total", String.valueOf(s.data.wordsOf(s(u, "id")).size()));
            m.put("word_completed_total", "0");
            m.put("game_completed_total", "0");
            l.add(m);
        }
        return StandInServer.Response.json(l);
    }

    // ---- words (fastjson bean Word, media as full addresses) ----

    static List<Object> words(StandInServer s, StandInServer.Request req, List<JSONObject> ws, String userId) {
        List<Object> l = new ArrayList<>();
        for (JSONObject w : ws) {
            l.add(word(s, req.base(), w, LegacyApi.isFav(s, userId, s(w, "id"))));
        }
        return l;
    }

    static Map<String, Object> word(StandInServer s, String base, JSONObject w, boolean fav) {
        String media = base + "/upload/word/";
        String sent = base + "/upload/sentence/";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s(w, "id"));
        m.put("word_id", s(w, "id"));
        m.put("dic_id", s(w, "id"));
        m.put("book_id", s.data.bookIdOf(w));
        m.put("unit_id", s(w, "unit_id"));
        for (String k : new String[]{"en", "ipa", "phonetic", "pos", "zh", "textbook_zh"}) {
            m.put(k, s(w, k));
        }
        for (String k : new String[]{"audio_uk", "audio_us", "audio_zh", "image"}) {
            m.put(k, s(w, k).isEmpty() ? "" : media + s(w, k));
        }
        for (String k : Data.FORMS) {
            m.put(k, s(w, k));
        }
        for (String k : Data.NOTES) {
            m.put(k, s(w, k));
        }
        m.put("if_fav", fav);
        List<Object> ex = new ArrayList<>();
        for (JSONObject e : s.data.examples(w, "examples")) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("en", s(e, "en"));
            x.put("zh", s(e, "zh"));
            x.put("mp3", s(e, "mp3").isEmpty() ? "" : sent + s(e, "mp3"));
            x.put("mp3_zh", s(e, "mp3_zh").isEmpty() ? "" : sent + s(e, "mp3_zh"));
            ex.add(x);
        }
        m.put("example", ex);
        List<Object> tex = new ArrayList<>();
        for (JSONObject e : s.data.examples(w, "textbook_examples")) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("en", s(e, "en"));
            x.put("zh", s(e, "zh"));
            x.put("mp3", s(e, "mp3").isEmpty() ? "" : sent + s(e, "mp3"));
            x.put("mp3_zh", "");
            tex.add(x);
        }
        m.put("textbook_example", tex);
        JSONArray exer = w.getJSONArray("exercises");
        m.put("exercises", exer == null ? new JSONArray() : exer);
        return m;
    }

    //单元 999999 是客户端的"我的生词表": 用户在这本书里收藏的词
    private static List<JSONObject> unitWords(StandInServer s, StandInServer.Request req, String userId) {
        if (!"999999".equals(req.param("unit_id"))) {
            return s.data.wordsOf(req.param("unit_id"));
        }
        List<JSONObject> l = new ArrayList<>();
        for (Map<String, String> f : s.favsOf(userId)) {
            JSONObject w = s.data.word(f.get("dic_id"));
            if (w != null && !l.contains(w) && (req.param("book_id").isEmpty() || req.param("book_id").equals(f.get("book_id")))) {
                l.add(0, w);
            }
        }
        return l;
    }

    private static List<JSONObject> byLetter(Data d, String letter) {
        List<JSONObject> l = new ArrayList<>();
        String k = letter.trim().toLowerCase(Locale.ROOT);
        if (!k.isEmpty()) {
            for (JSONObject w : d.words) {
                if (s(w, "en").toLowerCase(Locale.ROOT).startsWith(k)) {
                    l.add(w);
                }
            }
        }
        return d.distinct(l, "", true);
    }

    //英文 -> NewWordObj{datalist:[Word]}; 含汉字 -> WordZhObj{datalist:[{en, zh}]}
    private static StandInServer.Response search(StandInServer s, StandInServer.Request req, String userId) {
        String q = req.param("word");
        String bookId = req.param("book_id");
        if (hasHan(q)) {
            List<Object> l = new ArrayList<>();
            for (JSONObject w : s.data.distinct(s.data.byZh(q), bookId, false)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("en", s(w, "en"));
                m.put("zh", s(w, "zh"));
                l.add(m);
            }
            return datalist(l);
        }
        return datalist(words(s, req, s.data.distinct(s.data.byEn(q), bookId, false), userId));
    }

    //FanyiObj{datalist: 译文}; 译不了时为 ""
    private static StandInServer.Response fanyi(StandInServer s, StandInServer.Request req) {
        String text = req.param("text");
        Translation t = translate(s.data, text, hasHan(text));
        return datalist(t == null ? "" : t.dst);
    }

    static boolean hasHan(String q) {
        for (int i = 0; i < q.length(); i++) {
            if (Character.UnicodeScript.of(q.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    // ---- translation from the data: a known word, or a text made only of known words ----

    static final class Translation {
        String src;
        String dst;
        boolean fromZh;
        JSONObject word;
    }

    static Translation translate(Data d, String text, boolean fromZh) {
        String src = text.trim();
        if (src.isEmpty()) {
            return null;
        }
        Translation t = new Translation();
        t.src = src;
        t.fromZh = fromZh;
        return fromZh ? zhToEn(d, t) : enToZh(d, t);
    }

    private static Translation enToZh(Data d, Translation t) {
        JSONObject gloss = d.obj("glossary");
        StringBuilder out = new StringBuilder();
        String[] tokens = t.src.split("[^A-Za-z']+");
        int n = 0;
        for (String tok : tokens) {
            if (tok.isEmpty()) {
                continue;
            }
            n++;
            List<JSONObject> hit = d.byEn(tok);
            if (!hit.isEmpty()) {
                if (n == 1) {
                    t.word = hit.get(0);
                }
                out.append(Data.firstSense(s(hit.get(0), "zh")));
            } else if (gloss.containsKey(tok.toLowerCase(Locale.ROOT))) {
                out.append(s(gloss, tok.toLowerCase(Locale.ROOT)));
            } else {
                return null;
            }
        }
        if (n == 0) {
            return null;
        }
        if (n > 1) {
            t.word = null;
            char last = t.src.charAt(t.src.length() - 1);
            out.append(last == '?' ? "？" : last == '!' ? "！" : last == '.' ? "。" : "");
        }
        if (t.word != null && n == 1) {
            out.setLength(0);
            out.append(s(t.word, "zh"));
        }
        t.dst = out.toString();
        return t;
    }

    //最长匹配: 先单词的中文义项, 再常用词表
    private static Translation zhToEn(Data d, Translation t) {
        Map<String, String> dict = new LinkedHashMap<>();
        Map<String, JSONObject> owner = new LinkedHashMap<>();
        for (JSONObject w : d.words) {
            for (String sense : Data.senses(w)) {
                if (!dict.containsKey(sense)) {
                    dict.put(sense, s(w, "en"));
                    owner.put(sense, w);
                }
            }
        }
        JSONObject gloss = d.obj("glossary");
        for (String en : gloss.keySet()) {
            String zh = s(gloss, en);
            if (!zh.isEmpty() && !dict.containsKey(zh)) {
                dict.put(zh, en);
            }
        }
        String src = t.src;
        if (owner.containsKey(src)) {
            t.word = owner.get(src);
            t.dst = s(t.word, "en");
            return t;
        }
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < src.length()) {
            char ch = src.charAt(i);
            if (Character.isWhitespace(ch)) {
                i++;
                continue;
            }
            String punct = "，。！？、；：".indexOf(ch) >= 0 ? String.valueOf(",.!?,;:".charAt("，。！？、；：".indexOf(ch))) : null;
            if (punct != null) {
                if (!out.isEmpty()) {
                    out.set(out.size() - 1, out.get(out.size() - 1) + punct);
                }
                i++;
                continue;
            }
            int len = Math.min(8, src.length() - i);
            String found = null;
            for (; len > 0; len--) {
                if (dict.containsKey(src.substring(i, i + len))) {
                    found = dict.get(src.substring(i, i + len));
                    break;
                }
            }
            if (found == null) {
                return null;
            }
            out.add(found);
            i += len;
        }
        if (out.isEmpty()) {
            return null;
        }
        String en = String.join(" ", out);
        t.dst = Character.toUpperCase(en.charAt(0)) + en.substring(1);
        return t;
    }

    //176 的 payload: [type, [原文, 原文读音, 译文, 译文读音], 详情...]; type 0 汉字词, 1 英文词, 2 句子
    static JSONArray translatePayload(Data d, String base, Translation t) {
        String media = base + "/upload/word/";
        JSONArray a = new JSONArray();
        JSONArray head = new JSONArray();
        JSONObject w = t.word;
        if (w == null) {
            a.add(2);
            head.add(t.src);
            head.add("");
            head.add(t.dst);
            head.add("");
            a.add(head);
            return a;
        }
        String us = s(w, "audio_us").isEmpty() ? "" : media + s(w, "audio_us");
        String zh = s(w, "audio_zh").isEmpty() ? "" : media + s(w, "audio_zh");
        if (t.fromZh) {
            a.add(0);
            head.add(t.src);
            head.add(zh);
            head.add(t.dst);
            head.add(us);
            a.add(head);
            a.add(new JSONArray());
            JSONArray chars = new JSONArray();
            chars.add(s(w, "en") + " " + s(w, "pos") + " " + s(w, "zh"));
            a.add(chars);
            JSONArray means = new JSONArray();
            for (JSONObject e : d.examples(w, "examples")) {
                means.add(e.getString("en") + " " + e.getString("zh"));
            }
            a.add(means);
            a.add(null);
            return a;
        }
        a.add(1);
        head.add(t.src);
        head.add(us);
        head.add(t.dst);
        head.add(zh);
        a.add(head);
        JSONObject phon = new JSONObject(true);
        phon.put("uk", s(w, "ipa"));
        phon.put("us", s(w, "ipa"));
        JSONArray pos = new JSONArray();
        pos.add(s(w, "pos"));
        JSONArray senses = new JSONArray();
        senses.addAll(Data.senses(w));
        JSONArray means = new JSONArray();
        means.add(senses);
        JSONArray entry = new JSONArray();
        entry.add(phon);
        entry.add(pos);
        entry.add(means);
        JSONArray symbol = new JSONArray();
        symbol.add(entry);
        a.add(symbol);
        JSONObject other = new JSONObject(true);
        String[][] forms = {{"pl", "plural"}, {"past", "simple_past"}, {"done", "past_participle"}, {"er", "comparative"}, {"est", "superlative"}};
        //数据中写明而为空的词形(如不可数名词的复数)答空数组
        for (String[] f : forms) {
            if (w.containsKey(f[1])) {
                JSONArray v = new JSONArray();
                if (!s(w, f[1]).isEmpty()) {
                    v.add(s(w, f[1]));
                }
                other.put(f[0], v);
            }
        }
        a.add(other);
        JSONArray rel = new JSONArray();
        for (String x : s(w, "synonym").split("[,，;；]")) {
            if (!x.trim().isEmpty()) {
                rel.add(x.trim());
            }
        }
        a.add(rel);
        return a;
    }
}
