// Stand-in for the app's server, used by the tests and the start: settings, the riding deposit order, pay password, identity, profile and wallet details.
package com.norrelor.zy.server;

import static com.norrelor.zy.server.StandInServer.fail;
import static com.norrelor.zy.server.StandInServer.ok;
import static com.norrelor.zy.server.StandInServer.sessionInvalid;

import com.norrelor.zy.server.StandInServer.Request;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the account screens: GetSettings, PayForRegister, SetPasswrod, Approve,
 * SaveHeadPicture, SaveNickName, v2/VefityForUpdate, v2/ModifyPwdByName and GetOrders (the wallet
 * details). Every one of them except GetSettings needs a token bound to an account and answers
 * {@link StandInServer#sessionInvalid()} (508) otherwise; GetSettings needs a token the server
 * issued (a GetKey session or a login).
 *
 * <p>A payment through WeChat or Alipay is not made here: PayForRegister only hands out the order,
 * which stays pending until the pay service reports it paid, which tests play with {@link #paid}:
 * the account's status then goes from "0" to "1" (deposit paid, identity next). Approve sets "3".
 */
public final class AccountEndpoints {

    /** Entries per GetOrders page (the screen sends pageIndex only). */
    public static final int DETAIL_PAGE_SIZE = 10;

    /** The detail type codes the details screen filters by, with their names ("0" = all). */
    public static final Map<String, String> DETAIL_TYPES;

    static {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("1", "余额充值");
        t.put("2", "单车收益");
        t.put("3", "分享收益");
        t.put("6", "翼券转让收益");
        t.put("10", "领取红包");
        t.put("11", "认购单车");
        t.put("12", "骑车消费");
        t.put("13", "收益提现");
        t.put("14", "购买翼券");
        t.put("15", "翼活动认购单车");
        t.put("20", "翼券转账");
        t.put("21", "翼券收益提现");
        t.put("22", "城市收益提现");
        t.put("23", "翼券消费");
        t.put("30", "获得转账翼券");
        t.put("31", "城市购买单车收益");
        t.put("32", "城市翼券消费收益");
        DETAIL_TYPES = Collections.unmodifiableMap(t);
    }

    private final StandInServer s;
    /** Signs the Alipay order strings; made on first use. */
    private final PayService.Keys alipayKeys = new PayService.Keys();

    private AccountEndpoints(StandInServer s) {
        this.s = s;
    }

    /** Registers this file's endpoints on the server. */
    public static void register(StandInServer s) {
        AccountEndpoints e = new AccountEndpoints(s);
        s.on("GetSettings", e::getSettings);
        s.on("PayForRegister", e::payForRegister);
        s.on("SetPasswrod", e::setPassword);
        s.on("Approve", e::approve);
        s.on("SaveHeadPicture", e::saveHeadPicture);
        s.on("SaveNickName", e::saveNickName);
        s.on("v2/VefityForUpdate", e::verifyForUpdate);
        s.on("v2/ModifyPwdByName", e::modifyPwdByName);
        s.on("GetOrders", e::getOrders);
    }

    // ----------------------------------------------------------------------------- wallet details

    /** Adds a wallet detail entry dated now; see {@link #addDetail(Account, String, String, String, String)}. */
    public static Account.Detail addDetail(Account a, String type, String amount, String description) {
        return addDetail(a, type, amount, description, StandInServer.now());
    }

    /**
     * Adds a wallet detail entry to the account (balances are not changed) and returns it.
     *
     * @param type        a code of {@link #DETAIL_TYPES}, e.g. "1" 余额充值, "12" 骑车消费
     * @param amount      signed yuan, e.g. "10" or "-1.5"; kept with two decimals ("10.00", "-1.50")
     * @param description free text; null gives the type's name
     * @param createTime  "yyyy-MM-dd HH:mm:ss" (null = now)
     */
    public static Account.Detail addDetail(Account a, String type, String amount, String description,
                                           String createTime) {
        String typeName = DETAIL_TYPES.get(type);
        if (typeName == null) throw new IllegalArgumentException("unknown detail type " + type);
        Account.Detail d = new Account.Detail();
        d.type = type;
        d.typeName = typeName;
        d.amount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
        d.description = description == null ? typeName : description;
        d.createTime = createTime == null ? StandInServer.now() : createTime;
        synchronized (a.details) {
            d.id = a.details.size() + 1;
            a.details.add(d);
        }
        return d;
    }

    /** GetOrders {token, pageIndex (from 1), type ("0" = all)}: a page of details, newest first. */
    private Object getOrders(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        String type = r.param("type", "0");
        int page;
        try {
            page = Integer.parseInt(r.param("pageIndex", "1"));
        } catch (NumberFormatException e) {
            return fail(400, "参数错误");
        }
        if (page < 1) return fail(400, "参数错误");
        List<Account.Detail> matching = new ArrayList<>();
        synchronized (a.details) {
            for (Account.Detail d : a.details) {
                if (type.equals("0") || type.equals(d.type)) matching.add(d);
            }
        }
        matching.sort(Comparator.comparing((Account.Detail d) -> d.createTime)
                .thenComparingInt(d -> d.id).reversed());
        int from = Math.min((page - 1) * DETAIL_PAGE_SIZE, matching.size());
        int to = Math.min(from + DETAIL_PAGE_SIZE, matching.size());
        return ok(new ArrayList<>(matching.subList(from, to)));
    }

    // ----------------------------------------------------------------------------- settings, deposit

    /** GetSettings {token}: the catalog's "settings". */
    private Object getSettings(Request r) {
        String token = r.param("token");
        if (token == null || !s.tokens.containsKey(token)) return sessionInvalid();
        return ok(s.catalog.getAsJsonObject("settings").deepCopy());
    }

    /**
     * PayForRegister {payType "1" WeChat / "2" Alipay, token}: an order for the riding deposit
     * (settings.createAccountAmount), the account's pending deposit order. Nothing is paid here.
     */
    private Object payForRegister(Request r) throws Exception {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        if (!"0".equals(a.status)) return fail(400, "已完成骑行充值，无需重复支付");
        String payType = r.param("payType", "");
        if (!payType.equals("1") && !payType.equals("2")) return fail(400, "请选择支付方式");
        String amount = s.catalog.getAsJsonObject("settings").get("createAccountAmount").getAsString();
        String orderNo = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + s.newToken().substring(0, 6);
        Map<String, Object> data = payType.equals("1") ? PayService.wechatOrder(s, orderNo, false)
                : PayService.alipayContent(PayService.alipayOrder(s, orderNo, amount, "骑行充值", alipayKeys));
        a.depositOrder = orderNo;
        s.log("deposit order " + orderNo + " of " + a.mobile + ": " + amount + " by "
                + (payType.equals("1") ? "WeChat" : "Alipay") + " (not paid here: the pay service makes the payment; tests call AccountEndpoints.paid)");
        return ok(data);
    }

    /**
     * Plays the pay service's "paid" notice for the account's pending deposit order: a status "0"
     * becomes "1". Returns the order number.
     *
     * @throws IllegalStateException when the account has no pending deposit order
     */
    public static String paid(StandInServer s, Account a) {
        synchronized (a) {
            String orderNo = a.depositOrder;
            if (orderNo == null) throw new IllegalStateException("no pending deposit order for " + a.mobile);
            a.depositOrder = null;
            if ("0".equals(a.status)) a.status = "1";
            s.log("paid (pay service notice): deposit order " + orderNo + " of " + a.mobile + ", status " + a.status);
            return orderNo;
        }
    }

    // ----------------------------------------------------------------------------- pay password

    /** SetPasswrod {password, mobile, sign=MD5(mobile+appKey), token}: the first pay password. */
    private Object setPassword(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        String mobile = r.param("mobile");
        if (!s.signOk(mobile, r.param("sign"))) return fail(400, "签名错误");
        if (!a.mobile.equals(mobile)) return fail(400, "手机号与登录账号不一致");
        if (a.hasPassword) return fail(400, "已设置支付密码，如需修改请重置密码");
        String password = r.param("password", "");
        if (!password.matches("\\d{6}")) return fail(400, "请将密码设置为6位数字");
        a.password = password;
        a.hasPassword = true;
        s.log("pay password set for " + a.mobile);
        return ok(null);
    }

    /** v2/VefityForUpdate {token, code}: the code last sent to the account's mobile allows one reset. */
    private Object verifyForUpdate(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        String code = r.param("code");
        if (code == null || !code.equals(s.smsCodes.get(a.mobile))) return fail(400, "验证码错误");
        s.smsCodes.remove(a.mobile);
        a.passwordResetAllowed = true;
        return ok(null);
    }

    /** v2/ModifyPwdByName {token, newPwd}: after VefityForUpdate; replies with the login data. */
    private Object modifyPwdByName(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        if (!a.passwordResetAllowed) return fail(400, "请先验证手机号");
        String password = r.param("newPwd", "");
        if (!password.matches("\\d{6}")) return fail(400, "密码需设定为6位数字");
        a.password = password;
        a.hasPassword = true;
        a.passwordResetAllowed = false;
        s.log("pay password reset for " + a.mobile);
        Map<String, Object> reply = ok(s.loginData(a));
        reply.put("extendStatus", a.extendStatus);
        return reply;
    }

    // ----------------------------------------------------------------------------- identity, profile

    /**
     * Approve {name, idCard, agencyLocation, sign, token}: sign = MD5 of idCard, name and appKey
     * sorted with String.compareTo and joined. A right ID (17 digits and a digit or X), a name and
     * a city make the account verified: status "3".
     */
    private Object approve(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        String name = r.param("name", "");
        String idCard = r.param("idCard", "");
        String location = r.param("agencyLocation", "");
        List<String> parts = new ArrayList<>(List.of(idCard, name, s.appKey()));
        Collections.sort(parts);
        String sign = r.param("sign");
        if (sign == null || !sign.equals(StandInServer.md5(String.join("", parts)))) return fail(400, "签名错误");
        if (name.trim().isEmpty()) return fail(400, "请输入姓名");
        if (!idCard.trim().matches("\\d{17}[\\dXx]")) return fail(400, "身份证号码不正确");
        if (location.trim().isEmpty()) return fail(400, "请选择城市");
        String id = idCard.trim().toUpperCase();
        for (Account other : s.accounts.values()) {
            if (other != a && id.equals(other.idCard)) return fail(400, "该身份证号码已被其他账号认证");
        }
        a.fullName = name.trim();
        a.idCard = id;
        a.agencyLocation = location.trim();
        a.status = "3";
        s.log("identity verified for " + a.mobile + ": " + a.fullName + ", " + a.agencyLocation);
        return ok(null);
    }

    /**
     * SaveHeadPicture {token, picture (Base64 JPEG or PNG), fileName}, as a form body or in the
     * query: stores the picture under a new served address, which becomes the account's picture and
     * the reply's data.
     */
    private Object saveHeadPicture(Request r) throws Exception {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        String picture = r.param("picture", "");
        if (picture.isEmpty()) return fail(400, "请选择图片");
        byte[] bytes;
        try {
            // The query form (ApiStores.SaveHeadPicture) arrives URL-encoded once more; Base64 has no '%'.
            if (picture.indexOf('%') >= 0) picture = URLDecoder.decode(picture, StandardCharsets.UTF_8);
            bytes = Base64.getMimeDecoder().decode(picture.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return fail(400, "图片格式不正确");
        }
        String ext = isJpeg(bytes) ? "jpg" : isPng(bytes) ? "png" : null;
        if (ext == null) return fail(400, "图片格式不正确");
        String url = s.saveUpload(ext, bytes);
        a.headPicture = url;
        s.log("head picture of " + a.mobile + ": " + url + " (" + bytes.length + " bytes, sent as "
                + r.param("fileName", "?") + ")");
        return ok(url);
    }

    private static boolean isJpeg(byte[] b) {
        return b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff;
    }

    private static boolean isPng(byte[] b) {
        return b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    /** SaveNickName {token, nickName}: 1 to 20 characters, not only blanks; kept as sent. */
    private Object saveNickName(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        String nickName = r.param("nickName", "");
        if (nickName.trim().isEmpty()) return fail(400, "昵称不能为空");
        if (nickName.codePointCount(0, nickName.length()) > 20) return fail(400, "昵称不能超过20个字");
        a.nickName = nickName;
        s.log("nickname of " + a.mobile + ": " + nickName);
        return ok(null);
    }
}
