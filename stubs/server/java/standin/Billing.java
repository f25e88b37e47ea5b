// Stand-in for the app's billing services (WeChat Pay / Alipay orders and queries, signed and legacy), used by
// tests and the start command. Orders are kept in memory; an order is paid only when it was placed after a
// test called StandInServer.setPaid(true). Otherwise every query answers unpaid.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Data.num;
import static standin.Data.s;

final class Billing {

    private Billing() {
    }

    static final class Order {
        String tradeNo;
        String user;
        String bookId;
        String channel;
        int price;
        long created;
        boolean paid;
        long paidAt;
    }

    static Order create(StandInServer s, String user, String bookId, int price, String channel) {
        Order o = new Order();
        o.created = System.currentTimeMillis();
        o.tradeNo = channel + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(o.created))
                + String.format(Locale.ROOT, "%04d", ++s.orderSeq);
        o.user = user.trim();
        o.bookId = bookId.trim();
        o.channel = channel;
        o.price = price;
        if (s.paid) {
            o.paid = true;
            o.paidAt = o.created;
        }
        s.orders.add(o);
        return o;
    }

    static Order paidOrder(StandInServer s, String user, String bookId) {
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            Order o = s.orders.get(i);
            if (o.paid && o.user.equals(user.trim()) && o.bookId.equals(bookId.trim())) {
                return o;
            }
        }
        return null;
    }

    //按单号; 没有单号时按用户、书和支付方式找最近的一单
    private static Order find(StandInServer s, String tradeNo, String user, String bookId, String channel) {
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            Order o = s.orders.get(i);
            if (!tradeNo.isEmpty() ? o.tradeNo.equals(tradeNo)
                    : o.user.equals(user.trim()) && o.bookId.equals(bookId.trim()) && o.channel.equals(channel)) {
                return o;
            }
        }
        return null;
    }

    private static String yuan(int cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    //微信 App 支付参数, 签名为参数排序后加 key 的 MD5(大写)
    private static Map<String, Object> wxParams(StandInServer s, Order o) {
        JSONObject pay = s.data.obj("pay");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appid", s(pay, "wx_app_id"));
        m.put("noncestr", StandInServer.md5(o.tradeNo + "nonce").substring(0, 16));
        m.put("package", "Sign=WXPay");
        m.put("partnerid", s(pay, "wx_partner_id"));
        // The prepay id is derived from the trade number here, whereas WeChat Pay issues it in the
        // reply to its unified-order request.
        m.put("prepayid", "wx" + StandInServer.md5(o.tradeNo).substring(0, 28));
        m.put("timestamp", String.valueOf(o.created / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(s(pay, "wx_app_secret"));
        m.put("sign", StandInServer.md5(sb.toString()).toUpperCase(Locale.ROOT));
        return m;
    }

    //支付宝 App 支付的订单串
    private static String aliOrderInfo(StandInServer s, Order o, String subject) {
        String biz = "{\"out_trade_no\":\"" + o.tradeNo + "\",\"total_amount\":\"" + yuan(o.price)
                + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String q = "app_id=" + s(s.data.obj("pay"), "ali_app_id") + "&biz_content=" + biz
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + StandInServer.time(o.created) + "&version=1.0";
        // The sign here is an MD5 of the query string even though sign_type says RSA2, which for
        // Alipay means an RSA signature over SHA-256.
        return q + "&sign=" + StandInServer.md5(q);
    }

    // ---- signed (/v3/WXpay, /v3/ALIpay, /v3/userdata) ----

    private static String checkOrder(SignedApi.Call c, JSONObject b) {
        if (b == null) {
            return "书本不存在";
        }
        if (!c.p("saleprice").isEmpty() && num(c.p("saleprice"), -1) != num(s(b, "sale_price"), 0)) {
            return "价格已变更，请重新进入";
        }
        if (paidOrder(c.s, c.user, s(b, "id")) != null) {
            return "本书已购买";
        }
        return null;
    }

    //109: [0, "success", out_trade_no, {appid, noncestr, package, partnerid, prepayid, timestamp, sign}]
    static SignedApi.Out wxReqPay(SignedApi.Call c) {
        JSONObject b = c.s.data.book(c.p("bookid"));
        String err = checkOrder(c, b);
        JSONArray a = new JSONArray();
        if (err != null) {
            a.add(-1);
            a.add(err);
            a.add("");
            a.add(new JSONObject());
            return SignedApi.ok(c.funcid, a);
        }
        Order o = create(c.s, c.user, s(b, "id"), num(s(b, "sale_price"), 0), "wx");
        a.add(0);
        a.add("success");
        a.add(o.tradeNo);
        a.add(new JSONObject(wxParams(c.s, o)));
        return SignedApi.ok(c.funcid, a);
    }

    //110: [out_trade_no, orderInfo]; 下不了单时 orderInfo 为 "FAIL"
    static SignedApi.Out aliReqPay(SignedApi.Call c) {
        JSONObject b = c.s.data.book(c.p("bookid"));
        JSONArray a = new JSONArray();
        if (checkOrder(c, b) != null) {
            a.add("");
            a.add("FAIL");
            return SignedApi.ok(c.funcid, a);
        }
        Order o = create(c.s, c.user, s(b, "id"), num(s(b, "sale_price"), 0), "ali");
        a.add(o.tradeNo);
        a.add(aliOrderInfo(c.s, o, s(b, "body")));
        return SignedApi.ok(c.funcid, a);
    }

    //107/114 (微信) 与 108/115 (支付宝): [状态, out_trade_no, 金额]; 按 tradeno, 没有时按用户和书
    static SignedApi.Out queryPay(SignedApi.Call c, boolean wx) {
        Order o = find(c.s, c.p("tradeno"), c.user, c.p("bookid"), wx ? "wx" : "ali");
        String state;
        if (o == null) {
            state = wx ? "ORDERNOTEXIST" : "TRADE_NOT_EXIST";
        } else if (o.paid) {
            state = wx ? "SUCCESS" : "TRADE_SUCCESS";
        } else {
            state = wx ? "NOTPAY" : "WAIT_BUYER_PAY";
        }
        JSONArray a = new JSONArray();
        a.add(state);
        a.add(o == null ? "" : o.tradeNo);
        a.add(o == null ? 0 : o.price);
        return SignedApi.ok(c.funcid, a);
    }

    //112/113 扫码支付: [out_trade_no, 二维码内容, 金额]; 下不了单时为 ["", "", 0] 与原因
    static SignedApi.Out payCode(SignedApi.Call c, boolean wx) {
        JSONObject b = c.s.data.book(c.p("bookid"));
        String err = checkOrder(c, b);
        JSONArray a = new JSONArray();
        if (err != null) {
            a.add("");
            a.add("");
            a.add(0);
            a.add(err);
            return SignedApi.ok(c.funcid, a);
        }
        Order o = create(c.s, c.user, s(b, "id"), num(s(b, "sale_price"), 0), wx ? "wx" : "ali");
        a.add(o.tradeNo);
        // The QR content points back at this server, whereas WeChat Native pay and Alipay
        // precreate orders return a code URL issued by the payment service.
        a.add(c.req.base() + "/Ufiles/wxlink?pay=" + (wx ? "wx" : "ali") + "&out_trade_no=" + o.tradeNo);
        a.add(o.price);
        return SignedApi.ok(c.funcid, a);
    }

    //120: 用户已付的订单, 行 [out_trade_no, 书名, 金额(分), 方式 wx/ali, 下单时间, 已付 "1", bookid, 支付时间]
    static SignedApi.Out pays(SignedApi.Call c) {
        JSONArray rows = new JSONArray();
        for (Order o : c.s.orders) {
            if (o.paid && o.user.equals(c.user.trim())) {
                JSONArray r = new JSONArray();
                r.add(o.tradeNo);
                r.add(c.s.data.bookTitle(o.bookId));
                r.add(String.valueOf(o.price));
                r.add(o.channel);
                r.add(StandInServer.time(o.created));
                r.add(o.paid ? "1" : "0");
                r.add(num(o.bookId, 0));
                r.add(StandInServer.time(o.paidAt));
                rows.add(r);
            }
        }
        return SignedApi.ok(c.funcid, rows);
    }

    // ---- legacy (/index.php/api/...) ----

    //书价, 加点读(diandu_pay_id 为 qdsapp 的 id)时再加其价
    private static int legacyPrice(StandInServer s, JSONObject b, String dianduPayId) {
        int price = num(s(b, "sale_price"), 0);
        JSONObject q = s.data.obj("qdsapp");
        if (!dianduPayId.isEmpty() && dianduPayId.equals(s(q, "id"))) {
            price += num(s(q, "sale_price"), 0);
        }
        return price;
    }

    //unifiedorder3 -> PayMian{payInfo, out_trade_no}
    static StandInServer.Response aliOrder(StandInServer s, StandInServer.Request req) {
        JSONObject b = s.data.book(req.param("book_id"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (b == null) {
            m.put("payInfo", "");
            m.put("out_trade_no", "");
            return StandInServer.Response.json(m);
        }
        Order o = create(s, req.param("user_id"), s(b, "id"), legacyPrice(s, b, req.param("diandu_pay_id")), "ali");
        m.put("payInfo", aliOrderInfo(s, o, s(b, "body")));
        m.put("out_trade_no", o.tradeNo);
        return StandInServer.Response.json(m);
    }

    //queryorder3: 已付时不含 "error"
    static StandInServer.Response aliQuery(StandInServer s, StandInServer.Request req) {
        Order o = find(s, req.param("out_trade_no"), req.param("user_id"), req.param("book_id"), "ali");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("out_trade_no", req.param("out_trade_no"));
        if (o != null && o.paid) {
            m.put("trade_status", "TRADE_SUCCESS");
        } else {
            m.put("error", o == null ? "TRADE_NOT_EXIST" : "WAIT_BUYER_PAY");
        }
        return StandInServer.Response.json(m);
    }

    //unifiedorder -> WxPay{appid, partnerid, prepayid, noncestr, timestamp, package, sign, out_trade_no}
    static StandInServer.Response wxOrder(StandInServer s, StandInServer.Request req) {
        JSONObject b = s.data.book(req.param("book_id"));
        if (b == null) {
            return LegacyApi.error("error", "书本不存在");
        }
        Order o = create(s, req.param("user_id"), s(b, "id"), legacyPrice(s, b, req.param("diandu_pay_id")), "wx");
        Map<String, Object> m = wxParams(s, o);
        m.put("out_trade_no", o.tradeNo);
        return StandInServer.Response.json(m);
    }

    //queryorder: 已付时含 "SUCCESS"
    static StandInServer.Response wxQuery(StandInServer s, StandInServer.Request req) {
        Order o = find(s, req.param("out_trade_no"), req.param("user_id"), req.param("book_id"), "wx");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("out_trade_no", req.param("out_trade_no"));
        m.put("trade_state", o == null ? "ORDERNOTEXIST" : o.paid ? "SUCCESS" : "NOTPAY");
        return StandInServer.Response.json(m);
    }

    //myorder -> [UserOrder{id, out_trade_no, book_id, book_name, total_fee, pay_type, status, time}]
    static StandInServer.Response myOrders(StandInServer s, StandInServer.Request req) {
        List<Object> l = new ArrayList<>();
        for (Order o : s.orders) {
            if (o.user.equals(req.param("user_id").trim())) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(s.orders.indexOf(o) + 1));
                m.put("out_trade_no", o.tradeNo);
                m.put("book_id", o.bookId);
                m.put("book_name", s.data.bookTitle(o.bookId));
                m.put("total_fee", String.valueOf(o.price));
                m.put("pay_type", o.channel);
                m.put("status", o.paid ? "1" : "0");
                m.put("time", StandInServer.time(o.created));
                l.add(m);
            }
        }
        return StandInServer.Response.json(l);
    }

    //qdsapp_price -> Qdprice{price, sale_price}
    static StandInServer.Response qdsappPrice(StandInServer s, StandInServer.Request req) {
        JSONObject q = s.data.obj("qdsapp");
        if (!s(q, "id").equals(req.param("wx_book_id"))) {
            return LegacyApi.error("error", "没有这个商品");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s(q, "id"));
        m.put("name", s(q, "name"));
        m.put("price", s(q, "price"));
        m.put("sale_price", s(q, "sale_price"));
        return StandInServer.Response.json(m);
    }
}
