// Stand-in for the app's server, used by the tests and the start: the wallet screens (account reload, recharge, withdrawal, ride coupons, the voucher shop, promo codes).
package com.norrelor.zy.server;

import static com.norrelor.zy.server.StandInServer.fail;
import static com.norrelor.zy.server.StandInServer.ok;
import static com.norrelor.zy.server.StandInServer.sessionInvalid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrelor.zy.server.StandInServer.Request;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The endpoints of the wallet screens: ReloadAccountInfo (the account's current state, shaped like
 * AppLogin's data plus yiQuanIncoming), GetRechargeList and SaveRecharge (recharging the riding
 * balance), Withdraw, v2/WithDrawIntroduce and v2/CityWithDrawIntroduce (withdrawing the income),
 * GetPackages (ride coupons), v2/ProduceList and v2/ConsumingYiQuan (exchanging vouchers for a
 * product) and v2/CheckPromoCode (activity codes). CheckPwd is YiEndpoints'; the recharge agreement
 * (GetInformationUrl type "9") is the catalog's pages. GetRechargeList, v2/ProduceList and
 * v2/WithDrawIntroduce need a token the server issued; all the others need a token bound to an
 * account and answer {@link StandInServer#sessionInvalid()} (508) otherwise.
 *
 * <p>Balances are the account's strings: {@link Account#totalAmount} (the riding balance the wallet
 * shows), {@link Account#rechargeAmount} (what was recharged), {@link Account#incomeAmount} (the
 * withdrawable income) and {@link Account#yiQuanIncoming} (voucher sale income); vouchers are
 * {@link Account#yiQuan}. Coupons, recharge orders, withdrawals, exchanges and used promo codes
 * are kept here, per server and per account id; the catalog's "wallet" holds the recharge amounts,
 * the withdrawal rules, the products and the promo codes.
 *
 * <p>Payments: SaveRecharge only makes the order and answers it with its Alipay order string or
 * WeChat parameters; it stays pending until the pay service reports it paid, which tests play with
 * {@link #paid}.
 */
public final class WalletEndpoints {

    /** Rows per page of GetPackages and v2/ProduceList when the caller sends pageIndex. */
    public static final int PAGE_SIZE = 10;
    /** The most pieces of a product one exchange takes. */
    public static final int MAX_PER_EXCHANGE = 99;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-MM-dd");
    /** Each registered server's wallet state (the state does not refer to its server). */
    private static final Map<StandInServer, Store> STORES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer s;
    private final Store store;

    private WalletEndpoints(StandInServer s, Store store) {
        this.s = s;
        this.store = store;
    }

    /** Registers this file's endpoints on the server. */
    public static void register(StandInServer s) {
        Store store = new Store();
        STORES.put(s, store);
        WalletEndpoints e = new WalletEndpoints(s, store);
        s.on("ReloadAccountInfo", e::reloadAccountInfo);
        s.on("GetRechargeList", e::getRechargeList);
        s.on("SaveRecharge", e::saveRecharge);
        s.on("Withdraw", e::withdraw);
        s.on("v2/WithDrawIntroduce", e::withDrawIntroduce);
        s.on("v2/CityWithDrawIntroduce", e::cityWithDrawIntroduce);
        s.on("GetPackages", e::getPackages);
        s.on("v2/ProduceList", e::produceList);
        s.on("v2/ConsumingYiQuan", e::consumingYiQuan);
        s.on("v2/CheckPromoCode", e::checkPromoCode);
    }

    // ----------------------------------------------------------------------------- state

    /** A ride coupon, written as JSON with these field names as keys (YCQResult.DataBean). */
    public static final class Coupon {
        /** 1, 2, 3... within the account. */
        public int id;
        /** E.g. "骑行券". */
        public String name;
        /** Yuan off one ride, two decimals ("1.00"). */
        public String amount;
        /** The last day it may be used, "yyyy-MM-dd". */
        public String expireTime;
        /** Where it came from, e.g. "活动码QIXING5". */
        public String source;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
        /** True once used (no longer listed). */
        public boolean used;
    }

    /** A recharge of the riding balance (SaveRecharge), paid through a pay service. */
    public static final class RechargeOrder {
        public String orderNo;
        /** The GetRechargeList id. */
        public int rechargeId;
        /** "1" WeChat, "2" Alipay. */
        public String payType;
        /** Yuan to pay, and yuan given on top when paid. */
        public BigDecimal payAmount;
        public BigDecimal givenAmount;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
        public String paidTime;
        public boolean paid;
        /** True when a newer SaveRecharge of the account replaced it before it was paid. */
        public boolean cancelled;
    }

    /** A withdrawal (Withdraw). */
    public static final class Withdrawal {
        /** Yuan withdrawn, two decimals. */
        public BigDecimal amount;
        /** The parts taken off incomeAmount (detail "13") and off yiQuanIncoming (detail "21"). */
        public BigDecimal fromIncome;
        public BigDecimal fromYiQuanIncoming;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
    }

    /** An exchange of vouchers for a product (v2/ConsumingYiQuan). */
    public static final class Exchange {
        public String orderNo;
        public int produceId;
        public String title;
        public int count;
        /** Vouchers taken off. */
        public int vouchers;
        public String receiverName;
        public String receiverMobile;
        public String region;
        public String address;
        public String remarks;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
    }

    /** One account's wallet state. */
    private static final class AccountState {
        final List<Coupon> coupons = new ArrayList<>();
        final List<RechargeOrder> recharges = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        final List<Exchange> exchanges = new ArrayList<>();
        final Set<String> promoCodes = new HashSet<>();
    }

    /** One server's wallet state. */
    private static final class Store {
        /** By Account.id. */
        final Map<Integer, AccountState> accounts = new HashMap<>();
        /** Pieces exchanged on this server, by produceId (added to the catalog's amount, taken off its stock). */
        final Map<Integer, Integer> exchanged = new HashMap<>();
        /** Products added by tests ({@link #addProduct}), after the catalog's. */
        final List<JsonObject> extraProducts = new ArrayList<>();
        /** Uses of each promo code on this server, by code (upper case). */
        final Map<String, Integer> promoUses = new HashMap<>();

        synchronized AccountState of(Account a) {
            return accounts.computeIfAbsent(a.id, id -> new AccountState());
        }
    }

    private static Store store(StandInServer s) {
        Store st = STORES.get(s);
        if (st == null) throw new IllegalStateException("WalletEndpoints.register was not called for this server");
        return st;
    }

    private static JsonObject wallet(StandInServer s) { return s.catalog.getAsJsonObject("wallet"); }

    // ----------------------------------------------------------------------------- helpers for tests

    /** Sets the riding balance: rechargeAmount and totalAmount both become {@code yuan} (two decimals). No detail row. */
    public static void setRidingBalance(Account a, String yuan) {
        synchronized (a) {
            a.rechargeAmount = money(yuan).toPlainString();
            a.totalAmount = a.rechargeAmount;
        }
    }

    /** Sets the withdrawable income (incomeAmount) to {@code yuan} (two decimals). No detail row. */
    public static void setIncome(Account a, String yuan) {
        synchronized (a) {
            a.incomeAmount = money(yuan).toPlainString();
        }
    }

    /**
     * Gives the account a ride coupon and returns it.
     *
     * @param amount yuan off one ride, e.g. "1" or "2.5"
     * @param days   days it stays valid, today included (1 = until today's end; 0 or less = expired)
     * @param name   its name; null gives "骑行券"
     */
    public static Coupon addCoupon(StandInServer s, Account a, String amount, int days, String name) {
        synchronized (s) {
            return addCoupon(store(s).of(a), amount, LocalDate.now().plusDays(days - 1L), name, "测试", StandInServer.now());
        }
    }

    /** The account's coupons that may be used (not used, not expired), soonest expiry first. */
    public static List<Coupon> coupons(StandInServer s, Account a) {
        synchronized (s) {
            return usableCoupons(store(s).of(a));
        }
    }

    /**
     * Uses the account's coupon that expires first (for a ride) and returns it, or null when it has
     * none. Balances are not changed.
     */
    public static Coupon useCoupon(StandInServer s, Account a) {
        synchronized (s) {
            List<Coupon> usable = usableCoupons(store(s).of(a));
            if (usable.isEmpty()) return null;
            Coupon c = usable.get(0);
            c.used = true;
            s.log(a.mobile + " used ride coupon " + c.id + " (" + c.amount + " yuan)");
            return c;
        }
    }

    /**
     * Adds a product to v2/ProduceList (after the catalog's) and returns its produceId. Its banner
     * is the catalog's first product's.
     *
     * @param price vouchers a piece
     * @param stock pieces that may be exchanged
     */
    public static int addProduct(StandInServer s, String title, int price, int stock) {
        synchronized (s) {
            Store st = store(s);
            int id = 0;
            for (JsonElement e : products(s, st)) id = Math.max(id, e.getAsJsonObject().get("produceId").getAsInt());
            JsonObject first = wallet(s).getAsJsonArray("products").get(0).getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("produceId", id + 1);
            p.addProperty("title", title);
            p.addProperty("unit", first.get("unit").getAsString());
            p.addProperty("price", price);
            p.addProperty("amount", 0);
            p.addProperty("stock", stock);
            p.addProperty("introduce", first.get("introduce").getAsString());
            p.add("bannars", first.getAsJsonArray("bannars").deepCopy());
            st.extraProducts.add(p);
            return id + 1;
        }
    }

    /** Pieces of the product that may still be exchanged (its stock less what was exchanged here), or -1 for no such product. */
    public static int stockLeft(StandInServer s, int produceId) {
        synchronized (s) {
            Store st = store(s);
            JsonObject p = product(s, st, produceId);
            return p == null ? -1 : p.get("stock").getAsInt() - st.exchanged.getOrDefault(produceId, 0);
        }
    }

    /** The account's exchanges (v2/ConsumingYiQuan), oldest first. */
    public static List<Exchange> exchanges(StandInServer s, Account a) {
        synchronized (s) {
            return new ArrayList<>(store(s).of(a).exchanges);
        }
    }

    /** The account's withdrawals (Withdraw), oldest first. */
    public static List<Withdrawal> withdrawals(StandInServer s, Account a) {
        synchronized (s) {
            return new ArrayList<>(store(s).of(a).withdrawals);
        }
    }

    /** The account's last pending (unpaid, not replaced) recharge, or null. */
    public static RechargeOrder pendingRecharge(StandInServer s, Account a) {
        synchronized (s) {
            return pending(store(s).of(a));
        }
    }

    /**
     * Plays the pay service's "paid" notice for the account's pending recharge (SaveRecharge) and
     * completes it: payAmount + givenAmount are added to the riding balance (rechargeAmount and
     * totalAmount) with a wallet detail "1" 余额充值. Returns the order.
     *
     * @throws IllegalStateException when the account has no pending recharge
     */
    public static RechargeOrder paid(StandInServer s, Account a) {
        synchronized (s) {
            synchronized (a) {
                RechargeOrder o = pending(store(s).of(a));
                if (o == null) throw new IllegalStateException("no pending recharge for " + a.mobile);
                o.paid = true;
                o.paidTime = StandInServer.now();
                BigDecimal credit = o.payAmount.add(o.givenAmount);
                a.rechargeAmount = money(a.rechargeAmount).add(credit).toPlainString();
                a.totalAmount = money(a.totalAmount).add(credit).toPlainString();
                String how = o.payType.equals("1") ? "微信充值" : "支付宝充值";
                String what = how + o.payAmount.toPlainString() + "元"
                        + (o.givenAmount.signum() > 0 ? "，赠送" + o.givenAmount.toPlainString() + "元" : "");
                AccountEndpoints.addDetail(a, "1", credit.toPlainString(), what, o.paidTime);
                s.log("paid (pay service notice): recharge " + o.orderNo + " of " + a.mobile + ", +"
                        + credit.toPlainString() + " yuan, riding balance now " + a.totalAmount);
                return o;
            }
        }
    }

    // ----------------------------------------------------------------------------- account

    /**
     * ReloadAccountInfo {token}: AppLogin's data from the account's current state (token = the one
     * sent) plus yiQuanIncoming; extendStatus beside status and message.
     */
    private Object reloadAccountInfo(Request r) {
        String token = r.param("token");
        Account a = s.account(token);
        if (a == null) return sessionInvalid();
        Map<String, Object> d;
        synchronized (a) {
            d = s.loginData(a);
            d.put("token", token);
            d.put("yiQuanIncoming", a.yiQuanIncoming == null ? "0.00" : a.yiQuanIncoming);
        }
        Map<String, Object> reply = ok(d);
        reply.put("extendStatus", a.extendStatus);
        return reply;
    }

    // ----------------------------------------------------------------------------- recharge

    /** GetRechargeList {token}: the catalog's amounts [{id, description, payAmount, givenAmount}]. */
    private Object getRechargeList(Request r) {
        if (!issued(r)) return sessionInvalid();
        return ok(wallet(s).getAsJsonArray("recharge").deepCopy());
    }

    /**
     * SaveRecharge {token, id (GetRechargeList), payType "1" WeChat / "2" Alipay}: a recharge order;
     * data {content (the Alipay order string)} for "2", {appId, partnerId, prepayId, package,
     * noncestr, timestamp, sign} for "1". A newer order of the account replaces an unpaid one.
     */
    private Object saveRecharge(Request r) throws Exception {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Integer id = intParam(r, "id");
        JsonObject item = null;
        for (JsonElement e : wallet(s).getAsJsonArray("recharge")) {
            if (id != null && e.getAsJsonObject().get("id").getAsInt() == id) item = e.getAsJsonObject();
        }
        if (item == null) return fail(400, "请选择充值金额");
        String payType = r.param("payType", "");
        if (!payType.equals("1") && !payType.equals("2")) return fail(400, "请选择支付方式");
        AccountState st = store.of(a);
        RechargeOrder old = pending(st);
        if (old != null) {
            old.cancelled = true;
            s.log("recharge " + old.orderNo + " of " + a.mobile + " replaced by a new one");
        }
        RechargeOrder o = new RechargeOrder();
        o.orderNo = "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.newToken().substring(0, 6);
        o.rechargeId = id;
        o.payType = payType;
        o.payAmount = money(item.get("payAmount").getAsString());
        o.givenAmount = money(item.has("givenAmount") ? item.get("givenAmount").getAsString() : "0");
        o.createTime = StandInServer.now();
        st.recharges.add(o);
        s.log("recharge " + o.orderNo + " of " + a.mobile + ": " + o.payAmount.toPlainString() + " yuan by "
                + (payType.equals("1") ? "WeChat" : "Alipay")
                + " (not paid here: the pay service makes the payment; tests call WalletEndpoints.paid)");
        if (payType.equals("1")) return ok(PayService.wechatOrder(s, o.orderNo));
        return ok(PayService.alipayContent(PayService.alipayOrder(s, o.orderNo, o.payAmount.toPlainString(), "骑行余额充值")));
    }

    // ----------------------------------------------------------------------------- withdrawal

    /**
     * Withdraw {token, amount (yuan, up to two decimals), pwd (the payment password), type
     * (optional)}: takes the amount off the withdrawable balance and adds wallet detail rows: without
     * type, off incomeAmount first ("13" 收益提现) and the rest off yiQuanIncoming ("21" 翼券收益提现),
     * the two making the wallet's 可提现 figure; with type "13" or "21", off that balance alone. Data =
     * the amount ("20.00"); message what the screen toasts. Refuses a frozen ("11") or unverified
     * (status not "3") account, a missing amount, one not a number, not above 0, with more than two
     * decimals or below the catalog's minAmount, no payment password set, a missing or wrong
     * password, and more than the balance.
     */
    private Object withdraw(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        if ("11".equals(a.status)) return fail(400, "账户已冻结，暂不能提现");
        if (!"3".equals(a.status)) return fail(400, "请先完成实名认证");
        String type = r.param("type", "");
        if (!type.isEmpty() && !type.equals("13") && !type.equals("21")) return fail(400, "提现类型错误");
        String text = r.param("amount", "").trim();
        if (text.isEmpty()) return fail(400, "请输入提现金额");
        BigDecimal amount;
        try {
            amount = new BigDecimal(text);
        } catch (NumberFormatException e) {
            return fail(400, "请输入正确的提现金额");
        }
        if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) return fail(400, "请输入正确的提现金额");
        amount = amount.setScale(2, RoundingMode.UNNECESSARY);
        BigDecimal min = money(wallet(s).getAsJsonObject("withdraw").get("minAmount").getAsString());
        if (amount.compareTo(min) < 0) return fail(400, "单笔提现金额不能少于" + min.toPlainString() + "元");
        if (!a.hasPassword || a.password == null) return fail(400, "请先设置提现密码");
        String pwd = r.param("pwd");
        if (pwd == null || pwd.isEmpty()) return fail(400, "请输入提现密码");
        if (!a.password.equals(pwd)) return fail(400, "提现密码错误");
        Withdrawal w = new Withdrawal();
        synchronized (a) {
            BigDecimal income = type.equals("21") ? BigDecimal.ZERO.setScale(2) : money(a.incomeAmount);
            BigDecimal yiIncome = type.equals("13") ? BigDecimal.ZERO.setScale(2) : money(a.yiQuanIncoming);
            BigDecimal balance = income.add(yiIncome);
            if (amount.compareTo(balance) > 0) {
                return fail(400, "可提现余额不足，当前可提现" + balance.toPlainString() + "元");
            }
            w.amount = amount;
            w.fromIncome = amount.min(income);
            w.fromYiQuanIncoming = amount.subtract(w.fromIncome);
            w.createTime = StandInServer.now();
            if (w.fromIncome.signum() > 0) {
                a.incomeAmount = money(a.incomeAmount).subtract(w.fromIncome).toPlainString();
                AccountEndpoints.addDetail(a, "13", w.fromIncome.negate().toPlainString(),
                        "收益提现" + w.fromIncome.toPlainString() + "元", w.createTime);
            }
            if (w.fromYiQuanIncoming.signum() > 0) {
                a.yiQuanIncoming = money(a.yiQuanIncoming).subtract(w.fromYiQuanIncoming).toPlainString();
                AccountEndpoints.addDetail(a, "21", w.fromYiQuanIncoming.negate().toPlainString(),
                        "翼券收益提现" + w.fromYiQuanIncoming.toPlainString() + "元", w.createTime);
            }
            store.of(a).withdrawals.add(w);
        }
        s.log(a.mobile + " withdrew " + amount.toPlainString() + " yuan (" + w.fromIncome.toPlainString()
                + " income, " + w.fromYiQuanIncoming.toPlainString() + " voucher income), left "
                + a.incomeAmount + " / " + a.yiQuanIncoming);
        Map<String, Object> reply = ok(amount.toPlainString());
        reply.put("message", "提现申请已提交，预计1至3个工作日到账");
        return reply;
    }

    /** v2/WithDrawIntroduce {token}: data = the withdrawal rules, one text, lines separated by "\n". */
    private Object withDrawIntroduce(Request r) {
        if (!issued(r)) return sessionInvalid();
        return ok(wallet(s).getAsJsonObject("withdraw").get("introduce").getAsString());
    }

    /**
     * v2/CityWithDrawIntroduce {token}: data = the city partners' withdrawal rules (lines separated
     * by "\n") for a city partner ({@link Account#isCityCompany}), "" for any other account (the
     * withdrawal screen then hides the block).
     */
    private Object cityWithDrawIntroduce(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        return ok(a.isCityCompany ? wallet(s).getAsJsonObject("withdraw").get("cityIntroduce").getAsString() : "");
    }

    // ----------------------------------------------------------------------------- coupons

    /**
     * GetPackages {token, pageIndex (optional, from 1)}: the account's usable ride coupons
     * [{id, name, amount, expireTime, source, createTime, used}], soonest expiry first; all of them
     * without pageIndex (the wallets count them), else that page of {@link #PAGE_SIZE}.
     */
    private Object getPackages(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        List<Coupon> usable = usableCoupons(store.of(a));
        if (r.param("pageIndex", "").isEmpty()) return ok(usable);
        Integer page = intParam(r, "pageIndex");
        if (page == null || page < 1) return fail(400, "参数错误");
        return ok(page(usable, page));
    }

    private static Coupon addCoupon(AccountState st, String amount, LocalDate expires, String name, String source,
                                    String createTime) {
        Coupon c = new Coupon();
        c.id = st.coupons.size() + 1;
        c.name = name == null ? "骑行券" : name;
        c.amount = money(amount).toPlainString();
        c.expireTime = expires.format(DAY);
        c.source = source;
        c.createTime = createTime;
        st.coupons.add(c);
        return c;
    }

    private static List<Coupon> usableCoupons(AccountState st) {
        String today = LocalDate.now().format(DAY);
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : st.coupons) {
            if (!c.used && c.expireTime.compareTo(today) >= 0) list.add(c);
        }
        list.sort(Comparator.comparing((Coupon c) -> c.expireTime).thenComparingInt(c -> c.id));
        return list;
    }

    // ----------------------------------------------------------------------------- voucher shop

    /**
     * v2/ProduceList {token, pageIndex (optional, from 1)}: the products [{produceId, title, unit,
     * price (vouchers), amount (sold), introduce, bannars [{imagePath, width, height}]}]; all of them
     * without pageIndex, else that page.
     */
    private Object produceList(Request r) {
        if (!issued(r)) return sessionInvalid();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : products(s, store)) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            int id = p.get("produceId").getAsInt();
            p.addProperty("amount", p.get("amount").getAsInt() + store.exchanged.getOrDefault(id, 0));
            p.remove("stock");
            for (JsonElement b : p.getAsJsonArray("bannars")) {
                JsonObject o = b.getAsJsonObject();
                o.addProperty("imagePath", s.url(o.get("imagePath").getAsString()));
            }
            list.add(p);
        }
        if (r.param("pageIndex", "").isEmpty()) return ok(list);
        Integer page = intParam(r, "pageIndex");
        if (page == null || page < 1) return fail(400, "参数错误");
        return ok(page(list, page));
    }

    /**
     * v2/ConsumingYiQuan {token, ProduceId, ProCount, Remarks (the receiver's name, phone and address),
     * and ReceiverName, ReceiverMobile, Region, Address if sent}: exchanges ProCount pieces of the product for price × ProCount vouchers,
     * taken off the account's vouchers (the not transferable ones first) with a voucher detail and a
     * wallet detail "23" 翼券消费; the product's sold count grows. Refuses an unknown product, a count
     * not in 1..{@link #MAX_PER_EXCHANGE}, no receiver text, more than the stock left and more vouchers than held.
     */
    private Object consumingYiQuan(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Integer id = intParam(r, "ProduceId");
        JsonObject p = id == null ? null : product(s, store, id);
        if (p == null) return fail(400, "商品不存在");
        Integer count = intParam(r, "ProCount");
        if (count == null || count < 1) return fail(400, "购买数量不能小于1");
        if (count > MAX_PER_EXCHANGE) return fail(400, "单次最多兑换" + MAX_PER_EXCHANGE + "件");
        // The screen sends the receiver's name, phone and address as one text, Remarks.
        String remarks = r.param("Remarks", "").trim();
        if (remarks.isEmpty()) return fail(400, "请填写收货人信息");
        String name = r.param("ReceiverName", "").trim();
        String mobile = r.param("ReceiverMobile", "").trim();
        String region = r.param("Region", "").trim();
        String address = r.param("Address", "").trim();
        int left = p.get("stock").getAsInt() - store.exchanged.getOrDefault(id, 0);
        if (count > left) return fail(400, left <= 0 ? "商品已兑完" : "库存不足，剩余" + left + "件");
        long cost = BigDecimal.valueOf(p.get("price").getAsDouble()).multiply(BigDecimal.valueOf(count))
                .setScale(0, RoundingMode.CEILING).longValueExact();
        String title = p.get("title").getAsString();
        Exchange x = new Exchange();
        synchronized (a) {
            if (cost > a.yiQuan) return fail(400, "翼券不足，当前可使用" + a.yiQuan + "张");
            int n = (int) cost;
            a.yiQuan -= n;
            a.yiQuanTransferable = Math.max(0, Math.min(a.yiQuanTransferable, a.yiQuan));
            x.orderNo = "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.newToken().substring(0, 6);
            x.produceId = id;
            x.title = title;
            x.count = count;
            x.vouchers = n;
            x.receiverName = name;
            x.receiverMobile = mobile;
            x.region = region;
            x.address = address;
            x.remarks = remarks;
            x.createTime = StandInServer.now();
            store.of(a).exchanges.add(x);
            store.exchanged.merge(id, count, Integer::sum);
            String what = "兑换" + title + count + "件";
            YiEndpoints.addDetail(a, "23", -n, what, x.createTime);
            AccountEndpoints.addDetail(a, "23", String.valueOf(-n), what + "，消费" + n + "翼券", x.createTime);
        }
        s.log(a.mobile + " exchanged " + x.vouchers + " vouchers for " + count + " × " + title + " (order " + x.orderNo
                + ", to " + name + " " + mobile + ", " + region + " " + address + "), " + a.yiQuan + " vouchers left");
        Map<String, Object> reply = ok(null);
        reply.put("message", "兑换成功");
        return reply;
    }

    private static List<JsonElement> products(StandInServer s, Store st) {
        List<JsonElement> list = new ArrayList<>();
        wallet(s).getAsJsonArray("products").forEach(list::add);
        list.addAll(st.extraProducts);
        return list;
    }

    private static JsonObject product(StandInServer s, Store st, int produceId) {
        for (JsonElement e : products(s, st)) {
            if (e.getAsJsonObject().get("produceId").getAsInt() == produceId) return e.getAsJsonObject();
        }
        return null;
    }

    // ----------------------------------------------------------------------------- promo codes

    /**
     * v2/CheckPromoCode {token, promoCode}: a catalog code (ignoring case and blanks around) gives
     * what it holds: the 20-offer (twenty) and/or ride coupons; message what was given. Refuses an
     * empty or unknown code, an expired one, one the account used, one used up (maxUses), and a code
     * giving the 20-offer to an account that has it.
     */
    private Object checkPromoCode(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        String code = r.param("promoCode", "").trim().toUpperCase(Locale.ROOT);
        if (code.isEmpty()) return fail(400, "活动码不能为空");
        JsonObject c = null;
        for (JsonElement e : wallet(s).getAsJsonArray("promoCodes")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) c = e.getAsJsonObject();
        }
        if (c == null) return fail(400, "活动码无效，请检查后重新输入");
        if (LocalDate.now().format(DAY).compareTo(c.get("validUntil").getAsString()) > 0) return fail(400, "活动码已过期");
        AccountState st = store.of(a);
        if (st.promoCodes.contains(code)) return fail(400, "您已使用过该活动码");
        if (store.promoUses.getOrDefault(code, 0) >= c.get("maxUses").getAsInt()) return fail(400, "活动码已被领完");
        boolean twenty = c.has("twenty") && c.get("twenty").getAsBoolean();
        List<String> given = new ArrayList<>();
        synchronized (a) {
            if (twenty && a.twentyBought) return fail(400, "您已参与过该活动");
            if (twenty) {
                if (MyBikeEndpoints.twentyRemaining(s) <= 0) return fail(400, "活动名额已抢完");
                a.twentyBought = true;
                given.add(s.catalog.getAsJsonObject("twenty").get("subject").getAsString() + "活动资格");
            }
            if (c.has("coupons")) {
                JsonObject k = c.getAsJsonObject("coupons");
                int count = k.get("count").getAsInt();
                LocalDate expires = LocalDate.now().plusDays(k.get("days").getAsInt() - 1L);
                String now = StandInServer.now();
                for (int i = 0; i < count; i++) addCoupon(st, k.get("amount").getAsString(), expires, null, "活动码" + code, now);
                given.add(count + "张" + money(k.get("amount").getAsString()).toPlainString() + "元骑行券");
            }
            st.promoCodes.add(code);
            store.promoUses.merge(code, 1, Integer::sum);
        }
        s.log(a.mobile + " redeemed promo code " + code + ": " + String.join("、", given));
        Map<String, Object> reply = ok(null);
        reply.put("message", "兑换成功，获得" + String.join("、", given));
        return reply;
    }

    // ----------------------------------------------------------------------------- parsing, pay data

    private boolean issued(Request r) {
        String token = r.param("token");
        return token != null && s.tokens.containsKey(token);
    }

    private static RechargeOrder pending(AccountState st) {
        for (int i = st.recharges.size() - 1; i >= 0; i--) {
            RechargeOrder o = st.recharges.get(i);
            if (!o.paid && !o.cancelled) return o;
        }
        return null;
    }

    /** Yuan with two decimals; null or empty is 0. */
    private static BigDecimal money(String yuan) {
        return yuan == null || yuan.trim().isEmpty() ? BigDecimal.ZERO.setScale(2)
                : new BigDecimal(yuan.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /** An int parameter, or null when absent, empty or not a number. */
    private static Integer intParam(Request r, String key) {
        try {
            return Integer.valueOf(r.param(key, "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static <T> List<T> page(List<T> rows, int page) {
        int from = (int) Math.min((long) (page - 1) * PAGE_SIZE, rows.size());
        int to = Math.min(from + PAGE_SIZE, rows.size());
        return new ArrayList<>(rows.subList(from, to));
    }
}
