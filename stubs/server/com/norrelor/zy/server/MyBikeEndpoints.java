// Stand-in for the app's server, used by the tests and the start: the my-bike screens (own bikes, incomes, trades, subscription, gifts, the bike market, the 20-offer).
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
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The endpoints of the my-bike screens: v2/MyBicycleInterface, v2/MyBicycleNumberInterface,
 * MyBicycle, v2/WeekIncomingForTenBike, v2/WeekIncomingForMyBike, v2/TransferForDoing,
 * ProductDetail, ProductPayType, YiBuyBicycle, v2/TransferBikeForFree, v2/TransferBicycle,
 * ApiBackOutBike, BuyBicycleList, BuyBicycles, v2/TwentyActivity, v2/TwentyBuy,
 * v2/GetBicycleInterface and v2/TwentyGetBicycle. The agreements (GetInformationUrl types "5" and
 * "10") are the catalog's pages. ProductDetail, ProductPayType and BuyBicycleList need a token the
 * server issued; TwentyActivity answers any token (the offer's state for an account, else the
 * offer alone); all the others need a token bound to an account and answer
 * {@link StandInServer#sessionInvalid()} (508) otherwise.
 *
 * <p>Bikes, trades, daily incomes, vouchers and the 20-offer are the accounts' state
 * ({@link Account#bikes} and the fields after it); the catalog's "myBike" and "twenty" hold the
 * product, pay types, fees, bikes for sale and the offer's pictures.
 *
 * <p>Payments: an order with money to pay (YiBuyBicycle, TransferBikeForFree, BuyBicycles,
 * TwentyBuy) is only made and answered with its Alipay order string and WeChat parameters; it stays
 * pending until the pay service reports it paid, which tests play with {@link #paid}. An order with
 * no money to pay (a YiBuyBicycle pay type priced in vouchers alone) completes at once.
 */
public final class MyBikeEndpoints {

    /** Rows per TransferForDoing page (the screen sends pageIndex only). */
    public static final int TRADE_PAGE_SIZE = 10;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-MM-dd")
            .withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter CHART_DAY = DateTimeFormatter.ofPattern("MM-dd");
    /** Plates of the bikes the server hands out: 5000001, 5000002... */
    private static final AtomicInteger PLATES = new AtomicInteger(5000000);

    private final StandInServer s;

    private MyBikeEndpoints(StandInServer s) {
        this.s = s;
    }

    /** Registers this file's endpoints on the server. */
    public static void register(StandInServer s) {
        MyBikeEndpoints e = new MyBikeEndpoints(s);
        s.on("v2/MyBicycleInterface", e::myBicycleInterface);
        s.on("v2/MyBicycleNumberInterface", e::myBicycleNumberInterface);
        s.on("MyBicycle", e::myBicycle);
        s.on("v2/WeekIncomingForTenBike", e::weekIncomingForTenBike);
        s.on("v2/WeekIncomingForMyBike", e::weekIncomingForMyBike);
        s.on("v2/TransferForDoing", e::transferForDoing);
        s.on("ProductDetail", e::productDetail);
        s.on("ProductPayType", e::productPayType);
        s.on("YiBuyBicycle", e::yiBuyBicycle);
        s.on("v2/TransferBikeForFree", e::transferBikeForFree);
        s.on("v2/TransferBicycle", e::transferBicycle);
        s.on("ApiBackOutBike", e::backOutBike);
        s.on("BuyBicycleList", e::buyBicycleList);
        s.on("BuyBicycles", e::buyBicycles);
        s.on("v2/TwentyActivity", e::twentyActivity);
        s.on("v2/TwentyBuy", e::twentyBuy);
        s.on("v2/GetBicycleInterface", e::getBicycleInterface);
        s.on("v2/TwentyGetBicycle", e::twentyGetBicycle);
    }

    // ----------------------------------------------------------------------------- helpers for tests

    /** Gives the account {@code n} new bikes (fresh plates) and returns their plates. */
    public static List<String> addBikes(Account a, int n) {
        if (n < 0) throw new IllegalArgumentException("n " + n);
        List<String> plates = new ArrayList<>();
        synchronized (a) {
            for (int i = 0; i < n; i++) {
                String plate = String.valueOf(PLATES.incrementAndGet());
                giveBike(a, plate);
                plates.add(plate);
            }
        }
        return plates;
    }

    /**
     * Puts {@code n} of the account's held bikes (oldest first) on the second-hand market, each with
     * a "转让中" trade row, as TransferBicycle does; returns their plates.
     *
     * @throws IllegalArgumentException when n is below 1 or above the bikes held
     */
    public static List<String> putOnMarket(Account a, int n) {
        synchronized (a) {
            List<Account.Bike> held = bikes(a, false);
            if (n < 1 || n > held.size()) throw new IllegalArgumentException(n + " of " + held.size() + " held bikes");
            List<String> plates = new ArrayList<>();
            for (Account.Bike b : held.subList(0, n)) {
                b.transferring = true;
                Account.Trade t = addTrade(a, StandInServer.now(), a.mobile, true);
                t.plateNumber = b.plateNumber;
                plates.add(b.plateNumber);
            }
            return plates;
        }
    }

    /**
     * Takes {@code n} bikes back from the market (the last put there first) and removes their trade
     * rows, as ApiBackOutBike does; returns their plates.
     *
     * @throws IllegalArgumentException when n is below 1 or above the bikes on the market
     */
    public static List<String> takeBack(Account a, int n) {
        synchronized (a) {
            List<Account.Bike> listed = bikes(a, true);
            if (n < 1 || n > listed.size()) throw new IllegalArgumentException(n + " of " + listed.size() + " listed bikes");
            // in the order they were put on the market (their trade rows'), a bike without a row first
            listed.sort(Comparator.comparingInt(b -> tradeIndex(a, b.plateNumber)));
            List<String> plates = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Account.Bike b = listed.get(listed.size() - 1 - i);
                b.transferring = false;
                a.trades.removeIf(t -> b.plateNumber.equals(t.plateNumber));
                plates.add(b.plateNumber);
            }
            return plates;
        }
    }

    /**
     * Adds a TransferForDoing row to the account and returns it.
     *
     * @param createTime    "yyyy-MM-dd HH:mm:ss" (null = now)
     * @param userName      the mobile the row shows (null = the account's)
     * @param isTransfered  true for a bike being transferred ("转让中"), false for a wish to buy ("求购中")
     */
    public static Account.Trade addTrade(Account a, String createTime, String userName, boolean isTransfered) {
        Account.Trade t = new Account.Trade();
        t.createTime = createTime == null ? StandInServer.now() : createTime;
        t.userName = userName == null ? a.mobile : userName;
        t.isTransfered = isTransfered;
        synchronized (a) {
            a.trades.add(t);
        }
        return t;
    }

    /**
     * Adds a day's income of the account's bikes (added to what that day already has), shared out
     * evenly over the bikes it owns now (to the cent, the first bikes taking the odd cents). The
     * wallet balances are not changed.
     *
     * @param date   "yyyy-MM-dd"
     * @param amount yuan, e.g. "3" or "1.25"
     */
    public static void addIncome(Account a, String date, String amount) {
        LocalDate day;
        try {
            day = LocalDate.parse(date, DAY);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("date must be yyyy-MM-dd: " + date);
        }
        BigDecimal value = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
        if (value.signum() < 0) throw new IllegalArgumentException("amount " + amount);
        synchronized (a) {
            a.bikeIncomes.merge(day.format(DAY), value, BigDecimal::add);
            int n = a.bikes.size();
            if (n == 0) return;
            long cents = value.movePointRight(2).longValueExact();
            for (int i = 0; i < n; i++) {
                long share = cents / n + (i < cents % n ? 1 : 0);
                Account.Bike b = a.bikes.get(i);
                b.income = b.income.add(BigDecimal.valueOf(share, 2));
            }
        }
    }

    /** The account's last pending (unpaid) bike order, or null. */
    public static Account.BikeOrder pendingOrder(Account a) {
        synchronized (a) {
            for (int i = a.bikeOrders.size() - 1; i >= 0; i--) {
                if (!a.bikeOrders.get(i).paid) return a.bikeOrders.get(i);
            }
            return null;
        }
    }

    /**
     * Plays the pay service's "paid" notice for the account's last pending order and completes it:
     * YiBuyBicycle adds the bikes (and spends the order's vouchers), TransferBikeForFree moves the
     * bikes to the friend's account, BuyBicycles adds the bought plates, TwentyBuy marks the 20-offer
     * bought. Returns the order.
     *
     * @throws IllegalStateException when there is no pending order, or it can no longer be
     *                               completed (vouchers or bikes gone, plates sold, offer bought);
     *                               the order then stays pending
     */
    public static Account.BikeOrder paid(StandInServer s, Account a) {
        synchronized (s) {
            synchronized (a) {
                Account.BikeOrder o = pendingOrder(a);
                if (o == null) throw new IllegalStateException("no pending bike order for " + a.mobile);
                complete(s, a, o);
                s.log("paid (pay service notice): order " + o.orderNo + " of " + a.mobile + ", " + o.kind
                        + ", " + o.money.toPlainString());
                return o;
            }
        }
    }

    /** Places of the 20-offer left: the catalog's total less the accounts that bought it. */
    public static int twentyRemaining(StandInServer s) {
        synchronized (s) {
            int bought = 0;
            for (Account a : s.accounts.values()) {
                if (a.twentyBought) bought++;
            }
            return Math.max(0, s.catalog.getAsJsonObject("twenty").get("total").getAsInt() - bought);
        }
    }

    // ----------------------------------------------------------------------------- state

    /** The account's bikes on the market ({@code transferring}) or held, oldest first. */
    private static List<Account.Bike> bikes(Account a, boolean transferring) {
        List<Account.Bike> list = new ArrayList<>();
        for (Account.Bike b : a.bikes) {
            if (b.transferring == transferring) list.add(b);
        }
        return list;
    }

    /** The index of the plate's trade row, or -1. */
    private static int tradeIndex(Account a, String plate) {
        for (int i = 0; i < a.trades.size(); i++) {
            if (plate.equals(a.trades.get(i).plateNumber)) return i;
        }
        return -1;
    }

    private static void giveBike(Account a, String plate) {
        Account.Bike b = new Account.Bike();
        b.plateNumber = plate;
        b.createTime = StandInServer.now();
        a.bikes.add(b);
    }

    /** Whether an account owns the plate. */
    private static boolean owned(StandInServer s, String plate) {
        for (Account a : s.accounts.values()) {
            synchronized (a) {
                for (Account.Bike b : a.bikes) {
                    if (b.plateNumber.equals(plate)) return true;
                }
            }
        }
        return false;
    }

    /** Completes an order (the caller holds the server's and the account's locks). */
    private static void complete(StandInServer s, Account a, Account.BikeOrder o) {
        switch (o.kind) {
            case "YiBuyBicycle":
                if (a.yiQuan < o.yiQuan) {
                    throw new IllegalStateException("order " + o.orderNo + " needs " + o.yiQuan + " vouchers, "
                            + a.mobile + " holds " + a.yiQuan);
                }
                a.yiQuan -= o.yiQuan;
                addBikes(a, o.count);
                a.subscribedBikes += o.count;
                if (o.money.signum() > 0) {
                    AccountEndpoints.addDetail(a, "11", o.money.negate().toPlainString(), "认购单车" + o.count + "辆");
                }
                break;
            case "TransferBikeForFree": {
                Account friend = s.accountByMobile(o.friendMobile);
                List<Account.Bike> held = bikes(a, false);
                if (friend == null || held.size() < o.count) {
                    throw new IllegalStateException("order " + o.orderNo + ": " + (friend == null
                            ? "no account " + o.friendMobile : a.mobile + " holds " + held.size() + " bikes"));
                }
                synchronized (friend) {
                    for (Account.Bike b : held.subList(0, o.count)) {
                        a.bikes.remove(b);
                        giveBike(friend, b.plateNumber);
                        o.plates.add(b.plateNumber);
                    }
                }
                s.log(a.mobile + " gave bikes " + o.plates + " to " + friend.mobile);
                break;
            }
            case "BuyBicycles":
                for (String plate : o.plates) {
                    if (owned(s, plate)) throw new IllegalStateException("order " + o.orderNo + ": " + plate + " already sold");
                }
                for (String plate : o.plates) giveBike(a, plate);
                break;
            case "TwentyBuy":
                if (a.twentyBought) throw new IllegalStateException(a.mobile + " already bought the 20-offer");
                a.twentyBought = true;
                break;
            default:
                throw new IllegalStateException("unknown order kind " + o.kind);
        }
        o.paid = true;
    }

    /** A new order of the account, added to its orders (pending). */
    private Account.BikeOrder newOrder(Account a, String kind, String prefix, BigDecimal money) {
        Account.BikeOrder o = new Account.BikeOrder();
        o.orderNo = prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.newToken().substring(0, 6);
        o.kind = kind;
        o.money = money.setScale(2, RoundingMode.HALF_UP);
        o.createTime = StandInServer.now();
        a.bikeOrders.add(o);
        return o;
    }

    // ----------------------------------------------------------------------------- own bikes

    /** v2/MyBicycleInterface {token}: counts, the gift fee, the 20-offer banner while it is open to the account. */
    private Object myBicycleInterface(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        JsonObject twenty = s.catalog.getAsJsonObject("twenty");
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (a) {
            d.put("myBicCount", bikes(a, false).size());
            d.put("myBicTransferCount", bikes(a, true).size());
            d.put("isShow", twenty.get("open").getAsBoolean() && !a.twentyBought && twentyRemaining(s) > 0);
        }
        d.put("transferFreePrice", myBike().get("transferFeePerBike").getAsDouble());
        d.put("bicImage", image(twenty.get("bicImage")));
        return ok(d);
    }

    /** v2/MyBicycleNumberInterface {token}: one entry per owned bike {plateNumber, isTransfered, income}. */
    private Object myBicycleNumberInterface(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (a) {
            for (Account.Bike b : a.bikes) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("plateNumber", b.plateNumber);
                m.put("isTransfered", b.transferring);
                m.put("income", b.income.doubleValue());
                list.add(m);
            }
        }
        return ok(list);
    }

    /** MyBicycle {token}: {bicycles: plates of the bikes held (not on the market)}. */
    private Object myBicycle(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        List<String> plates = new ArrayList<>();
        synchronized (a) {
            for (Account.Bike b : bikes(a, false)) plates.add(b.plateNumber);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("bicycles", plates);
        return ok(d);
    }

    // ----------------------------------------------------------------------------- incomes

    /** The seven days before today, oldest first (the last one is yesterday). */
    private static List<LocalDate> week() {
        List<LocalDate> days = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int i = 7; i >= 1; i--) days.add(today.minusDays(i));
        return days;
    }

    private static Map<String, Object> dayRow(LocalDate day, BigDecimal amount) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("day", day.format(CHART_DAY));
        m.put("amount", amount.setScale(2, RoundingMode.HALF_UP).doubleValue());
        return m;
    }

    /**
     * v2/WeekIncomingForMyBike {token}: [{day "MM-dd", amount}] for the seven days before today
     * (0 where none); empty for an account that never had a bike or an income.
     */
    private Object weekIncomingForMyBike(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (a) {
            if (a.bikes.isEmpty() && a.bikeIncomes.isEmpty()) return ok(rows);
            for (LocalDate day : week()) rows.add(dayRow(day, a.bikeIncomes.getOrDefault(day.format(DAY), BigDecimal.ZERO)));
        }
        return ok(rows);
    }

    /**
     * v2/WeekIncomingForTenBike {token}: what ten bikes earned on each of the seven days before
     * today: ten times the day's income per bike over the accounts that had an income that day and
     * own bikes, or ten times the catalog's bikeDailyIncome when there is none.
     */
    private Object weekIncomingForTenBike(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        BigDecimal fallback = new BigDecimal(myBike().get("bikeDailyIncome").getAsString());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (LocalDate day : week()) {
            BigDecimal income = BigDecimal.ZERO;
            int bikes = 0;
            for (Account other : s.accounts.values()) {
                synchronized (other) {
                    BigDecimal v = other.bikeIncomes.get(day.format(DAY));
                    if (v != null && !other.bikes.isEmpty()) {
                        income = income.add(v);
                        bikes += other.bikes.size();
                    }
                }
            }
            BigDecimal perBike = bikes == 0 ? fallback : income.divide(BigDecimal.valueOf(bikes), 4, RoundingMode.HALF_UP);
            rows.add(dayRow(day, perBike.multiply(BigDecimal.TEN)));
        }
        return ok(rows);
    }

    // ----------------------------------------------------------------------------- trades, market

    /** v2/TransferForDoing {token, pageIndex (from 1)}: a page of the account's trades, newest first. */
    private Object transferForDoing(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Integer page = intParam(r, "pageIndex", "1");
        if (page == null || page < 1) return fail(400, "参数错误");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (a) {
            // newest first (a stable sort of the rows reversed: of one time, the last added first)
            List<Account.Trade> sorted = new ArrayList<>();
            for (int i = a.trades.size() - 1; i >= 0; i--) sorted.add(a.trades.get(i));
            sorted.sort((x, y) -> y.createTime.compareTo(x.createTime));
            int from = Math.min((page - 1) * TRADE_PAGE_SIZE, sorted.size());
            int to = Math.min(from + TRADE_PAGE_SIZE, sorted.size());
            for (Account.Trade t : sorted.subList(from, to)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("createTime", t.createTime);
                m.put("userName", t.userName);
                m.put("isTransfered", t.isTransfered);
                rows.add(m);
            }
        }
        return ok(rows);
    }

    /**
     * v2/TransferBicycle {token, amount} (also {token, ids[0], ids[1]...} with plates): puts held
     * bikes on the second-hand market.
     */
    private Object transferBicycle(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        List<String> ids = new ArrayList<>(new LinkedHashSet<>(indexed(r, "ids")));
        synchronized (a) {
            List<Account.Bike> held = bikes(a, false);
            List<String> plates;
            if (!ids.isEmpty() && r.param("amount") == null) {
                for (String id : ids) {
                    if (held.stream().noneMatch(b -> b.plateNumber.equals(id))) return fail(400, "单车" + id + "不可转让");
                }
                for (Account.Bike b : held) {
                    if (ids.contains(b.plateNumber)) b.transferring = true;
                }
                for (String id : ids) addTrade(a, null, null, true).plateNumber = id;
                plates = ids;
            } else {
                Integer n = intParam(r, "amount", "");
                if (n == null || n < 1) return fail(400, "请输入正确的转让数量");
                if (n > held.size()) return fail(400, "可转让单车数量不足，当前可转让" + held.size() + "辆");
                plates = putOnMarket(a, n);
            }
            s.log(a.mobile + " put bikes " + plates + " on the market");
        }
        Map<String, Object> reply = ok(null);
        reply.put("message", "转让成功");
        return reply;
    }

    /** ApiBackOutBike {token, count}: takes bikes back from the market. */
    private Object backOutBike(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Integer n = intParam(r, "count", "");
        if (n == null || n < 1) return fail(400, "请输入正确的撤销数量");
        synchronized (a) {
            int listed = bikes(a, true).size();
            if (n > listed) return fail(400, "可撤销单车数量不足，当前转让中" + listed + "辆");
            s.log(a.mobile + " took bikes " + takeBack(a, n) + " back from the market");
        }
        Map<String, Object> reply = ok(null);
        reply.put("message", "撤销成功");
        return reply;
    }

    /** BuyBicycleList {token}: the catalog's bikes for sale that no account owns yet {id, plateNumber, price}. */
    private Object buyBicycleList(Request r) {
        String token = r.param("token");
        if (token == null || !s.tokens.containsKey(token)) return sessionInvalid();
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : myBike().getAsJsonArray("bikesForSale")) {
            if (!owned(s, e.getAsJsonObject().get("plateNumber").getAsString())) list.add(e.deepCopy());
        }
        return ok(list);
    }

    /**
     * BuyBicycles {token, bicycleIds} or {token, bicycleIds[0], bicycleIds[1]...}: an order for those
     * bikes of BuyBicycleList; data {alipay, weChat (the WeChat parameters as a JSON string)}.
     */
    private Object buyBicycles(Request r) throws Exception {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Set<String> ids = new LinkedHashSet<>(indexed(r, "bicycleIds"));
        if (r.param("bicycleIds") != null && !r.param("bicycleIds").isEmpty()) ids.add(r.param("bicycleIds"));
        if (ids.isEmpty()) return fail(400, "请选择要购买的单车");
        BigDecimal total = BigDecimal.ZERO;
        List<String> plates = new ArrayList<>();
        for (String id : ids) {
            JsonObject bike = null;
            for (JsonElement e : myBike().getAsJsonArray("bikesForSale")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) bike = e.getAsJsonObject();
            }
            if (bike == null) return fail(400, "单车不存在");
            String plate = bike.get("plateNumber").getAsString();
            if (owned(s, plate)) return fail(400, "单车" + plate + "已售出");
            plates.add(plate);
            total = total.add(new BigDecimal(bike.get("price").getAsString()));
        }
        Account.BikeOrder o;
        synchronized (a) {
            o = newOrder(a, "BuyBicycles", "M", total);
            o.count = plates.size();
            o.plates.addAll(plates);
        }
        logOrder(a, o);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("alipay", PayService.alipayOrder(s, o.orderNo, o.money.toPlainString(), "购买单车" + o.count + "辆"));
        d.put("weChat", s.gson().toJson(PayService.wechatOrder(s, o.orderNo)));
        return ok(d);
    }

    // ----------------------------------------------------------------------------- subscription, gift

    /** ProductDetail {token}: the subscription product, its pictures, prices and sales. */
    private Object productDetail(Request r) {
        String token = r.param("token");
        if (token == null || !s.tokens.containsKey(token)) return sessionInvalid();
        JsonObject p = myBike().getAsJsonObject("product");
        int sold = p.get("amount").getAsInt();
        for (Account other : s.accounts.values()) sold += other.subscribedBikes;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("bannars", images(p.get("bannars")));
        d.put("contentImages", images(p.get("contentImages")));
        d.put("discountedPrice", p.get("discountedPrice").getAsString());
        d.put("content", p.get("content").getAsString());
        d.put("amount", sold);
        d.put("price", p.get("price").getAsString());
        return ok(d);
    }

    /** ProductPayType {token}: {content, productImg, payTypes [{payTypeId, money, yiQuan}]}. */
    private Object productPayType(Request r) {
        String token = r.param("token");
        if (token == null || !s.tokens.containsKey(token)) return sessionInvalid();
        JsonObject p = myBike().getAsJsonObject("product");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("content", p.get("content").getAsString());
        d.put("productImg", s.url(p.get("productImg").getAsString()));
        d.put("payTypes", p.get("payTypes").deepCopy());
        return ok(d);
    }

    /**
     * YiBuyBicycle {token, typeId, count}: subscribes count bikes with a pay type of
     * ProductPayType. Its vouchers must be held; with money to pay it answers a pending order's
     * {alipay, weChatPay}, with none it spends the vouchers and adds the bikes at once.
     */
    private Object yiBuyBicycle(Request r) throws Exception {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Integer typeId = intParam(r, "typeId", "");
        JsonObject type = null;
        for (JsonElement e : myBike().getAsJsonObject("product").getAsJsonArray("payTypes")) {
            if (typeId != null && e.getAsJsonObject().get("payTypeId").getAsInt() == typeId) type = e.getAsJsonObject();
        }
        if (type == null) return fail(400, "请选择购买方式");
        Integer count = intParam(r, "count", "");
        if (count == null || count < 1) return fail(400, "请选择购买数量");
        int max = myBike().get("maxPerOrder").getAsInt();
        if (count > max) return fail(400, "单次最多认购" + max + "辆");
        BigDecimal money = new BigDecimal(type.get("money").getAsString()).multiply(BigDecimal.valueOf(count));
        int vouchers = type.get("yiQuan").getAsInt() * count;
        Account.BikeOrder o;
        synchronized (a) {
            if (vouchers > a.yiQuan) return fail(400, "翼券不足，当前持有" + a.yiQuan + "张");
            o = newOrder(a, "YiBuyBicycle", "B", money);
            o.payTypeId = typeId;
            o.count = count;
            o.yiQuan = vouchers;
            if (money.signum() == 0) {
                complete(s, a, o);
                s.log(a.mobile + " subscribed " + count + " bikes for " + vouchers + " vouchers (order " + o.orderNo + ")");
                Map<String, Object> reply = ok(PayService.payData(null, null));
                reply.put("message", "认购成功");
                return reply;
            }
        }
        logOrder(a, o);
        return ok(PayService.payData(PayService.alipayOrder(s, o.orderNo, o.money.toPlainString(), "认购单车" + count + "辆"),
                PayService.wechatOrder(s, o.orderNo)));
    }

    /**
     * v2/TransferBikeForFree {token, userName, phoneNumber, amount}: an order for the gift fee of
     * amount bikes to the registered friend with that mobile (and name, when the friend's account
     * has a verified one); data {alipay, weChatPay}. The bikes move when it is paid.
     */
    private Object transferBikeForFree(Request r) throws Exception {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Integer n = intParam(r, "amount", "");
        if (n == null || n < 1) return fail(400, "请输入转赠数量");
        String mobile = r.param("phoneNumber", "").trim();
        String name = r.param("userName", "").trim();
        if (mobile.isEmpty()) return fail(400, "请输入好友手机号");
        if (!mobile.matches("1\\d{10}")) return fail(400, "手机号码格式不正确");
        if (mobile.equals(a.mobile)) return fail(400, "不能转赠给自己");
        Account friend = s.accountByMobile(mobile);
        if (friend == null) return fail(400, "该手机号尚未注册，无法转赠");
        if (name.isEmpty()) return fail(400, "请输入好友姓名");
        if (friend.fullName != null && !friend.fullName.isEmpty() && !friend.fullName.equals(name)) {
            return fail(400, "好友姓名与手机号不符");
        }
        BigDecimal fee = new BigDecimal(myBike().get("transferFeePerBike").getAsString()).multiply(BigDecimal.valueOf(n));
        Account.BikeOrder o;
        synchronized (a) {
            int held = bikes(a, false).size();
            if (n > held) return fail(400, "可转赠单车数量不足，当前可转赠" + held + "辆");
            o = newOrder(a, "TransferBikeForFree", "G", fee);
            o.count = n;
            o.friendMobile = mobile;
            o.friendName = name;
            if (fee.signum() == 0) {
                complete(s, a, o);
                return ok(PayService.payData(null, null));
            }
        }
        logOrder(a, o);
        return ok(PayService.payData(PayService.alipayOrder(s, o.orderNo, o.money.toPlainString(), "单车转赠手续费"),
                PayService.wechatOrder(s, o.orderNo)));
    }

    // ----------------------------------------------------------------------------- the 20-offer

    /** v2/TwentyActivity {token}: {amount (places left), success (bought), isShow (offer open), images}. */
    private Object twentyActivity(Request r) {
        Account a = s.account(r.param("token"));
        JsonObject twenty = s.catalog.getAsJsonObject("twenty");
        int left = twentyRemaining(s);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("amount", left);
        d.put("success", a != null && a.twentyBought);
        d.put("isShow", twenty.get("open").getAsBoolean() && left > 0);
        d.put("images", images(twenty.get("images")));
        return ok(d);
    }

    /** v2/TwentyBuy {token}: an order for the 20-offer; data {alipay, weChatPay}. */
    private Object twentyBuy(Request r) throws Exception {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        JsonObject twenty = s.catalog.getAsJsonObject("twenty");
        if (!twenty.get("open").getAsBoolean()) return fail(400, "活动已结束");
        if (a.twentyBought) return fail(400, "您已参与过该活动");
        if (twentyRemaining(s) <= 0) return fail(400, "活动名额已抢完");
        Account.BikeOrder o;
        synchronized (a) {
            o = newOrder(a, "TwentyBuy", "T", new BigDecimal(twenty.get("price").getAsString()));
        }
        logOrder(a, o);
        return ok(PayService.payData(PayService.alipayOrder(s, o.orderNo, o.money.toPlainString(), twenty.get("subject").getAsString()),
                PayService.wechatOrder(s, o.orderNo)));
    }

    /** v2/GetBicycleInterface {token}: the share page: pictures, invitedCount, canGet, isGeted. */
    private Object getBicycleInterface(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        JsonObject twenty = s.catalog.getAsJsonObject("twenty");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("titleImg", image(twenty.get("titleImg")));
        d.put("quYaoImage", image(twenty.get("quYaoImage")));
        d.put("bgImg", image(twenty.get("bgImg")));
        synchronized (a) {
            d.put("invitedCount", a.twentyInvited);
            d.put("canGet", a.twentyBought && !a.twentyClaimed
                    && a.twentyInvited >= twenty.get("invitesNeeded").getAsInt());
            d.put("isGeted", a.twentyClaimed);
        }
        return ok(d);
    }

    /** v2/TwentyGetBicycle {token}: claims the offer's bike once bought and enough friends are invited. */
    private Object twentyGetBicycle(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        JsonObject twenty = s.catalog.getAsJsonObject("twenty");
        int needed = twenty.get("invitesNeeded").getAsInt();
        synchronized (a) {
            if (!a.twentyBought) return fail(400, "请先参与充20送单车活动");
            if (a.twentyClaimed) return fail(400, "您已领取过单车");
            if (a.twentyInvited < needed) return fail(400, "再邀请" + (needed - a.twentyInvited) + "位好友即可领取单车");
            a.twentyClaimed = true;
            List<String> plates = addBikes(a, twenty.get("bikes").getAsInt());
            s.log(a.mobile + " claimed the 20-offer's bikes " + plates);
        }
        Map<String, Object> reply = ok(null);
        reply.put("message", "领取成功，单车已放入我的单车");
        return reply;
    }

    // ----------------------------------------------------------------------------- pay data, parsing

    private JsonObject myBike() { return s.catalog.getAsJsonObject("myBike"); }

    /** A catalog picture {imagePath (file name), width, height} with its served address. */
    private JsonObject image(JsonElement e) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        o.addProperty("imagePath", s.url(o.get("imagePath").getAsString()));
        return o;
    }

    private List<JsonObject> images(JsonElement e) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement i : e.getAsJsonArray()) list.add(image(i));
        return list;
    }

    private void logOrder(Account a, Account.BikeOrder o) {
        s.log("bike order " + o.orderNo + " of " + a.mobile + ": " + o.kind + ", " + o.money.toPlainString()
                + " yuan (not paid here: the pay service makes the payment; tests call MyBikeEndpoints.paid)");
    }

    /** An int parameter (absent or empty = {@code fallback}), or null when it is not a number. */
    private static Integer intParam(Request r, String key, String fallback) {
        try {
            return Integer.valueOf(r.param(key, fallback).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The values of {@code key[0]}, {@code key[1]}... in index order. */
    private static List<String> indexed(Request r, String key) {
        Map<Integer, String> values = new TreeMap<>();
        for (Map.Entry<String, String> e : r.params().entrySet()) {
            String k = e.getKey();
            if (k.startsWith(key + "[") && k.endsWith("]")) {
                try {
                    values.put(Integer.parseInt(k.substring(key.length() + 1, k.length() - 1)), e.getValue());
                } catch (NumberFormatException ignored) {
                    // not an index
                }
            }
        }
        return new ArrayList<>(values.values());
    }
}
