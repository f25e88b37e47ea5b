// Stand-in for the app's servers, used by tests and the start command: reads the word data file
// (/standin/words.json on the class path) and answers the lookups the areas share.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Data {

    //词形字段, 查词时也按这些形式匹配
    static final String[] FORMS = {"plural", "simple_past", "past_participle", "comparative", "superlative"};
    //说明字段, 与接口中的位置一致(行中 30..38)
    static final String[] NOTES = {"difference", "antonym", "synonym", "homonym", "collocation", "yongfa", "spelling", "more", "note"};
    static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    final JSONObject root;
    final List<JSONObject> types;
    final List<JSONObject> books;
    final List<JSONObject> units;
    final List<JSONObject> words;

    private Data(JSONObject root) {
        this.root = root;
        types = list("types");
        books = list("books");
        units = list("units");
        words = list("words");
    }

    static Data load() {
        try (InputStream in = Data.class.getResourceAsStream("/standin/words.json")) {
            if (in == null) {
                throw new IllegalStateException("/standin/words.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new Data(JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = root.getJSONArray(key);
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                l.add(a.getJSONObject(i));
            }
        }
        return l;
    }

    JSONObject obj(String key) {
        JSONObject o = root.getJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    List<JSONObject> objs(String key) {
        return list(key);
    }

    static String s(JSONObject o, String key) {
        if (o == null) {
            return "";
        }
        Object v = o.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    // ---- books and units ----

    JSONObject book(String id) {
        return byId(books, id);
    }

    JSONObject unit(String id) {
        return byId(units, id);
    }

    JSONObject word(String id) {
        return byId(words, id);
    }

    private static JSONObject byId(List<JSONObject> l, String id) {
        for (JSONObject o : l) {
            if (s(o, "id").equals(id == null ? "" : id.trim())) {
                return o;
            }
        }
        return null;
    }

    List<JSONObject> unitsOf(String bookId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : units) {
            if (s(u, "book_id").equals(bookId)) {
                l.add(u);
            }
        }
        return l;
    }

    List<JSONObject> wordsOf(String unitId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject w : words) {
            if (s(w, "unit_id").equals(unitId)) {
                l.add(w);
            }
        }
        return l;
    }

    String bookIdOf(JSONObject word) {
        return s(unit(s(word, "unit_id")), "book_id");
    }

    //书名 + 年级 + 册, 如 "人教PEP英语三年级上册"
    String bookTitle(String bookId) {
        JSONObject b = book(bookId);
        return b == null ? "" : s(b, "body");
    }

    //单元全名, 如 "Unit 1 Hello!"
    static String unitName(JSONObject u) {
        String t = s(u, "title");
        return t.isEmpty() ? s(u, "name") : s(u, "name") + " " + t;
    }

    String typeName(JSONObject book) {
        for (JSONObject t : types) {
            if (s(t, "id").equals(s(book, "type"))) {
                return s(t, "name");
            }
        }
        return "";
    }

    static int gradeNumber(String grade) {
        for (int i = 0; i < GRADES.length; i++) {
            if (GRADES[i].equals(grade)) {
                return i + 1;
            }
        }
        return 0;
    }

    // ---- word lookups ----

    //第一个中文义项, 如 "蛋；鸡蛋" -> "蛋"
    static String firstSense(String zh) {
        String[] p = zh.split("[；;，,]");
        return p.length == 0 ? zh : p[0].trim();
    }

    static List<String> senses(JSONObject w) {
        List<String> l = new ArrayList<>();
        for (String p : s(w, "zh").split("[；;，,]")) {
            if (!p.trim().isEmpty()) {
                l.add(p.trim());
            }
        }
        String t = s(w, "textbook_zh").trim();
        if (!t.isEmpty() && !l.contains(t)) {
            l.add(t);
        }
        return l;
    }

    //英文原形或词形(复数、过去式等)等于 q
    List<JSONObject> byEn(String q) {
        String k = q.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> l = new ArrayList<>();
        if (k.isEmpty()) {
            return l;
        }
        for (JSONObject w : words) {
            boolean hit = s(w, "en").toLowerCase(Locale.ROOT).equals(k);
            for (String f : FORMS) {
                hit |= s(w, f).toLowerCase(Locale.ROOT).equals(k);
            }
            if (hit) {
                l.add(w);
            }
        }
        return l;
    }

    List<JSONObject> byPrefix(String q) {
        String k = q.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> l = new ArrayList<>();
        if (k.isEmpty()) {
            return l;
        }
        for (JSONObject w : words) {
            if (s(w, "en").toLowerCase(Locale.ROOT).startsWith(k)) {
                l.add(w);
            }
        }
        return l;
    }

    //中文释义或课本释义含 q
    List<JSONObject> byZh(String q) {
        String k = q.trim();
        List<JSONObject> l = new ArrayList<>();
        if (k.isEmpty()) {
            return l;
        }
        for (JSONObject w : words) {
            for (String sense : senses(w)) {
                if (sense.contains(k)) {
                    l.add(w);
                    break;
                }
            }
        }
        return l;
    }

    //同一英文只留一条, 优先 bookId 这本书里的, 按字母排序
    List<JSONObject> distinct(List<JSONObject> l, String bookId, boolean sort) {
        Map<String, JSONObject> m = new LinkedHashMap<>();
        for (JSONObject w : l) {
            String en = s(w, "en").toLowerCase(Locale.ROOT);
            JSONObject had = m.get(en);
            if (had == null || (!bookIdOf(had).equals(bookId) && bookIdOf(w).equals(bookId))) {
                m.put(en, w);
            }
        }
        List<JSONObject> r = new ArrayList<>(m.values());
        if (sort) {
            r.sort((a, b) -> s(a, "en").compareToIgnoreCase(s(b, "en")));
        }
        return r;
    }

    List<JSONObject> examples(JSONObject w, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = w.getJSONArray(key);
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                l.add(a.getJSONObject(i));
            }
        }
        return l;
    }
}
