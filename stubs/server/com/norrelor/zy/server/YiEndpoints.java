// Stand-in for the app's server, used by the tests and the start: the Yi voucher screens (balances, market, chart, details, buying, selling, scan-to-pay) and red packets.
package com.norrelor.zy.server;

import static com.norrelor.zy.server.StandInServer.fail;
import static com.norrelor.zy.server.StandInServer.ok;
import static com.norrelor.zy.server.StandInServer.sessionInvalid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrelor.zy.server.StandInServer.Request;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The endpoints of the Yi voucher (翼券) screens and the red packets: YiHuoDong (balances),
 * v2/YiQuanForTranferAmount (the market chart), GetYiTransfer (the market list), MyYiQuanDetail
 * (voucher details), PayYiQuanType and PayYiQuan (buying), MyYiQuanTransfer (offering vouchers for
 * transfer), v2/QRCodeForPayment, CheckPwd and v2/YiQuanForScanning (scan-to-pay), and
 * v2/RedBagInstroduce. The pages the screens open (GetInformationUrl types "7" 翼券服务协议 and "8"
 * 翼券使用说明) are the catalog's "pages". PayYiQuanType, GetYiTransfer, YiQuanForTranferAmount and
 * RedBagInstroduce need a token the server issued; all the others need a token bound to an account
 * and answer {@link StandInServer#sessionInvalid()} (508) otherwise.
 *
 * <p>Vouchers are the accounts' state: {@link Account#yiQuan} (held, usable),
 * {@link Account#yiQuanTransferable} (the bought part, which may be offered), the market rows
 * {@link Account#yiOffers}, the purchases {@link Account#yiOrders}, the detail rows
 * {@link Account#yiQuanDetails} and the sale income {@link Account#yiQuanIncoming}. Voucher events
 * that the wallet details list (purchase, sale income, transfers, red packets) are also added there
 * with AccountEndpoints.addDetail. The catalog's "yi" and "redPacket" hold the packages, the sale
 * price, the chart's base volumes and the red packets' range and rules.
 *
 * <p>Payments: PayYiQuan only makes the order (answered with its Alipay order string and WeChat
 * parameters) and shows it as a purchase under way; it stays pending until the pay service reports
 * it paid, which tests play with {@link #paid}. The market's buyers are played by tests with
 * {@link #sold}.
 *
 * <p>MyYiQuanTransfer {token, count} is answered for the voucher screen that calls it (the bike
 * gift screen ZhuanZengActivity names it too, but never sends it).
 */
public final class YiEndpoints {

    /** Rows per GetYiTransfer and MyYiQuanDetail page (the screens send pageIndex only). */
    public static final int PAGE_SIZE = 10;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-MM-dd");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final StandInServer s;
    /** The key pair of the scan-to-pay transfer (QRCodeForPayment hands out the public key). */
    private KeyPair scanKeys;

    private YiEndpoints(StandInServer s) {
        this.s = s;
    }

    /** Registers this file's endpoints on the server. */
    public static void register(StandInServer s) {
        YiEndpoints e = new YiEndpoints(s);
        s.on("YiHuoDong", e::yiHuoDong);
        s.on("v2/YiQuanForTranferAmount", e::chart);
        s.on("GetYiTransfer", e::getYiTransfer);
        s.on("MyYiQuanDetail", e::myYiQuanDetail);
        s.on("PayYiQuanType", e::payYiQuanType);
        s.on("PayYiQuan", e::payYiQuan);
        s.on("MyYiQuanTransfer", e::myYiQuanTransfer);
        s.on("v2/QRCodeForPayment", e::qrCodeForPayment);
        s.on("CheckPwd", e::checkPwd);
        s.on("v2/YiQuanForScanning", e::yiQuanForScanning);
        s.on("v2/RedBagInstroduce", e::redBagInstroduce);
    }

    // ----------------------------------------------------------------------------- helpers for tests

    /**
     * Sets the account's vouchers: {@code held} usable ones, {@code transferable} of them bought
     * (may be offered on the market). No detail row is added.
     */
    public static void setBalance(Account a, int held, int transferable) {
        if (held < 0 || transferable < 0 || transferable > held) {
            throw new IllegalArgumentException("held " + held + ", transferable " + transferable);
        }
        synchronized (a) {
            a.yiQuan = held;
            a.yiQuanTransferable = transferable;
        }
    }

    /**
     * Adds a voucher detail row (MyYiQuanDetail) to the account and returns it; balances are not
     * changed.
     *
     * @param type        a code of AccountEndpoints.DETAIL_TYPES, e.g. "14" 购买翼券, "30" 获得转账翼券
     * @param vouchers    signed, e.g. 10 in or -5 out
     * @param description free text; null gives the type's name
     * @param createTime  "yyyy-MM-dd HH:mm:ss" (null = now)
     */
    public static Account.Detail addDetail(Account a, String type, int vouchers, String description, String createTime) {
        String typeName = AccountEndpoints.DETAIL_TYPES.get(type);
        if (typeName == null) throw new IllegalArgumentException("unknown detail type " + type);
        Account.Detail d = new Account.Detail();
        d.type = type;
        d.typeName = typeName;
        d.amount = String.valueOf(vouchers);
        d.description = description == null ? typeName : description;
        d.createTime = createTime == null ? StandInServer.now() : createTime;
        synchronized (a) {
            d.id = a.yiQuanDetails.size() + 1;
            a.yiQuanDetails.add(d);
        }
        return d;
    }

    /**
     * Adds a row to the voucher market (GetYiTransfer) for the account and returns it. Balances are
     * not moved: an open transfer row counts in the account's "转让中" (and so in its total), an open
     * purchase row in its "抢购中".
     *
     * @param isBuy      true for a purchase under way ("抢购中"), false for vouchers offered ("转让")
     * @param createTime "yyyy-MM-dd HH:mm:ss" (null = now)
     */
    public static Account.YiOffer addOffer(Account a, int amount, boolean isBuy, String createTime) {
        if (amount < 1) throw new IllegalArgumentException("amount " + amount);
        Account.YiOffer o = new Account.YiOffer();
        o.isBuy = isBuy;
        o.amount = amount;
        o.initialAmount = amount;
        o.createTime = createTime == null ? StandInServer.now() : createTime;
        synchronized (a) {
            o.id = a.yiOffers.size() + 1;
            a.yiOffers.add(o);
        }
        return o;
    }

    /** The account's last pending (unpaid, not replaced) voucher purchase, or null. */
    public static Account.YiOrder pendingOrder(Account a) {
        synchronized (a) {
            for (int i = a.yiOrders.size() - 1; i >= 0; i--) {
                Account.YiOrder o = a.yiOrders.get(i);
                if (!o.paid && !o.cancelled) return o;
            }
            return null;
        }
    }

    /**
     * Plays the pay service's "paid" notice for the account's pending voucher purchase (PayYiQuan)
     * and completes it: the bought and given vouchers are added (the bought ones transferable), its
     * "抢购中" row closes, and a voucher detail and a wallet detail ("14" 购买翼券) are added.
     * Returns the order.
     *
     * @throws IllegalStateException when the account has no pending voucher purchase
     */
    public static Account.YiOrder paid(StandInServer s, Account a) {
        synchronized (s) {
            synchronized (a) {
                Account.YiOrder o = pendingOrder(a);
                if (o == null) throw new IllegalStateException("no pending voucher order for " + a.mobile);
                o.paid = true;
                o.paidTime = StandInServer.now();
                a.yiQuan += o.bought + o.given;
                a.yiQuanTransferable = Math.min(a.yiQuanTransferable, a.yiQuan - o.bought - o.given) + o.bought;
                closeOffer(a, o.orderNo);
                String what = "购买翼券" + o.bought + "张" + (o.given > 0 ? "，赠送" + o.given + "张" : "");
                addDetail(a, "14", o.bought + o.given, what, o.paidTime);
                AccountEndpoints.addDetail(a, "14", o.money.negate().toPlainString(), what, o.paidTime);
                s.log("paid (pay service notice): voucher order " + o.orderNo + " of " + a.mobile + ", "
                        + o.money.toPlainString() + " yuan, +" + (o.bought + o.given) + " vouchers, now " + a.yiQuan);
                return o;
            }
        }
    }

    /**
     * Plays a buyer on the market taking {@code n} of the vouchers the account offers (its oldest
     * transfer rows first): they leave the account, and it earns n × the catalog's transferPrice in
     * {@link Account#yiQuanIncoming}, with a voucher detail and a wallet detail ("6" 翼券转让收益).
     * Returns the yuan earned.
     *
     * @throws IllegalArgumentException when n is below 1 or above the vouchers the account offers
     */
    public static BigDecimal sold(StandInServer s, Account a, int n) {
        synchronized (s) {
            synchronized (a) {
                int offered = offered(a, false);
                if (n < 1 || n > offered) throw new IllegalArgumentException(n + " of " + offered + " offered vouchers");
                int left = n;
                for (Account.YiOffer o : a.yiOffers) {
                    if (left == 0) break;
                    if (o.isBuy || !o.open) continue;
                    int take = Math.min(left, o.amount);
                    o.amount -= take;
                    if (o.amount == 0) o.open = false;
                    left -= take;
                }
                BigDecimal price = new BigDecimal(yi(s).get("transferPrice").getAsString());
                BigDecimal income = price.multiply(BigDecimal.valueOf(n)).setScale(2, RoundingMode.HALF_UP);
                a.yiQuanIncoming = new BigDecimal(a.yiQuanIncoming).add(income).setScale(2, RoundingMode.HALF_UP).toPlainString();
                String now = StandInServer.now();
                addDetail(a, "6", -n, "转让翼券" + n + "张", now);
                AccountEndpoints.addDetail(a, "6", income.toPlainString(), "转让翼券" + n + "张", now);
                s.log(a.mobile + " sold " + n + " vouchers on the market for " + income + " yuan");
                return income;
            }
        }
    }

    /**
     * Opens a red packet for the account (a ride on a red-packet bike): a random whole number of
     * vouchers in the catalog's redPacket min..max, added to its usable (not transferable)
     * vouchers with a voucher detail and a wallet detail ("10" 领取红包). Returns the amount.
     */
    public static int openRedPacket(StandInServer s, Account a) {
        synchronized (s) {
            synchronized (a) {
                JsonObject rp = s.catalog.getAsJsonObject("redPacket");
                int min = rp.get("min").getAsInt();
                int max = rp.get("max").getAsInt();
                int n = min + RANDOM.nextInt(max - min + 1);
                a.yiQuan += n;
                String now = StandInServer.now();
                addDetail(a, "10", n, "骑行红包", now);
                AccountEndpoints.addDetail(a, "10", String.valueOf(n), "骑行红包" + n + "翼券", now);
                s.log(a.mobile + " opened a red packet of " + n + " vouchers (now " + a.yiQuan + ")");
                return n;
            }
        }
    }

    /**
     * Opens a red packet (see {@link #openRedPacket}) and returns the keys the ride-end push carries
     * for it, as MyReceiverResult reads them: isRedBag true, redBag and maxRedBag as numeric text.
     */
    public static Map<String, Object> redPacketPush(StandInServer s, Account a) {
        int n = openRedPacket(s, a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isRedBag", true);
        m.put("redBag", String.valueOf(n));
        m.put("maxRedBag", String.valueOf(maxRedPacket(s)));
        return m;
    }

    /** The most vouchers a red packet holds (the catalog's redPacket max). */
    public static int maxRedPacket(StandInServer s) {
        return s.catalog.getAsJsonObject("redPacket").get("max").getAsInt();
    }

    /** The text QRCodeForPayment wraps the public key with: MD5 of the catalog's qrKeySalt, upper case. */
    public static String keySaltDigest(StandInServer s) {
        return StandInServer.md5(yi(s).get("qrKeySalt").getAsString()).toUpperCase();
    }

    // ----------------------------------------------------------------------------- state

    private static JsonObject yi(StandInServer s) { return s.catalog.getAsJsonObject("yi"); }

    /** Vouchers in the account's open transfer rows ({@code isBuy} false) or purchase rows (true). */
    private static int offered(Account a, boolean isBuy) {
        int n = 0;
        for (Account.YiOffer o : a.yiOffers) {
            if (o.open && o.isBuy == isBuy) n += o.amount;
        }
        return n;
    }

    /** The part of the held vouchers that may be offered. */
    private static int transferable(Account a) {
        return Math.max(0, Math.min(a.yiQuanTransferable, a.yiQuan));
    }

    private static void closeOffer(Account a, String orderNo) {
        for (Account.YiOffer o : a.yiOffers) {
            if (orderNo.equals(o.orderNo) && o.open) {
                o.open = false;
                o.amount = 0;
            }
        }
    }

    /** Spends n held vouchers (the caller checked them), the not transferable ones first. */
    private static void spend(Account a, int n) {
        a.yiQuan -= n;
        a.yiQuanTransferable = transferable(a);
    }

    // ----------------------------------------------------------------------------- balances, chart, lists

    /**
     * YiHuoDong {token}: {amount (held + offered), transferAmount (may be offered), usegeAmount
     * (held), buyingAmount (in purchases under way), transferingAmount (offered)}, whole vouchers.
     */
    private Object yiHuoDong(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (a) {
            int offered = offered(a, false);
            d.put("amount", a.yiQuan + offered);
            d.put("transferAmount", transferable(a));
            d.put("usegeAmount", a.yiQuan);
            d.put("buyingAmount", offered(a, true));
            d.put("transferingAmount", offered);
        }
        return ok(d);
    }

    /**
     * v2/YiQuanForTranferAmount {token}: the market's volumes of the seven days ending today, oldest
     * first: buyYiQuanList and transferYiQuanList, each a list of JSON texts {"date":"yyyy-MM-dd
     * 00:00","money":n} (n = the catalog's base for the day plus the vouchers paid for / offered that
     * day over all accounts). Both lists have seven entries.
     */
    private Object chart(Request r) {
        String token = r.param("token");
        if (token == null || !s.tokens.containsKey(token)) return sessionInvalid();
        JsonObject chart = yi(s).getAsJsonObject("chart");
        List<String> buy = new ArrayList<>();
        List<String> transfer = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            LocalDate day = today.minusDays(6 - i);
            String prefix = day.format(DAY);
            int bought = chart.getAsJsonArray("buy").get(i).getAsInt();
            int offered = chart.getAsJsonArray("transfer").get(i).getAsInt();
            for (Account a : s.accounts.values()) {
                synchronized (a) {
                    for (Account.YiOrder o : a.yiOrders) {
                        if (o.paid && o.paidTime.startsWith(prefix)) bought += o.bought + o.given;
                    }
                    for (Account.YiOffer o : a.yiOffers) {
                        if (!o.isBuy && o.createTime.startsWith(prefix)) offered += o.initialAmount;
                    }
                }
            }
            buy.add(point(prefix, bought));
            transfer.add(point(prefix, offered));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("buyYiQuanList", buy);
        d.put("transferYiQuanList", transfer);
        return ok(d);
    }

    private String point(String day, int money) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("date", day + " 00:00");
        m.put("money", money);
        return s.gson().toJson(m);
    }

    /**
     * GetYiTransfer {token, pageIndex (from 1)}: a page of the open market rows of all accounts,
     * newest first: [{userName (the mobile), createTime, amount, isBuy (0 transfer, 1 purchase)}].
     */
    private Object getYiTransfer(Request r) {
        String token = r.param("token");
        if (token == null || !s.tokens.containsKey(token)) return sessionInvalid();
        Integer page = intParam(r, "pageIndex", "1");
        if (page == null || page < 1) return fail(400, "参数错误");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Account a : s.accounts.values()) {
            synchronized (a) {
                for (Account.YiOffer o : a.yiOffers) {
                    if (!o.open || o.amount <= 0) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("userName", a.mobile);
                    m.put("createTime", o.createTime);
                    m.put("amount", o.amount);
                    m.put("isBuy", o.isBuy ? 1 : 0);
                    rows.add(m);
                }
            }
        }
        // oldest first (stable: an account's rows of one second stay in their order), then reversed
        rows.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("createTime")));
        Collections.reverse(rows);
        return ok(page(rows, page));
    }

    /**
     * MyYiQuanDetail {token, pageIndex (from 1), type}: a page of the account's voucher details,
     * newest first: [{id, type, typeName, amount (signed vouchers), description, createTime}].
     * type "0" or "1" (the screen's default) = all, "2" = in, "3" = out, another code = that
     * detail type.
     */
    private Object myYiQuanDetail(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Integer page = intParam(r, "pageIndex", "1");
        if (page == null || page < 1) return fail(400, "参数错误");
        String type = r.param("type", "1");
        List<Account.Detail> rows = new ArrayList<>();
        synchronized (a) {
            for (Account.Detail d : a.yiQuanDetails) {
                boolean out = d.amount.startsWith("-");
                boolean match = switch (type) {
                    case "0", "1" -> true;
                    case "2" -> !out;
                    case "3" -> out;
                    default -> type.equals(d.type);
                };
                if (match) rows.add(d);
            }
        }
        rows.sort(Comparator.comparing((Account.Detail d) -> d.createTime).thenComparingInt(d -> d.id).reversed());
        return ok(page(rows, page));
    }

    private static <T> List<T> page(List<T> rows, int page) {
        int from = (int) Math.min((long) (page - 1) * PAGE_SIZE, rows.size());
        int to = Math.min(from + PAGE_SIZE, rows.size());
        return new ArrayList<>(rows.subList(from, to));
    }

    // ----------------------------------------------------------------------------- buying, offering

    /** PayYiQuanType {token}: the catalog's packages [{id, realMoney, payCount, givenCount}]. */
    private Object payYiQuanType(Request r) {
        String token = r.param("token");
        if (token == null || !s.tokens.containsKey(token)) return sessionInvalid();
        return ok(yi(s).getAsJsonArray("payTypes").deepCopy());
    }

    /**
     * PayYiQuan {token, typeId, count}: an order for count packages of a PayYiQuanType; data
     * {alipay (order string), weChatPay {appId, partnerId, prepayId, package, noncestr, timestamp,
     * sign}}. It shows as a purchase under way ("抢购中") until paid; a newer order of the account
     * replaces an unpaid one.
     */
    private Object payYiQuan(Request r) throws Exception {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Integer typeId = intParam(r, "typeId", "");
        JsonObject type = null;
        for (JsonElement e : yi(s).getAsJsonArray("payTypes")) {
            if (typeId != null && e.getAsJsonObject().get("id").getAsInt() == typeId) type = e.getAsJsonObject();
        }
        if (type == null) return fail(400, "请选择购买类型");
        Integer count = intParam(r, "count", "");
        if (count == null || count < 1) return fail(400, "请选择购买数量");
        int max = yi(s).get("maxPerOrder").getAsInt();
        if (count > max) return fail(400, "单次最多购买" + max + "份");
        Account.YiOrder o = new Account.YiOrder();
        synchronized (a) {
            Account.YiOrder old = pendingOrder(a);
            if (old != null) {
                old.cancelled = true;
                closeOffer(a, old.orderNo);
                s.log("voucher order " + old.orderNo + " of " + a.mobile + " replaced by a new one");
            }
            o.orderNo = "Y" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.newToken().substring(0, 6);
            o.typeId = typeId;
            o.count = count;
            o.bought = type.get("payCount").getAsInt() * count;
            o.given = type.get("givenCount").getAsInt() * count;
            o.money = new BigDecimal(type.get("realMoney").getAsString()).multiply(BigDecimal.valueOf(count))
                    .setScale(2, RoundingMode.HALF_UP);
            o.createTime = StandInServer.now();
            a.yiOrders.add(o);
            addOffer(a, o.bought + o.given, true, o.createTime).orderNo = o.orderNo;
        }
        s.log("voucher order " + o.orderNo + " of " + a.mobile + ": " + (o.bought + o.given) + " vouchers, "
                + o.money.toPlainString() + " yuan (not paid here: the pay service makes the payment; tests call YiEndpoints.paid)");
        return ok(PayService.payData(PayService.alipayOrder(s, o.orderNo, o.money.toPlainString(), "购买翼券" + (o.bought + o.given) + "张"),
                PayService.wechatOrder(s, o.orderNo)));
    }

    /**
     * MyYiQuanTransfer {token, count}: offers count of the account's transferable vouchers on the
     * market ("转让中"); they leave the usable ones. Message: what the screen toasts.
     */
    private Object myYiQuanTransfer(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        String text = r.param("count", "").trim();
        if (text.isEmpty()) return fail(400, "请输入转让翼券数量");
        Integer n = intParam(r, "count", "");
        if (n == null) return fail(400, "请输入正确的翼券数量");
        if (n < 1) return fail(400, "翼券数量不能小于1");
        synchronized (a) {
            if (n > transferable(a)) return fail(400, "可转让翼券数量不足");
            a.yiQuanTransferable = transferable(a) - n;
            a.yiQuan -= n;
            addOffer(a, n, false, null);
            s.log(a.mobile + " offers " + n + " vouchers on the market (held " + a.yiQuan + ")");
        }
        Map<String, Object> reply = ok(null);
        reply.put("message", "转让发布成功，等待买家购买");
        return reply;
    }

    // ----------------------------------------------------------------------------- scan-to-pay

    /**
     * v2/QRCodeForPayment {token}: {public_key}: the transfer key (X.509, Base64) wrapped as the
     * confirm screen unwraps it: {@link #keySaltDigest} + key + token.
     */
    private Object qrCodeForPayment(Request r) throws Exception {
        String token = r.param("token");
        Account a = s.account(token);
        if (a == null) return sessionInvalid();
        String key = Base64.getEncoder().encodeToString(scanKeys().getPublic().getEncoded());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("public_key", keySaltDigest(s) + key + token);
        return ok(d);
    }

    /** CheckPwd {token, pwd}: 200 when pwd is the account's payment password. */
    private Object checkPwd(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        if (!a.hasPassword || a.password == null) return fail(400, "请先设置支付密码");
        if (!a.password.equals(r.param("pwd"))) return fail(400, "支付密码错误");
        return ok(null);
    }

    /**
     * v2/YiQuanForScanning {token, userInfo, pass}: userInfo = Base64 of the RSA (PKCS#1, in blocks)
     * encryption with QRCodeForPayment's key of "name@@@phone@@@amount"; moves amount vouchers from
     * the account to the payee with that mobile, after the payment password pass. Refuses bad
     * userInfo, a wrong or missing password, paying oneself, an unknown payee or a name not the
     * payee's, an amount not a whole number of at least 1, and more vouchers than the account holds.
     */
    private Object yiQuanForScanning(Request r) throws Exception {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        String[] info = decryptUserInfo(r.param("userInfo", ""));
        if (info == null) return fail(400, "付款信息有误，请重新扫码");
        String name = info[0];
        String phone = info[1].trim();
        if (!a.hasPassword || a.password == null) return fail(400, "请先设置支付密码");
        if (!a.password.equals(r.param("pass"))) return fail(400, "支付密码错误");
        if (phone.equals(a.mobile)) return fail(400, "无法和自己的账号交易翼券");
        Account payee = s.accountByMobile(phone);
        if (payee == null) return fail(400, "收款人不存在");
        if (payee.fullName != null && !payee.fullName.isEmpty() && !payee.fullName.equals(name)) {
            return fail(400, "收款人信息有误");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(info[2].trim());
        } catch (NumberFormatException e) {
            return fail(400, "请输入正确的翼券数量");
        }
        if (amount.compareTo(BigDecimal.ONE) < 0) return fail(400, "翼券数量不能小于1");
        if (amount.stripTrailingZeros().scale() > 0) return fail(400, "翼券数量须为整数");
        if (amount.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0) return fail(400, "翼券数量不足");
        int n = amount.intValueExact();
        synchronized (a) {
            synchronized (payee) {
                if (n > a.yiQuan) return fail(400, "翼券数量不足，当前可使用" + a.yiQuan + "张");
                spend(a, n);
                payee.yiQuan += n;
                String now = StandInServer.now();
                String to = "转券给" + masked(payee);
                String from = "收到" + masked(a) + "的转券";
                addDetail(a, "20", -n, to, now);
                addDetail(payee, "30", n, from, now);
                AccountEndpoints.addDetail(a, "20", String.valueOf(-n), to + n + "翼券", now);
                AccountEndpoints.addDetail(payee, "30", String.valueOf(n), from + n + "翼券", now);
                s.log(a.mobile + " paid " + n + " vouchers to " + payee.mobile + " (now " + a.yiQuan + " / " + payee.yiQuan + ")");
            }
        }
        Map<String, Object> reply = ok(null);
        reply.put("message", "转券成功");
        return reply;
    }

    private static String masked(Account a) {
        String m = a.mobile;
        return m.substring(0, 3) + "****" + m.substring(7);
    }

    /** The three parts of userInfo, or null when it does not decrypt to "name@@@phone@@@amount". */
    private String[] decryptUserInfo(String userInfo) {
        // '+' sent unencoded arrives as a space; line breaks are dropped.
        String text = userInfo.replace(' ', '+').replaceAll("[\\r\\n\\t]", "");
        if (text.isEmpty()) return null;
        try {
            byte[] data = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, scanKeys().getPrivate());
            int block = 128;
            if (data.length == 0 || data.length % block != 0) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) out.write(cipher.doFinal(data, i, block));
            String[] parts = out.toString(StandardCharsets.UTF_8).split("@@@", -1);
            return parts.length == 3 ? parts : null;
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized KeyPair scanKeys() throws Exception {
        if (scanKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            scanKeys = g.generateKeyPair();
        }
        return scanKeys;
    }

    // ----------------------------------------------------------------------------- red packets

    /** v2/RedBagInstroduce {token}: {instroduce}: the catalog's three "*"-separated parts. */
    private Object redBagInstroduce(Request r) {
        String token = r.param("token");
        if (token == null || !s.tokens.containsKey(token)) return sessionInvalid();
        JsonObject rp = s.catalog.getAsJsonObject("redPacket");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("instroduce", rp.get("instroduce").getAsString().replace("{max}", rp.get("max").getAsString()));
        return ok(d);
    }

    // ----------------------------------------------------------------------------- pay data, parsing

    /** An int parameter (absent or empty = {@code fallback}), or null when it is not a number. */
    private static Integer intParam(Request r, String key, String fallback) {
        try {
            return Integer.valueOf(r.param(key, fallback).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
