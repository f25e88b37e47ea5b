// Stand-in for the app's servers (API, dictionary, legacy, speech and media hosts), used by tests and the
// start command. Loopback only. It computes every answer from the request, its in-memory users, saved words
// and orders, and the data file /standin/words.json.
package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private final HttpServer http;
    private final ExecutorService pool;
    final Data data;

    //支付: 默认未支付, 只有测试自己调用 setPaid(true) 后下的订单才算已支付
    boolean paid;
    //用户、生词(新接口)、收藏(旧接口)、订单
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Map<String, Saved>> saved = new LinkedHashMap<>();
    final Map<String, List<Map<String, String>>> favs = new LinkedHashMap<>();
    final List<Billing.Order> orders = new ArrayList<>();
    //测试用: 这些签名接口路径回答非0状态和这段文字; 词典接口路径(如 "api/books")回答这段文字而不带当天的 cookie
    final Map<String, String> refused = new LinkedHashMap<>();
    static final int DEFAULT_USER = 1;
    private int nextUserId = 2;
    int orderSeq;

    static final class User {
        int id;
        String deviceid = "";
        String unionid = "";
        String nickname = "";
        int logintimes;
        long created = System.currentTimeMillis();
    }

    static final class Saved {
        String wordId;
        String unitId;
        String bookId;
        long time = System.currentTimeMillis();
    }

    private StandInServer(int port) throws IOException {
        data = Data.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    //port 0 = 任一空闲端口
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    //测试用: 让一个签名接口(如 "Serve/userlogin2")回答非0状态, 或一个词典接口(如 "api/books")的回答通不过 cookie 校验
    public synchronized void refuse(String path, String text) {
        refused.put(path, text);
    }

    public synchronized void reset() {
        refused.clear();
        users.clear();
        saved.clear();
        favs.clear();
        orders.clear();
        nextUserId = 2;
        orderSeq = 0;
        paid = false;
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    //按路径分发: /v3/ 签名接口, /api/ 与 /get_dic/ 词典接口, /index.php/api/ 旧接口, /upload/ 等媒体
    private void handle(HttpExchange ex) {
        try {
            Request req = new Request(ex);
            Response res;
            synchronized (this) {
                res = route(req);
            }
            res.send(ex);
        } catch (Throwable t) {
            try {
                Response.text(500, "stand-in error: " + t, "text/plain").send(ex);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private Response route(Request req) {
        String p = req.path;
        if (p.startsWith("/v3/Ufiles/downloadmax")) {
            return Media.download(this, req);
        }
        if (p.startsWith("/v3/")) {
            return SignedApi.handle(this, req);
        }
        if (p.equals("/api/books") || p.equals("/api/units") || p.startsWith("/get_dic/")) {
            return DictApi.handle(this, req);
        }
        if (p.equals("/index.php/api/stt")) {
            return LegacyApi.stt(this, req);
        }
        if (p.startsWith("/index.php/api/")) {
            return LegacyApi.handle(this, req);
        }
        if (p.startsWith("/upload/")) {
            return Media.upload(this, req);
        }
        if (p.startsWith("/Ufiles/wxlink")) {
            return Media.page(this, req);
        }
        return Response.text(404, "not found: " + p, "text/plain");
    }

    // ---- users ----

    //1 留给客户端的默认用户(user_id "1", unionid ""); 旧接口的注册结果中出现 "4002" 会被客户端当作失败, 也跳过
    private int newUserId() {
        int id = nextUserId++;
        while (id == DEFAULT_USER || String.valueOf(id).contains("4002") || users.containsKey(id)) {
            id = nextUserId++;
        }
        return id;
    }

    //新接口: 按设备号找用户; 没有时用客户端已有的 id(若未被占用)或新 id
    User userByDevice(String deviceid, int wantedId) {
        for (User u : users.values()) {
            if (u.deviceid.equals(deviceid)) {
                return u;
            }
        }
        User u = new User();
        u.id = wantedId > DEFAULT_USER && !users.containsKey(wantedId) ? wantedId : newUserId();
        u.deviceid = deviceid;
        u.nickname = "用户" + u.id;
        users.put(u.id, u);
        return u;
    }

    //旧接口: 注册(unionid 为空时生成一个); 已有这个 unionid 时就是它
    User registerLegacy(String unionid) {
        User u = userByUnionid(unionid);
        if (u != null) {
            return u;
        }
        u = new User();
        u.id = newUserId();
        u.unionid = unionid;
        while (u.unionid.isEmpty() || (unionid.isEmpty() && u.unionid.contains("4002"))) {
            u.unionid = "oSI" + md5(u.id + ":" + u.created + ":" + u.unionid).substring(0, 25);
        }
        u.nickname = "用户" + u.id;
        users.put(u.id, u);
        return u;
    }

    User userByUnionid(String unionid) {
        if (unionid == null || unionid.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (u.unionid.equals(unionid)) {
                return u;
            }
        }
        return null;
    }

    //词典接口的 token 与 cookie 用的 unionid: 旧接口注册的用户有, 其余(含默认 user_id "1")为 ""
    String unionidOf(String userId) {
        try {
            User u = users.get(Integer.parseInt(userId.trim()));
            return u == null ? "" : u.unionid;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    void removeUser(User u) {
        users.remove(u.id);
        String key = String.valueOf(u.id);
        saved.remove(key);
        favs.remove(key);
    }

    Map<String, Saved> savedOf(String user) {
        return saved.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    List<Map<String, String>> favsOf(String user) {
        return favs.computeIfAbsent(user, k -> new ArrayList<>());
    }

    // ---- helpers shared by the areas ----

    static String md5(String text) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String ymd() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    static String dmy() {
        return new SimpleDateFormat("ddMMyyyy", Locale.CHINA).format(new Date());
    }

    static String time(long millis) {
        return millis <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    // ---- request parsing: query string, form bodies and multipart ----

    static final class Request {
        final String method;
        final String path;
        final String host;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            java.net.URI uri = ex.getRequestURI();
            String raw = uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                //"//x/y" 会被当成主机 x
                raw = "/" + uri.getRawAuthority() + (raw == null ? "" : raw);
            }
            //旧接口的地址里有 "api//x", 合并重复的斜杠
            path = URLDecoder.decode(raw == null ? "/" : raw, "UTF-8").replaceAll("/{2,}", "/");
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null || h.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : h;
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0) {
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                    parseMultipart(body, boundary(type));
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8));
                }
            }
        }

        //本服务器的地址, 用于回复中的完整媒体地址
        String base() {
            return "http://" + host;
        }

        String param(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        private void parseForm(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private static String boundary(String type) {
            for (String part : type.split(";")) {
                String t = part.trim();
                if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    String b = t.substring(9);
                    if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                        b = b.substring(1, b.length() - 1);
                    }
                    return b;
                }
            }
            return "";
        }

        private void parseMultipart(byte[] body, String boundary) {
            if (boundary.isEmpty()) {
                return;
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start = skipCrlf(body, start);
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2;
                }
                part(body, start, end);
                pos = next;
            }
        }

        private void part(byte[] body, int start, int end) {
            int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hEnd < 0 || hEnd > end) {
                return;
            }
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[end - (hEnd + 4)];
            System.arraycopy(body, hEnd + 4, content, 0, content.length);
            String name = null;
            String filename = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                }
            }
            if (name == null) {
                return;
            }
            if (filename != null) {
                files.put(name, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }

        private static String attr(String line, String key) {
            for (String p : line.split(";")) {
                String t = p.trim();
                if (t.startsWith(key + "=")) {
                    String v = t.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
            return null;
        }

        private static int skipCrlf(byte[] b, int i) {
            if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
                return i + 2;
            }
            return i;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---- replies, with cookies ----

    static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(Object o) {
            return text(200, JSON.toJSONString(o), "application/json");
        }

        static Response text(int status, String s, String type) {
            return new Response(status, type + ";charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Response bytes(byte[] b, String type) {
            return new Response(200, type, b);
        }

        //Set-Cookie: name=value; Path=/
        Response cookie(String name, String value) {
            cookies.add(name + "=" + value + "; Path=/");
            return this;
        }

        void send(HttpExchange ex) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            for (String c : cookies) {
                ex.getResponseHeaders().add("Set-Cookie", c);
            }
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(status, head ? -1 : body.length);
            if (!head) {
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.flush();
            }
        }
    }
}
