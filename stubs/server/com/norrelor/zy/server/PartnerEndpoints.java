// Stand-in for the app's server, used by the tests and the start: the partner screens (introductions, levels, becoming and upgrading a city partner, the partner home, sub-agents, partner income).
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The endpoints of the partner (合伙人) screens: v2/CityBikeCompanyInterface and
 * v2/BikeCompanyInterface (introduction pictures), v2/ApiGetCityType (the levels and the bikes each
 * needs), v2/UpRuleForCity (upgrade rules), v2/ApiBecomingCompany (becoming or upgrading a city
 * partner), v2/CityBikeCompanyOrderList (the partner's income rows), v2/NextCityAgencyDetail
 * (sub-agents), and for the partner home v2/CityBikeCompanyStardantInterface (summary),
 * v2/WeekIncoming (income of the last seven days) and v2/CityShare (the partner's share rate and
 * what it brought); v2/CityWithDrawIntroduce is WalletEndpoints'. The partner agreement
 * (GetInformationUrl type "11") is the catalog's pages. The introductions,
 * ApiGetCityType and UpRuleForCity need a token the server issued; all the others need a token bound
 * to an account and answer {@link StandInServer#sessionInvalid()} (508) otherwise.
 *
 * <p>Levels: 1 区/县, 2 市级, 3 省级 (0 is the plain bike partner, who just subscribes bikes). An
 * account's level is {@link Account#cityTypeId} with {@link Account#isCityCompany}, its region
 * {@link Account#agencyLocation} (as the region picker returns it: "广州市", "广州市天河区"...). The
 * catalog's "partner" holds the levels with their bike counts, the per-bike commission, the
 * pictures, the upgrade rules, the share rates, and the provinces with their cities and districts,
 * which place a region: a province partner covers its province, a city partner its city. An
 * account's superior is the partner of the nearest higher level covering its region; its
 * sub-agents are the partners whose superior it is. One region holds one partner per level.
 *
 * <p>Payments: ApiBecomingCompany {token, typeId, CityId, IsUp, CityCompanyLocation} makes an
 * order for the level's bikes (an upgrade: the difference to the current level's) at a pay type of
 * ProductPayType. With money to pay it is only made and answered with its Alipay order string and
 * WeChat parameters; it stays pending until the pay service reports it paid, which tests play with
 * {@link #paid}. A pay type priced in vouchers alone completes at once. Completing raises the level,
 * adds the bikes to the account (MyBikeEndpoints.addBikes), spends the vouchers, and gives the
 * superior its commission as an income row.
 *
 * <p>Income rows (CityBikeCompanyOrderList, WeekIncoming) are what a partner earned in its region:
 * "认购单车" (bikes bought there, with their number) and "翼券消费" (vouchers spent there). Each one
 * is credited to the withdrawable income (incomeAmount) with a wallet detail "31" or "32". The
 * partner state lives here, per Account object (so each server's accounts start clean).
 */
public final class PartnerEndpoints {

    /** Rows per CityBikeCompanyOrderList page (the screen sends pageIndex only). */
    public static final int PAGE_SIZE = 10;
    /** The buyType of an income row from bikes bought in the region. */
    public static final String BIKES_BOUGHT = "认购单车";
    /** The buyType of an income row from vouchers spent in the region. */
    public static final String VOUCHERS_SPENT = "翼券消费";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-MM-dd");
    private static final DateTimeFormatter CHART_DAY = DateTimeFormatter.ofPattern("MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss")
            .withResolverStyle(ResolverStyle.STRICT);
    /** Partner state by account (identity; accounts of a stopped server drop out). */
    private static final Map<Account, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer s;

    private PartnerEndpoints(StandInServer s) {
        this.s = s;
    }

    /** Registers this file's endpoints on the server. */
    public static void register(StandInServer s) {
        PartnerEndpoints e = new PartnerEndpoints(s);
        s.on("v2/CityBikeCompanyInterface", r -> e.pictures(r, "intro"));
        s.on("v2/BikeCompanyInterface", r -> e.pictures(r, "bikeIntro"));
        s.on("v2/ApiGetCityType", e::apiGetCityType);
        s.on("v2/UpRuleForCity", e::upRuleForCity);
        s.on("v2/ApiBecomingCompany", e::apiBecomingCompany);
        s.on("v2/CityBikeCompanyOrderList", e::orderList);
        s.on("v2/NextCityAgencyDetail", e::nextCityAgencyDetail);
        s.on("v2/CityBikeCompanyStardantInterface", e::stardant);
        s.on("v2/WeekIncoming", e::weekIncoming);
        s.on("v2/CityShare", e::cityShare);
    }

    // ----------------------------------------------------------------------------- state

    /** One partner order (ApiBecomingCompany). */
    public static class Order {
        public String orderNo;
        /** The level bought: 1, 2 or 3. */
        public int level;
        /** True for an upgrade of the account's level. */
        public boolean upgrade;
        /** The region as sent. */
        public String location;
        /** The ProductPayType pay type id. */
        public int payTypeId;
        /** Bikes bought. */
        public int count;
        /** Yuan to pay through the pay service (0 = none). */
        public BigDecimal money = BigDecimal.ZERO;
        /** Vouchers spent when it completes. */
        public int yiQuan;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
        /** Set when completed. */
        public String paidTime;
        public boolean paid;
        /** True when a newer order of the account replaced it before it was paid. */
        public boolean cancelled;
    }

    /** One income row of a partner (CityBikeCompanyOrderList). */
    public static class Income {
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
        /** Yuan earned, two decimals. */
        public BigDecimal money;
        /** {@link #BIKES_BOUGHT} or {@link #VOUCHERS_SPENT}. */
        public String buyType;
        /** Bikes bought (BIKES_BOUGHT) or vouchers spent (VOUCHERS_SPENT). */
        public int number;
        /** The account whose purchase brought it, or null. */
        public String fromMobile;
    }

    /** The partner state of one account. */
    private static class State {
        /** Bikes bought as a partner. */
        int bikes;
        /** "yyyy-MM-dd HH:mm:ss" the account became a partner, or null. */
        String since;
        final List<Order> orders = new ArrayList<>();
        final List<Income> incomes = new ArrayList<>();
    }

    private static State state(Account a) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(a, k -> new State());
        }
    }

    /** Where a region lies: its province, its city (null for a bare province), the rest. */
    private record Place(String province, String city, String rest) {
    }

    // ----------------------------------------------------------------------------- helpers for tests

    /** The name of a level: "区/县合伙人", "市级合伙人", "省级合伙人", "单车合伙人" (0). */
    public static String levelName(StandInServer s, int level) {
        JsonObject l = level(s, level);
        return l == null ? "" : l.get("name").getAsString();
    }

    /** The bikes a level needs (the catalog's bicCount). */
    public static int bikesFor(StandInServer s, int level) {
        JsonObject l = level(s, level);
        if (l == null) throw new IllegalArgumentException("no level " + level);
        return l.get("bicCount").getAsInt();
    }

    /**
     * Makes the account a partner of {@code level} (1, 2, 3) for {@code location} at once, as a
     * paid purchase would, without order, payment or commission: its level is set, and the bikes it
     * lacks for the level are added to its bikes.
     *
     * @throws IllegalArgumentException for another level, an unknown region or one that another
     *                                  account holds at that level
     */
    public static void makePartner(StandInServer s, Account a, int level, String location) {
        synchronized (s) {
            synchronized (a) {
                if (level < 1 || level > 3) throw new IllegalArgumentException("level " + level);
                String problem = regionProblem(s, a, level, location);
                if (problem != null) throw new IllegalArgumentException(problem + ": " + location);
                int lacking = Math.max(0, bikesFor(s, level) - state(a).bikes);
                raise(s, a, level, location.trim(), lacking);
                s.log(a.mobile + " made a " + levelName(s, level) + " of " + location + " (test)");
            }
        }
    }

    /**
     * Makes the account with {@code mobile} (created when there is none) a partner of
     * {@code level} for {@code location} (see {@link #makePartner}) and checks that it is a
     * sub-agent of {@code parent}; returns it.
     *
     * @throws IllegalArgumentException when the region does not put it under {@code parent}
     */
    public static Account addSubAgent(StandInServer s, Account parent, String mobile, int level, String location) {
        synchronized (s) {
            Account child = s.accountByMobile(mobile);
            Account sup = superiorFor(s, child, level, place(s, location));
            if (sup != parent) {
                throw new IllegalArgumentException(mobile + " as " + levelName(s, level) + " of " + location + " would be under "
                        + (sup == null ? "no partner" : sup.mobile) + ", not " + parent.mobile);
            }
            if (child == null) child = s.signIn(mobile);
            makePartner(s, child, level, location);
            return child;
        }
    }

    /**
     * Adds an income row to the partner and credits it to its wallet: the withdrawable income
     * (incomeAmount) grows by {@code money}, with a wallet detail "31" (bikes) or "32" (vouchers).
     *
     * @param buyType    {@link #BIKES_BOUGHT} or {@link #VOUCHERS_SPENT}
     * @param number     bikes bought or vouchers spent (at least 1)
     * @param money      yuan earned, e.g. "20" or "3.5"
     * @param createTime "yyyy-MM-dd HH:mm:ss" (null = now)
     */
    public static Income addIncome(StandInServer s, Account a, String buyType, int number, String money,
                                   String createTime) {
        if (!BIKES_BOUGHT.equals(buyType) && !VOUCHERS_SPENT.equals(buyType)) {
            throw new IllegalArgumentException("buyType " + buyType);
        }
        if (number < 1) throw new IllegalArgumentException("number " + number);
        BigDecimal value = new BigDecimal(money).setScale(2, RoundingMode.HALF_UP);
        if (value.signum() < 0) throw new IllegalArgumentException("money " + money);
        String time = createTime == null ? StandInServer.now() : createTime;
        try {
            LocalDateTime.parse(time, TIME);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("createTime must be yyyy-MM-dd HH:mm:ss: " + time);
        }
        synchronized (s) {
            synchronized (a) {
                return income(a, buyType, number, value, time, null);
            }
        }
    }

    /** The account's income rows, oldest first (a copy). */
    public static List<Income> incomes(Account a) {
        synchronized (a) {
            return new ArrayList<>(state(a).incomes);
        }
    }

    /** The account's partner orders, oldest first (a copy). */
    public static List<Order> orders(Account a) {
        synchronized (a) {
            return new ArrayList<>(state(a).orders);
        }
    }

    /** The account's last pending (unpaid, not replaced) partner order, or null. */
    public static Order pendingOrder(Account a) {
        synchronized (a) {
            List<Order> orders = state(a).orders;
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order o = orders.get(i);
                if (!o.paid && !o.cancelled) return o;
            }
            return null;
        }
    }

    /**
     * Plays the pay service's "paid" notice for the account's pending partner order and completes
     * it: the account becomes a partner of the order's level for its region (cityTypeId,
     * isCityCompany, agencyLocation), the bikes are added to its bikes, its vouchers are spent, a
     * wallet detail "11" is added, and its superior (if any) earns the commission. Returns the order.
     *
     * @throws IllegalStateException when there is no pending order, or it can no longer be completed
     *                               (region taken meanwhile, level changed, vouchers gone); the
     *                               order then stays pending
     */
    public static Order paid(StandInServer s, Account a) {
        synchronized (s) {
            synchronized (a) {
                Order o = pendingOrder(a);
                if (o == null) throw new IllegalStateException("no pending partner order for " + a.mobile);
                complete(s, a, o);
                s.log("paid (pay service notice): partner order " + o.orderNo + " of " + a.mobile + ", "
                        + o.money.toPlainString() + " yuan, now " + levelName(s, a.cityTypeId) + " of " + a.agencyLocation);
                return o;
            }
        }
    }

    /** The partner above the account: the nearest higher level covering its region, or null. */
    public static Account superior(StandInServer s, Account a) {
        synchronized (s) {
            return isPartner(a) ? superiorFor(s, a, a.cityTypeId, place(s, a.agencyLocation)) : null;
        }
    }

    /** The partner above a partner of {@code level} at the place (other than {@code self}), or null. */
    private static Account superiorFor(StandInServer s, Account self, int level, Place p) {
        if (p == null) return null;
        Account best = null;
        for (Account other : s.accounts.values()) {
            if (other == self || !isPartner(other) || other.cityTypeId <= level) continue;
            if (!covers(s, other, p)) continue;
            if (best == null || other.cityTypeId < best.cityTypeId) best = other;
        }
        return best;
    }

    /** The account's sub-agents: the partners whose superior it is, in the server's account order. */
    public static List<Account> subAgents(StandInServer s, Account a) {
        synchronized (s) {
            List<Account> list = new ArrayList<>();
            if (!isPartner(a)) return list;
            for (Account other : s.accounts.values()) {
                if (other != a && superior(s, other) == a) list.add(other);
            }
            return list;
        }
    }

    // ----------------------------------------------------------------------------- rules

    private static JsonObject partner(StandInServer s) { return s.catalog.getAsJsonObject("partner"); }

    private static JsonObject level(StandInServer s, int id) {
        for (JsonElement e : partner(s).getAsJsonArray("levels")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean isPartner(Account a) {
        return a.cityTypeId >= 1 && a.cityTypeId <= 3;
    }

    /** Places a region of the picker ("广东省", "广州市", "广州市天河区", "东莞市"), or null when unknown. */
    private static Place place(StandInServer s, String location) {
        if (location == null) return null;
        String l = location.trim();
        if (l.isEmpty()) return null;
        JsonObject regions = partner(s).getAsJsonObject("regions");
        Place provinceOnly = null;
        for (String province : regions.keySet()) {
            for (String city : regions.getAsJsonObject(province).keySet()) {
                if (l.startsWith(city)) return new Place(province, city, l.substring(city.length()));
            }
            if (l.equals(province)) provinceOnly = new Place(province, null, "");
        }
        return provinceOnly;
    }

    /** The districts of a placed city (none for a city without districts). */
    private static List<String> areas(StandInServer s, Place p) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : partner(s).getAsJsonObject("regions").getAsJsonObject(p.province()).getAsJsonArray(p.city())) {
            list.add(e.getAsString());
        }
        return list;
    }

    /** What one partner of a level holds: the province (3), the city (2), the whole region (1). */
    private static String regionKey(Place p, int level) {
        switch (level) {
            case 3: return p.province();
            case 2: return p.city();
            default: return p.city() + p.rest();
        }
    }

    /** Whether the partner's region covers the place (a province partner its province, a city partner its city). */
    private static boolean covers(StandInServer s, Account partner, Place p) {
        Place own = place(s, partner.agencyLocation);
        if (own == null) return false;
        switch (partner.cityTypeId) {
            case 3: return own.province().equals(p.province());
            case 2: return own.city() != null && own.city().equals(p.city());
            default: return false;
        }
    }

    /** Why the account cannot hold the region at the level, or null when it can. */
    private static String regionProblem(StandInServer s, Account a, int level, String location) {
        if (location == null || location.trim().isEmpty()) return "请选择你想要代理的区域";
        Place p = place(s, location);
        if (p == null) return "暂不支持该区域，请选择其他区域";
        if (level == 2) {
            if (p.city() == null) return "请选择城市";
            if (!p.rest().isEmpty()) return "市级合伙人请选择城市，无需选择区县";
            if (areas(s, p).isEmpty()) return "该城市不开放市级代理商，请选择其他城市";
        } else if (level == 1) {
            if (p.city() == null) return "请选择区/县";
            List<String> areas = areas(s, p);
            if (areas.isEmpty() ? !p.rest().isEmpty() : !areas.contains(p.rest())) {
                return areas.isEmpty() ? "暂不支持该区域，请选择其他区域" : "请选择区/县";
            }
        }
        String key = regionKey(p, level);
        for (Account other : s.accounts.values()) {
            if (other == a || other.cityTypeId != level) continue;
            Place op = place(s, other.agencyLocation);
            if (op != null && key.equals(regionKey(op, level))) return "该区域已有" + levelName(s, level) + "，请选择其他区域";
        }
        return null;
    }

    /** Sets the account's level and region and adds {@code bikes} bikes (the caller holds the locks). */
    private static void raise(StandInServer s, Account a, int level, String location, int bikes) {
        State st = state(a);
        a.cityTypeId = level;
        a.isCityCompany = true;
        a.agencyLocation = location;
        if (st.since == null) st.since = StandInServer.now();
        if (bikes > 0) {
            MyBikeEndpoints.addBikes(a, bikes);
            st.bikes += bikes;
        }
    }

    /** Adds an income row and credits the wallet (the caller holds the locks). */
    private static Income income(Account a, String buyType, int number, BigDecimal money, String time, String from) {
        Income i = new Income();
        i.createTime = time;
        i.money = money.setScale(2, RoundingMode.HALF_UP);
        i.buyType = buyType;
        i.number = number;
        i.fromMobile = from;
        state(a).incomes.add(i);
        a.incomeAmount = add(a.incomeAmount, i.money);
        String what = buyType.equals(BIKES_BOUGHT) ? "区域内认购单车" + number + "辆" : "区域内翼券消费" + number + "张";
        AccountEndpoints.addDetail(a, buyType.equals(BIKES_BOUGHT) ? "31" : "32", i.money.toPlainString(), what, time);
        return i;
    }

    private static String add(String amount, BigDecimal value) {
        BigDecimal base = amount == null || amount.isEmpty() ? BigDecimal.ZERO : new BigDecimal(amount);
        return base.add(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Completes an order (the caller holds the server's and the account's locks). */
    private static void complete(StandInServer s, Account a, Order o) {
        if (o.upgrade ? a.cityTypeId < 1 || a.cityTypeId >= o.level : isPartner(a)) {
            throw new IllegalStateException("order " + o.orderNo + " (" + (o.upgrade ? "upgrade to " : "new ") + o.level
                    + ") no longer fits " + a.mobile + " at level " + a.cityTypeId);
        }
        String problem = regionProblem(s, a, o.level, o.location);
        if (problem != null) throw new IllegalStateException("order " + o.orderNo + ": " + problem);
        if (a.yiQuan < o.yiQuan) {
            throw new IllegalStateException("order " + o.orderNo + " needs " + o.yiQuan + " vouchers, " + a.mobile
                    + " holds " + a.yiQuan);
        }
        o.paid = true;
        o.paidTime = StandInServer.now();
        if (o.yiQuan > 0) {
            a.yiQuan -= o.yiQuan;
            a.yiQuanTransferable = Math.max(0, Math.min(a.yiQuanTransferable, a.yiQuan));
            YiEndpoints.addDetail(a, "23", -o.yiQuan, "城市合伙人认购单车" + o.count + "辆", o.paidTime);
        }
        raise(s, a, o.level, o.location.trim(), o.count);
        a.subscribedBikes += o.count;
        String what = (o.upgrade ? "升级" : "成为") + levelName(s, o.level) + "，认购单车" + o.count + "辆";
        AccountEndpoints.addDetail(a, "11", o.money.negate().toPlainString(), what, o.paidTime);
        Account sup = superior(s, a);
        if (sup != null) {
            BigDecimal perBike = new BigDecimal(partner(s).get("commissionPerBike").getAsString());
            synchronized (sup) {
                income(sup, BIKES_BOUGHT, o.count, perBike.multiply(BigDecimal.valueOf(o.count)), o.paidTime, a.mobile);
            }
            s.log(sup.mobile + " earns the commission of " + o.count + " bikes bought by " + a.mobile);
        }
    }

    private static BigDecimal incomeOn(Account a, LocalDate day) {
        String prefix = day.format(DAY);
        BigDecimal sum = BigDecimal.ZERO;
        for (Income i : state(a).incomes) {
            if (i.createTime.startsWith(prefix)) sum = sum.add(i.money);
        }
        return sum;
    }

    // ----------------------------------------------------------------------------- catalog endpoints

    /** CityBikeCompanyInterface / BikeCompanyInterface {token}: [{imagePath, width, height}] (sizes as numeric text). */
    private Object pictures(Request r, String key) {
        if (!issued(r)) return sessionInvalid();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : partner(s).getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("imagePath", s.url(o.get("imagePath").getAsString()));
            list.add(o);
        }
        return ok(list);
    }

    /**
     * ApiGetCityType {token, cityid}: the levels above cityid, highest first, as [{id, name,
     * bicCount}]; cityid 0 gives all of them with the plain bike partner (id 0) last. cityid 3 (the
     * top) is refused.
     */
    private Object apiGetCityType(Request r) {
        if (!issued(r)) return sessionInvalid();
        Integer from = intParam(r, "cityid", "0");
        if (from == null || from < 0 || from > 3) return fail(400, "参数错误");
        if (from == 3) return fail(400, "您已是省级合伙人，无需升级");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : partner(s).getAsJsonArray("levels")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            if (from == 0 || id > from) rows.add(e.getAsJsonObject().deepCopy());
        }
        rows.sort(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed());
        return ok(rows);
    }

    /** UpRuleForCity {token}: {name, rules ("@"-separated; {1} {2} {3} become the levels' bike counts)}. */
    private Object upRuleForCity(Request r) {
        if (!issued(r)) return sessionInvalid();
        JsonObject rule = partner(s).getAsJsonObject("upRule");
        List<String> lines = new ArrayList<>();
        for (JsonElement e : rule.getAsJsonArray("rules")) {
            String line = e.getAsString();
            for (int level = 1; level <= 3; level++) line = line.replace("{" + level + "}", String.valueOf(bikesFor(s, level)));
            lines.add(line);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("name", rule.get("name").getAsString());
        d.put("rules", String.join("@", lines));
        return ok(d);
    }

    // ----------------------------------------------------------------------------- becoming a partner

    /**
     * ApiBecomingCompany {token, typeId (ProductPayType pay type), CityId (level 1|2|3), IsUp (0 new,
     * 1 upgrade), CityCompanyLocation (region)}: an order for the level's bikes (an upgrade: the
     * difference to the current level's); data {alipay, weChatPay {appId, partnerId, prepayId,
     * package, noncestr, timestamp, sign}}. A pay type priced in vouchers alone completes at once
     * (data {alipay: null, weChatPay: null}). A newer order replaces an unpaid one.
     */
    private Object apiBecomingCompany(Request r) throws Exception {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Integer target = intParam(r, "CityId", "0");
        if (target == null || target < 1 || target > 3) return fail(400, "请选择合伙人级别");
        Integer up = intParam(r, "IsUp", "0");
        if (up == null || (up != 0 && up != 1)) return fail(400, "参数错误");
        Integer typeId = intParam(r, "typeId", "");
        JsonObject type = null;
        for (JsonElement e : s.catalog.getAsJsonObject("myBike").getAsJsonObject("product").getAsJsonArray("payTypes")) {
            if (typeId != null && e.getAsJsonObject().get("payTypeId").getAsInt() == typeId) type = e.getAsJsonObject();
        }
        if (type == null) return fail(400, "请选择购买方式");
        String location = r.param("CityCompanyLocation", "").trim();
        Order o;
        synchronized (a) {
            int count;
            if (up == 0) {
                if (isPartner(a)) return fail(400, "您已是" + levelName(s, a.cityTypeId) + "，请选择升级");
                count = bikesFor(s, target);
            } else {
                if (!isPartner(a)) return fail(400, "您还不是城市合伙人，无法升级");
                if (target <= a.cityTypeId) return fail(400, "请选择高于当前级别的合伙人");
                count = bikesFor(s, target) - bikesFor(s, a.cityTypeId);
            }
            if (count < 1) return fail(400, "无需认购单车");
            String problem = regionProblem(s, a, target, location);
            if (problem != null) return fail(400, problem);
            BigDecimal money = new BigDecimal(type.get("money").getAsString()).multiply(BigDecimal.valueOf(count))
                    .setScale(2, RoundingMode.HALF_UP);
            int vouchers = type.get("yiQuan").getAsInt() * count;
            if (vouchers > a.yiQuan) return fail(400, "翼券不足，需要" + vouchers + "张，当前持有" + a.yiQuan + "张");
            Order old = pendingOrder(a);
            if (old != null) {
                old.cancelled = true;
                s.log("partner order " + old.orderNo + " of " + a.mobile + " replaced by a new one");
            }
            o = new Order();
            o.orderNo = "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.newToken().substring(0, 6);
            o.level = target;
            o.upgrade = up == 1;
            o.location = location;
            o.payTypeId = typeId;
            o.count = count;
            o.money = money;
            o.yiQuan = vouchers;
            o.createTime = StandInServer.now();
            state(a).orders.add(o);
            if (money.signum() == 0) {
                complete(s, a, o);
                s.log(a.mobile + " became " + levelName(s, target) + " of " + location + " for " + vouchers
                        + " vouchers (order " + o.orderNo + ")");
                Map<String, Object> reply = ok(PayService.payData(null, null));
                reply.put("message", "购买成功");
                return reply;
            }
        }
        s.log("partner order " + o.orderNo + " of " + a.mobile + ": " + levelName(s, o.level) + " of " + o.location
                + ", " + o.count + " bikes, " + o.money.toPlainString() + " yuan + " + o.yiQuan
                + " vouchers (not paid here: the pay service makes the payment; tests call PartnerEndpoints.paid)");
        String subject = (o.upgrade ? "升级" : "成为") + levelName(s, o.level) + "，认购单车" + o.count + "辆";
        return ok(PayService.payData(PayService.alipayOrder(s, o.orderNo, o.money.toPlainString(), subject),
                PayService.wechatOrder(s, o.orderNo)));
    }

    // ----------------------------------------------------------------------------- partner home

    /** CityBikeCompanyOrderList {token, pageIndex (from 1)}: income rows newest first [{createTime, money, buyType, number}]. */
    private Object orderList(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Integer page = intParam(r, "pageIndex", "1");
        if (page == null || page < 1) return fail(400, "参数错误");
        List<Income> rows;
        synchronized (a) {
            rows = new ArrayList<>(state(a).incomes);
        }
        Collections.reverse(rows); // of one time, the last added first
        rows.sort(Comparator.comparing((Income i) -> i.createTime).reversed());
        int from = (int) Math.min((long) (page - 1) * PAGE_SIZE, rows.size());
        int to = Math.min(from + PAGE_SIZE, rows.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Income i : rows.subList(from, to)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("createTime", i.createTime);
            m.put("money", i.money.doubleValue());
            m.put("buyType", i.buyType);
            m.put("number", i.number);
            list.add(m);
        }
        return ok(list);
    }

    /**
     * NextCityAgencyDetail {token}: {cityNum (sub-agents), cityList [{name, mobile, cityName (its
     * region), bikeCount (bikes bought as a partner), income (what its purchases earned this
     * partner), cityTypeId, cityTypeName, createTime (became a partner)}]}.
     */
    private Object nextCityAgencyDetail(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        List<Map<String, Object>> list = new ArrayList<>();
        List<Income> mine;
        synchronized (a) {
            mine = new ArrayList<>(state(a).incomes);
        }
        for (Account sub : subAgents(s, a)) {
            BigDecimal earned = BigDecimal.ZERO;
            for (Income i : mine) {
                if (sub.mobile.equals(i.fromMobile)) earned = earned.add(i.money);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            synchronized (sub) {
                m.put("name", sub.fullName != null && !sub.fullName.isEmpty() ? sub.fullName : sub.nickName);
                m.put("mobile", sub.mobile);
                m.put("cityName", sub.agencyLocation);
                m.put("bikeCount", state(sub).bikes);
                m.put("income", earned.setScale(2, RoundingMode.HALF_UP).doubleValue());
                m.put("cityTypeId", sub.cityTypeId);
                m.put("cityTypeName", levelName(s, sub.cityTypeId));
                m.put("createTime", state(sub).since);
            }
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("cityNum", list.size());
        d.put("cityList", list);
        return ok(d);
    }

    /**
     * CityBikeCompanyStardantInterface {token}: the partner home's figures {cityName (its region),
     * bikeCount (bikes bought as a partner), agentCount (sub-agents), totalIncome, yesterdayIncome,
     * todayIncome (yuan, of its income rows), cityTypeId, cityTypeName}. Refused for an account that
     * is no partner.
     */
    private Object stardant(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        if (!isPartner(a)) return fail(400, "您还不是城市合伙人");
        int subs = subAgents(s, a).size();
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (a) {
            State st = state(a);
            BigDecimal total = BigDecimal.ZERO;
            for (Income i : st.incomes) total = total.add(i.money);
            LocalDate today = LocalDate.now();
            d.put("cityName", a.agencyLocation);
            d.put("bikeCount", st.bikes);
            d.put("agentCount", subs);
            d.put("totalIncome", total.setScale(2, RoundingMode.HALF_UP).doubleValue());
            d.put("yesterdayIncome", incomeOn(a, today.minusDays(1)).setScale(2, RoundingMode.HALF_UP).doubleValue());
            d.put("todayIncome", incomeOn(a, today).setScale(2, RoundingMode.HALF_UP).doubleValue());
            d.put("cityTypeId", a.cityTypeId);
            d.put("cityTypeName", levelName(s, a.cityTypeId));
        }
        return ok(d);
    }

    /**
     * WeekIncoming {token}: the partner's income [{day "MM-dd", amount}] on each of the seven days
     * before today, oldest first (0 where none); empty for an account that never was a partner and
     * has no income row.
     */
    private Object weekIncoming(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (a) {
            if (!isPartner(a) && state(a).incomes.isEmpty()) return ok(rows);
            LocalDate today = LocalDate.now();
            for (int back = 7; back >= 1; back--) {
                LocalDate day = today.minusDays(back);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("day", day.format(CHART_DAY));
                m.put("amount", incomeOn(a, day).setScale(2, RoundingMode.HALF_UP).doubleValue());
                rows.add(m);
            }
        }
        return ok(rows);
    }

    /**
     * CityShare {token}: the partner's share of what is spent in its region {shareRate (its level's
     * rate of the catalog, shown as given, e.g. "10%"), shareIncome (yuan its "翼券消费" rows
     * brought)}. Refused for an account that is no partner.
     */
    private Object cityShare(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        if (!isPartner(a)) return fail(400, "您还不是城市合伙人");
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (a) {
            BigDecimal sum = BigDecimal.ZERO;
            for (Income i : state(a).incomes) {
                if (VOUCHERS_SPENT.equals(i.buyType)) sum = sum.add(i.money);
            }
            d.put("shareRate", partner(s).getAsJsonObject("shareRates").get(String.valueOf(a.cityTypeId)).getAsString());
            d.put("shareIncome", sum.setScale(2, RoundingMode.HALF_UP).doubleValue());
        }
        return ok(d);
    }

    // ----------------------------------------------------------------------------- pay data, parsing

    private boolean issued(Request r) {
        String token = r.param("token");
        return token != null && s.tokens.containsKey(token);
    }

    /** An int parameter (absent or empty = {@code fallback}), or null when it is not a number. */
    private static Integer intParam(Request r, String key, String fallback) {
        try {
            return Integer.valueOf(r.param(key, fallback).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
