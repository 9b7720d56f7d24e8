// Stand-in for the app's server, used by the tests and the start: the pay data the server hands out for Alipay/WeChat orders (no payment is made).
package com.norrelor.zy.server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** The WeChat and Alipay app-pay data of the endpoints' orders. */
final class PayService {

    /** The key pair the Alipay order strings are signed with, made on first use. */
    static final class Keys {
        private KeyPair pair;

        synchronized KeyPair get() throws Exception {
            if (pair == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                pair = g.generateKeyPair();
            }
            return pair;
        }
    }

    /** Signs the Alipay order strings unless a caller brings its own {@link Keys}. */
    private static final Keys KEYS = new Keys();

    private PayService() {
    }

    /** WeChat app-pay parameters, signed as WeChat's app pay does: MD5 of the sorted pairs + key, upper case. */
    static Map<String, Object> wechatOrder(StandInServer s, String orderNo) {
        return wechatOrder(s, orderNo, true);
    }

    /**
     * WeChat app-pay parameters {appId, partnerId, prepayId, package, noncestr, timestamp, sign};
     * without {@code withPackage} the reply leaves out "package" (it is signed all the same).
     */
    static Map<String, Object> wechatOrder(StandInServer s, String orderNo, boolean withPackage) {
        JsonObject w = s.catalog.getAsJsonObject("wechatPay");
        Map<String, String> p = new TreeMap<>();
        p.put("appid", w.get("appId").getAsString());
        p.put("partnerid", w.get("partnerId").getAsString());
        p.put("prepayid", "wx" + orderNo.substring(1, 15) + s.newToken().substring(0, 18));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", s.newToken());
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String sign = StandInServer.md5(join(p, false) + "&key=" + w.get("key").getAsString()).toUpperCase(Locale.ROOT);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("appId", p.get("appid"));
        d.put("partnerId", p.get("partnerid"));
        d.put("prepayId", p.get("prepayid"));
        if (withPackage) d.put("package", p.get("package"));
        d.put("noncestr", p.get("noncestr"));
        d.put("timestamp", p.get("timestamp"));
        d.put("sign", sign);
        return d;
    }

    /** An Alipay app-pay order string (the pairs URL-encoded, then sign), signed RSA2 with the shared key pair. */
    static String alipayOrder(StandInServer s, String orderNo, String amount, String subject) throws Exception {
        return alipayOrder(s, orderNo, amount, subject, KEYS);
    }

    /** An Alipay app-pay order string (the pairs URL-encoded, then sign), signed RSA2 with {@code keys}. */
    static String alipayOrder(StandInServer s, String orderNo, String amount, String subject, Keys keys) throws Exception {
        Map<String, Object> biz = new LinkedHashMap<>();
        biz.put("out_trade_no", orderNo);
        biz.put("total_amount", amount);
        biz.put("subject", subject);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("timeout_express", "30m");
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", s.catalog.getAsJsonObject("alipay").get("appId").getAsString());
        p.put("biz_content", s.gson().toJson(biz));
        p.put("charset", "utf-8");
        p.put("format", "JSON");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", StandInServer.now());
        p.put("version", "1.0");
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(keys.get().getPrivate());
        sig.update(join(p, false).getBytes(StandardCharsets.UTF_8));
        return join(p, true) + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(sig.sign()), StandardCharsets.UTF_8);
    }

    /** {content: the Alipay order string}: the reply of the orders that pay by one chosen way. */
    static Map<String, Object> alipayContent(String alipayOrder) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("content", alipayOrder);
        return d;
    }

    /** {alipay, weChatPay}: the reply of the orders that offer both ways. */
    static Map<String, Object> payData(String alipay, Map<String, Object> weChatPay) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("alipay", alipay);
        d.put("weChatPay", weChatPay);
        return d;
    }

    private static String join(Map<String, String> pairs, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=')
                    .append(encode ? URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue());
        }
        return sb.toString();
    }
}
