// Stand-in for the app's server, used by the tests and the start: the map and riding screens (bikes around a point, booking, unlocking, locking, the ride bill and its push).
package com.norrelor.zy.server;

import static com.norrelor.zy.server.StandInServer.fail;
import static com.norrelor.zy.server.StandInServer.ok;
import static com.norrelor.zy.server.StandInServer.sessionInvalid;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.norrelor.zy.server.StandInServer.Request;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The endpoints of the map and riding screens: FindBictcleByRange (the bikes around a point),
 * BookingRiding, EndBookingRiding, HasBooking, HasRiding, MyRiding (booking and ride state),
 * GetMac (a bike's lock address), OpenByBluetooth and StartRiding (starting a ride),
 * v2/CloseLockerForUser (the lock reports shut: the ride ends and is billed) and
 * GetUnpaidOrderForPay (the account's unpaid ride bills). FindBictcleByRange needs no token; all
 * the others need a token bound to an account and answer {@link StandInServer#sessionInvalid()}
 * (508) otherwise.
 *
 * <p>The bikes are the catalog's "ride" section (plate, lock address, position, red-packet bike or
 * not); their positions move to where rides end, per server. Bookings, rides and bills are kept
 * here per Account object (so each server's accounts start clean). A booking holds a bike for the
 * catalog's settings.bookingMinutes; a bike booked or ridden by one account is refused to the others.
 *
 * <p>The bill: minutes and kilometres from start to end (or the distance the lock reports), a fare
 * of (started hours) x settings.ridingPrice, less one ride coupon of WalletEndpoints if the account
 * has one. The rest is taken from the riding balance ({@link Account#totalAmount}, with
 * {@link Account#rechargeAmount}) when that covers it, with a wallet detail "12" 骑车消费; else the
 * bill stays unpaid with Alipay and WeChat pay data, listed by GetUnpaidOrderForPay until the pay
 * service reports it paid, which tests play with {@link #paid}. Each finished ride is added to the
 * account's journeys (JourneyEndpoints.addRide); a ride on a red-packet bike opens a red packet
 * (YiEndpoints.redPacketPush). The bill is pushed to the account's mobile through the push
 * stand-in ({@link JPushInterface#push}) as the app's MyReceiverResult reads it.
 */
public final class RideEndpoints {

    /** The type of a ride bill in GetUnpaidOrderForPay (the map screen opens any type but 4). */
    public static final int RIDE_BILL_TYPE = 1;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("uuuuMMddHHmmss");
    private static final double EARTH_RADIUS_M = 6371000;
    /** Each registered server's bikes and last push. */
    private static final Map<StandInServer, Fleet> FLEETS = Collections.synchronizedMap(new WeakHashMap<>());
    /** Booking, ride and bills by account (identity; accounts of a stopped server drop out). */
    private static final Map<Account, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer s;

    private RideEndpoints(StandInServer s) {
        this.s = s;
    }

    /** Registers this file's endpoints on the server and puts the catalog's bikes in place. */
    public static void register(StandInServer s) {
        Fleet fleet = new Fleet();
        JsonObject ride = s.catalog.getAsJsonObject("ride");
        fleet.rangeMetres = ride.get("rangeMetres").getAsDouble();
        for (JsonElement e : ride.getAsJsonArray("bikes")) {
            JsonObject o = e.getAsJsonObject();
            Bike b = new Bike();
            b.plateNumber = o.get("plateNumber").getAsString();
            b.mac = o.get("mac").getAsString().replace(":", "").toUpperCase();
            b.latitude = o.get("latitude").getAsDouble();
            b.longitude = o.get("longitude").getAsDouble();
            b.redBag = o.get("isRedBag").getAsBoolean();
            fleet.bikes.put(b.plateNumber, b);
        }
        FLEETS.put(s, fleet);
        RideEndpoints e = new RideEndpoints(s);
        s.on("FindBictcleByRange", e::findBictcleByRange);
        s.on("BookingRiding", e::bookingRiding);
        s.on("EndBookingRiding", e::endBookingRiding);
        s.on("HasBooking", e::hasBooking);
        s.on("HasRiding", e::hasRiding);
        s.on("MyRiding", e::myRiding);
        s.on("GetMac", e::getMac);
        s.on("OpenByBluetooth", e::openByBluetooth);
        s.on("StartRiding", e::startRiding);
        s.on("v2/CloseLockerForUser", e::closeLockerForUser);
        s.on("GetUnpaidOrderForPay", e::getUnpaidOrderForPay);
    }

    // ----------------------------------------------------------------------------- state

    /** A bike of the catalog. */
    public static final class Bike {
        public String plateNumber;
        /** Its lock's Bluetooth address: 12 upper-case hex digits, no colons. */
        public String mac;
        /** Where it stands now (where its last ride ended). */
        public double latitude;
        public double longitude;
        /** A red-packet bike (a ride on it opens a red packet). */
        public boolean redBag;
        /** The lock's battery as last reported (CloseLockerForUser power), -1 before. */
        public int battery = -1;
    }

    /** A booking of a bike. */
    public static final class Booking {
        public String plateNumber;
        /** The bike's position when booked. */
        public double latitude;
        public double longitude;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String startTime;
        /** When it lapses (startTime + settings.bookingMinutes), "yyyy-MM-dd HH:mm:ss". */
        public String expireTime;
        transient LocalDateTime start;
        transient LocalDateTime expires;
    }

    /** A ride in progress. */
    public static final class Ride {
        public String plateNumber;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String startTime;
        public double startLatitude;
        public double startLongitude;
        public boolean redBag;
        transient LocalDateTime start;
    }

    /** The bill of a finished ride. Amounts are yuan with two decimals. */
    public static final class Bill {
        public String orderId;
        public String plateNumber;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String startTime;
        public String endTime;
        public double startLatitude;
        public double startLongitude;
        public double endLatitude;
        public double endLongitude;
        /** Kilometres, two decimals (the push and the unpaid order carry the whole kilometres). */
        public double mileage;
        /** Whole minutes ridden. */
        public int minutes;
        /** Started hours x ridingPrice. */
        public BigDecimal totalAmount;
        /** The part a ride coupon paid. */
        public BigDecimal packageAmount;
        /** The part taken from the riding balance. */
        public BigDecimal walletAmount;
        /** The ride coupon used (WalletEndpoints.Coupon id), or 0. */
        public int couponId;
        /** True when the balance did not cover the rest: it is paid through a pay service. */
        public boolean needPay;
        /** True once settled (at once when the balance paid it, else when the pay service reports it). */
        public boolean paid;
        /** The Alipay order string and the WeChat parameters (WXBikeBuyResult as JSON text) of an unpaid bill. */
        public String alipay;
        public String weChat;
        /** A red-packet bike: the vouchers its red packet gave. */
        public boolean isRedBag;
        public int redBag;
    }

    /** A bill pushed to the app (JPushInterface.push). */
    public static final class Push {
        /** The alias it went to (the account's mobile). */
        public final String mobile;
        /** The JSON text pushed, in MyReceiverResult's shape. */
        public final String json;
        /** Whether the push stand-in delivered it (the app had registered that alias). */
        public final boolean delivered;
        public final Bill bill;

        Push(String mobile, String json, boolean delivered, Bill bill) {
            this.mobile = mobile;
            this.json = json;
            this.delivered = delivered;
            this.bill = bill;
        }
    }

    /** One server's bikes. */
    private static final class Fleet {
        final Map<String, Bike> bikes = new LinkedHashMap<>();
        double rangeMetres;
        Push lastPush;
    }

    /** One account's booking, ride and bills. */
    private static final class State {
        Booking booking;
        Ride ride;
        /** Oldest first. */
        final List<Bill> bills = new ArrayList<>();
    }

    private static Fleet fleet(StandInServer s) {
        Fleet f = FLEETS.get(s);
        if (f == null) throw new IllegalStateException("RideEndpoints.register was not called for this server");
        return f;
    }

    private static State state(Account a) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(a, k -> new State());
        }
    }

    private static JsonObject settings(StandInServer s) { return s.catalog.getAsJsonObject("settings"); }

    /** The account's booking, dropping it when it has lapsed. */
    private static Booking currentBooking(StandInServer s, Account a) {
        State st = state(a);
        if (st.booking != null && !LocalDateTime.now().isBefore(st.booking.expires)) {
            s.log("booking of " + st.booking.plateNumber + " by " + a.mobile + " lapsed at " + st.booking.expireTime);
            st.booking = null;
        }
        return st.booking;
    }

    /** The account (of this server) that books or rides the bike, or null. */
    private static Account holder(StandInServer s, String plate) {
        for (Account a : s.accounts.values()) {
            State st = STATES.get(a);
            if (st == null) continue;
            if (st.ride != null && st.ride.plateNumber.equals(plate)) return a;
            Booking b = currentBooking(s, a);
            if (b != null && b.plateNumber.equals(plate)) return a;
        }
        return null;
    }

    private static boolean ridden(StandInServer s, String plate) {
        for (Account a : s.accounts.values()) {
            State st = STATES.get(a);
            if (st != null && st.ride != null && st.ride.plateNumber.equals(plate)) return true;
        }
        return false;
    }

    private static List<Bill> unpaid(Account a) {
        List<Bill> list = new ArrayList<>();
        for (Bill b : state(a).bills) {
            if (!b.paid) list.add(b);
        }
        return list;
    }

    // ----------------------------------------------------------------------------- helpers for tests

    /** The catalog's bikes, as they stand now (live objects). */
    public static List<Bike> bikes(StandInServer s) {
        synchronized (s) {
            return new ArrayList<>(fleet(s).bikes.values());
        }
    }

    /** The lock address of the bike (12 upper-case hex digits), or null for no such bike. */
    public static String macOf(StandInServer s, String plate) {
        synchronized (s) {
            Bike b = fleet(s).bikes.get(plate);
            return b == null ? null : b.mac;
        }
    }

    /** The account's ride in progress, or null. */
    public static Ride ride(StandInServer s, Account a) {
        synchronized (s) {
            return state(a).ride;
        }
    }

    /** The account's booking (not lapsed), or null. */
    public static Booking booking(StandInServer s, Account a) {
        synchronized (s) {
            return currentBooking(s, a);
        }
    }

    /** Starts a ride on the bike now, at the bike's position; see {@link #startRide(StandInServer, Account, String, int)}. */
    public static Ride startRide(StandInServer s, Account a, String plate) {
        return startRide(s, a, plate, 0);
    }

    /**
     * Starts a ride of the account on the bike {@code minutesAgo} minutes ago, at the bike's
     * position, as OpenByBluetooth does (without its account checks); a booking of the account ends.
     *
     * @throws IllegalStateException when there is no such bike, the account rides already, or
     *                               another account books or rides the bike
     */
    public static Ride startRide(StandInServer s, Account a, String plate, int minutesAgo) {
        synchronized (s) {
            Bike b = fleet(s).bikes.get(plate);
            if (b == null) throw new IllegalStateException("no bike " + plate);
            if (state(a).ride != null) throw new IllegalStateException(a.mobile + " rides " + state(a).ride.plateNumber);
            Account h = holder(s, plate);
            if (h != null && h != a) throw new IllegalStateException(plate + " is held by " + h.mobile);
            return start(s, a, b, b.latitude, b.longitude, LocalDateTime.now().minusMinutes(minutesAgo));
        }
    }

    /** Books the bike now; see {@link #book(StandInServer, Account, String, int)}. */
    public static Booking book(StandInServer s, Account a, String plate) {
        return book(s, a, plate, 0);
    }

    /**
     * Books the bike for the account {@code minutesAgo} minutes ago (it lapses bookingMinutes after
     * that), as BookingRiding does without its account checks.
     *
     * @throws IllegalStateException when there is no such bike, the account books or rides
     *                               already, or another account books or rides the bike
     */
    public static Booking book(StandInServer s, Account a, String plate, int minutesAgo) {
        synchronized (s) {
            Bike b = fleet(s).bikes.get(plate);
            if (b == null) throw new IllegalStateException("no bike " + plate);
            if (state(a).ride != null || currentBooking(s, a) != null) {
                throw new IllegalStateException(a.mobile + " books or rides already");
            }
            if (holder(s, plate) != null) throw new IllegalStateException(plate + " is held by " + holder(s, plate).mobile);
            return bookNow(s, a, b, LocalDateTime.now().minusMinutes(minutesAgo));
        }
    }

    /**
     * Ends the account's ride at the given position as the lock-closed report does (bill, balance,
     * journey, red packet, push) and returns the bill.
     *
     * @param metres the distance the lock reports, or -1 to count the straight distance
     * @throws IllegalStateException when the account does not ride
     */
    public static Bill endRide(StandInServer s, Account a, double latitude, double longitude, long metres) {
        synchronized (s) {
            if (state(a).ride == null) throw new IllegalStateException(a.mobile + " does not ride");
            try {
                return finish(s, a, latitude, longitude, metres, -1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The account's unpaid ride bills (GetUnpaidOrderForPay), oldest first. */
    public static List<Bill> unpaidOrders(StandInServer s, Account a) {
        synchronized (s) {
            return unpaid(a);
        }
    }

    /** All the account's ride bills, oldest first. */
    public static List<Bill> bills(StandInServer s, Account a) {
        synchronized (s) {
            return new ArrayList<>(state(a).bills);
        }
    }

    /**
     * Plays the pay service's "paid" notice for the account's oldest unpaid ride bill: it is
     * settled (no longer listed) with a wallet detail "12" 骑车消费. Returns it.
     *
     * @throws IllegalStateException when the account has no unpaid ride bill
     */
    public static Bill paid(StandInServer s, Account a) {
        synchronized (s) {
            List<Bill> list = unpaid(a);
            if (list.isEmpty()) throw new IllegalStateException("no unpaid ride bill for " + a.mobile);
            Bill b = list.get(0);
            b.paid = true;
            BigDecimal due = b.totalAmount.subtract(b.packageAmount).subtract(b.walletAmount);
            AccountEndpoints.addDetail(a, "12", due.negate().toPlainString(), "骑行" + b.plateNumber + "，第三方支付", null);
            s.log("paid (pay service notice): ride bill " + b.orderId + " of " + a.mobile + ", " + due.toPlainString() + " yuan");
            return b;
        }
    }

    /** The last bill pushed on this server (delivered or not), or null. */
    public static Push lastPush(StandInServer s) {
        synchronized (s) {
            return fleet(s).lastPush;
        }
    }

    // ----------------------------------------------------------------------------- map

    /**
     * FindBictcleByRange, JSON body {model: {latitude, longitude}} (no token): the free bikes (not
     * booked, not ridden) within the catalog's rangeMetres of the point, nearest first:
     * [{plateNumber, lastLatitude, lastLongitude, isRedBag}]; an empty list where there are none.
     */
    private Object findBictcleByRange(Request r) {
        JsonObject model = model(r);
        if (model == null) return fail(400, "参数错误");
        Double lat = number(model, "latitude");
        Double lng = number(model, "longitude");
        if (lat == null || lng == null) return fail(400, "参数错误");
        Fleet f = fleet(s);
        List<Bike> near = new ArrayList<>();
        for (Bike b : f.bikes.values()) {
            if (holder(s, b.plateNumber) == null && metres(lat, lng, b.latitude, b.longitude) <= f.rangeMetres) near.add(b);
        }
        near.sort(Comparator.comparingDouble(b -> metres(lat, lng, b.latitude, b.longitude)));
        List<Object> data = new ArrayList<>();
        for (Bike b : near) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("plateNumber", b.plateNumber);
            d.put("lastLatitude", b.latitude);
            d.put("lastLongitude", b.longitude);
            d.put("isRedBag", b.redBag);
            data.add(d);
        }
        return ok(data);
    }

    // ----------------------------------------------------------------------------- booking

    /**
     * BookingRiding, JSON body {token, model: {longitude, latitude, plateNumber}}: books the bike for
     * the account for settings.bookingMinutes. Status 0 when the riding deposit is not paid (account
     * status "0"), 1 when the identity is not verified ("1"), 202 when another account booked the
     * bike, 101 when it is ridden, 102 when the account books a bike already; 400 for no such bike,
     * a frozen account, a balance under minAmountForRiding, an unpaid ride bill or a ride in progress.
     */
    private Object bookingRiding(Request r) {
        JsonObject body = json(r);
        Account a = s.account(token(r, body));
        if (a == null) return sessionInvalid();
        JsonObject model = body == null ? null : object(body, "model");
        String plate = model == null ? "" : text(model, "plateNumber").trim();
        if (plate.isEmpty()) return fail(400, "请选择要预约的单车");
        Bike b = fleet(s).bikes.get(plate);
        if (b == null) return fail(400, "单车不存在");
        if ("0".equals(a.status)) return fail(0, "您尚未完成骑行充值");
        if ("1".equals(a.status)) return fail(1, "您尚未完成实名认证");
        String refused = accountRefusal(a);
        if (refused != null) return fail(400, refused);
        if (state(a).ride != null) return fail(400, "您正在骑行中，无法预约");
        Booking mine = currentBooking(s, a);
        if (mine != null) return fail(102, "您已预约单车" + mine.plateNumber + "，请先取消预约");
        if (ridden(s, plate)) return fail(101, "该车正在使用中");
        if (holder(s, plate) != null) return fail(202, "该车已被预约");
        Booking booking = bookNow(s, a, b, LocalDateTime.now());
        Map<String, Object> reply = ok(null);
        reply.put("message", "预约成功，请在" + booking.expireTime.substring(11, 16) + "前用车");
        return reply;
    }

    private static Booking bookNow(StandInServer s, Account a, Bike b, LocalDateTime start) {
        Booking booking = new Booking();
        booking.plateNumber = b.plateNumber;
        booking.latitude = b.latitude;
        booking.longitude = b.longitude;
        booking.start = start.withNano(0);
        booking.expires = booking.start.plusMinutes(settings(s).get("bookingMinutes").getAsInt());
        booking.startTime = booking.start.format(TIME);
        booking.expireTime = booking.expires.format(TIME);
        state(a).booking = booking;
        s.log(a.mobile + " booked " + b.plateNumber + " until " + booking.expireTime);
        return booking;
    }

    /** EndBookingRiding {token, plateNumber}: cancels the account's booking (of that bike, when a plate is sent). */
    private Object endBookingRiding(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Booking b = currentBooking(s, a);
        if (b == null) return fail(400, "您当前没有预约的单车");
        String plate = r.param("plateNumber", "").trim();
        if (!plate.isEmpty() && !plate.equals(b.plateNumber)) return fail(400, "您预约的单车是" + b.plateNumber);
        state(a).booking = null;
        s.log(a.mobile + " cancelled the booking of " + b.plateNumber);
        Map<String, Object> reply = ok(null);
        reply.put("message", "已取消预约");
        return reply;
    }

    /** HasBooking {token}: data true while the account has a booking that has not lapsed. */
    private Object hasBooking(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        return ok(currentBooking(s, a) != null);
    }

    /** HasRiding {token}: data true while the account rides. */
    private Object hasRiding(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        return ok(state(a).ride != null);
    }

    /**
     * MyRiding {token}: {status, plateNumber, latitude, longitude, startTime "yyyy-MM-dd HH:mm:ss"}:
     * status 10 with the ride's start while the account rides, 1 with the booked bike's position
     * and the booking time while it books, else status 0 and nothing else.
     */
    private Object myRiding(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Map<String, Object> d = new LinkedHashMap<>();
        Ride ride = state(a).ride;
        Booking b = currentBooking(s, a);
        if (ride != null) {
            d.put("status", 10);
            d.put("plateNumber", ride.plateNumber);
            d.put("latitude", ride.startLatitude);
            d.put("longitude", ride.startLongitude);
            d.put("startTime", ride.startTime);
        } else if (b != null) {
            d.put("status", 1);
            d.put("plateNumber", b.plateNumber);
            d.put("latitude", b.latitude);
            d.put("longitude", b.longitude);
            d.put("startTime", b.startTime);
        } else {
            d.put("status", 0);
        }
        return ok(d);
    }

    // ----------------------------------------------------------------------------- unlocking

    /**
     * Why the account may not take a bike now (frozen, not verified, an unpaid ride bill, a balance
     * under its minAmountForRiding), or null.
     */
    private String accountRefusal(Account a) {
        if ("11".equals(a.status)) return "账户已冻结，暂不能用车";
        if ("0".equals(a.status)) return "您尚未完成骑行充值";
        if (!"3".equals(a.status)) return "您尚未完成实名认证";
        if (!unpaid(a).isEmpty()) return "您有未支付的骑行订单，请先完成支付";
        BigDecimal min = money(a.minAmountForRiding);
        if (money(a.totalAmount).compareTo(min) < 0) return "您的余额已低于" + min.toPlainString() + "元，请先充值";
        return null;
    }

    /** Why the account may not unlock this bike (see {@link #accountRefusal}; another holder; a ride of another bike), or null. */
    private String unlockRefusal(Account a, Bike b) {
        Ride ride = state(a).ride;
        if (ride != null && ride.plateNumber.equals(b.plateNumber)) return null;
        String refused = accountRefusal(a);
        if (refused != null) return refused;
        if (ride != null) return "您正在骑行单车" + ride.plateNumber + "，请先结束行程";
        Account h = holder(s, b.plateNumber);
        if (h != null && h != a) return ridden(s, b.plateNumber) ? "该车正在使用中" : "该车已被他人预约";
        return null;
    }

    /**
     * GetMac {token, plateNumber}: data = the bike's lock address, 12 upper-case hex digits. Refused
     * as OpenByBluetooth would refuse the ride, and for no such bike.
     */
    private Object getMac(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        String plate = r.param("plateNumber", "").trim();
        if (plate.isEmpty()) return fail(400, "请输入单车编号");
        Bike b = fleet(s).bikes.get(plate);
        if (b == null) return fail(400, "单车编号不存在");
        String refused = unlockRefusal(a, b);
        if (refused != null) return fail(400, refused);
        return ok(b.mac);
    }

    /**
     * OpenByBluetooth {token, plateNumber, mac, longitude, latitude} (the lock opened): starts the
     * account's ride on the bike at the phone's position (the bike's when it sends 0, 0); a booking
     * of the account ends. data {plateNumber, redBag, isRedBag}. A mac that is sent must be the
     * bike's (colons and case do not matter). Sent again for the bike the account rides, it answers
     * the same without a new ride.
     */
    private Object openByBluetooth(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        String plate = r.param("plateNumber", "").trim();
        String mac = r.param("mac", "").replace(":", "").trim();
        return begin(a, plate, mac, parse(r.param("latitude")), parse(r.param("longitude")));
    }

    /**
     * StartRiding, JSON body {token, model: {plateNumber, latitude, longitude}}: the same as
     * OpenByBluetooth without a lock address.
     */
    private Object startRiding(Request r) {
        JsonObject body = json(r);
        Account a = s.account(token(r, body));
        if (a == null) return sessionInvalid();
        JsonObject model = body == null ? null : object(body, "model");
        if (model == null) return fail(400, "参数错误");
        return begin(a, text(model, "plateNumber").trim(), "", number(model, "latitude"), number(model, "longitude"));
    }

    private Object begin(Account a, String plate, String mac, Double lat, Double lng) {
        if (plate.isEmpty()) return fail(400, "请输入单车编号");
        Bike b = fleet(s).bikes.get(plate);
        if (b == null) return fail(400, "单车编号不存在");
        if (!mac.isEmpty() && !mac.equalsIgnoreCase(b.mac)) return fail(400, "车锁与单车编号不符");
        String refused = unlockRefusal(a, b);
        if (refused != null) return fail(400, refused);
        Ride ride = state(a).ride;
        if (ride == null) {
            boolean at = lat != null && lng != null && (lat != 0 || lng != 0);
            ride = start(s, a, b, at ? lat : b.latitude, at ? lng : b.longitude, LocalDateTime.now());
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("plateNumber", ride.plateNumber);
        d.put("redBag", ride.redBag);
        d.put("isRedBag", ride.redBag);
        Map<String, Object> reply = ok(d);
        reply.put("message", "开锁成功");
        return reply;
    }

    private static Ride start(StandInServer s, Account a, Bike b, double lat, double lng, LocalDateTime when) {
        State st = state(a);
        if (st.booking != null) {
            s.log("booking of " + st.booking.plateNumber + " by " + a.mobile + " ends: the ride starts");
            st.booking = null;
        }
        Ride ride = new Ride();
        ride.plateNumber = b.plateNumber;
        ride.start = when.withNano(0);
        ride.startTime = ride.start.format(TIME);
        ride.startLatitude = lat;
        ride.startLongitude = lng;
        ride.redBag = b.redBag;
        st.ride = ride;
        s.log(a.mobile + " rides " + b.plateNumber + " from " + lat + "," + lng + " since " + ride.startTime);
        return ride;
    }

    // ----------------------------------------------------------------------------- locking, bill

    /**
     * v2/CloseLockerForUser, JSON body {token, model: {latitude, longitude, plateNumber, power, and
     * distance (metres the lock counted) if sent}}: the lock of the account's ride is shut, so the
     * ride ends there (at its start when 0, 0 is sent) and is billed, recorded and pushed (see the
     * class comment). data: the bill {orderId, plateNumber, type, minutes, mileage (whole km),
     * amount (the fare, text), needPay, startTime, endTime, createTime, start/end latitude and
     * longitude}. Sent again for the bike of the account's last bill once that ride is over, it
     * answers that bill without a new push.
     */
    private Object closeLockerForUser(Request r) throws Exception {
        JsonObject body = json(r);
        Account a = s.account(token(r, body));
        if (a == null) return sessionInvalid();
        JsonObject model = body == null ? null : object(body, "model");
        if (model == null) return fail(400, "参数错误");
        String plate = text(model, "plateNumber").trim();
        State st = state(a);
        if (st.ride == null) {
            Bill last = st.bills.isEmpty() ? null : st.bills.get(st.bills.size() - 1);
            if (last != null && (plate.isEmpty() || plate.equals(last.plateNumber))) {
                Map<String, Object> reply = ok(closeData(last));
                reply.put("message", "行程已结束");
                return reply;
            }
            return fail(400, "您当前没有骑行中的单车");
        }
        if (!plate.isEmpty() && !plate.equals(st.ride.plateNumber)) {
            return fail(400, "单车编号与骑行中的单车" + st.ride.plateNumber + "不符");
        }
        Double lat = number(model, "latitude");
        Double lng = number(model, "longitude");
        Double distance = number(model, "distance");
        Double power = number(model, "power");
        Bill bill = finish(s, a, lat == null ? 0 : lat, lng == null ? 0 : lng,
                distance == null || distance < 0 ? -1 : Math.round(distance), power == null ? -1 : power.intValue());
        Map<String, Object> reply = ok(closeData(bill));
        reply.put("message", bill.needPay ? "行程已结束，请支付骑行费用" : "行程已结束");
        return reply;
    }

    /** CloseLockerForUser's data. Money fields the app reads as whole numbers are left out; "amount" is the fare. */
    private static Map<String, Object> closeData(Bill b) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderId", b.orderId);
        d.put("plateNumber", b.plateNumber);
        d.put("type", RIDE_BILL_TYPE);
        d.put("minutes", b.minutes);
        d.put("mileage", wholeKm(b));
        d.put("amount", b.totalAmount.toPlainString());
        d.put("needPay", b.needPay && !b.paid);
        d.put("startTime", b.startTime);
        d.put("endTime", b.endTime);
        d.put("createTime", b.endTime);
        d.put("startLatitude", b.startLatitude);
        d.put("startLongitude", b.startLongitude);
        d.put("endLatitude", b.endLatitude);
        d.put("endLongitude", b.endLongitude);
        return d;
    }

    /**
     * Ends the account's ride now at lat, lng (its start when both are 0): the bike stands there,
     * the bill is made and settled from the balance if it covers it, the ride goes to the journeys,
     * a red-packet bike opens a red packet, and the bill is pushed.
     */
    private static Bill finish(StandInServer s, Account a, double lat, double lng, long metres, int power) throws Exception {
        State st = state(a);
        Ride ride = st.ride;
        Bike bike = fleet(s).bikes.get(ride.plateNumber);
        if (lat == 0 && lng == 0) {
            lat = ride.startLatitude;
            lng = ride.startLongitude;
        }
        LocalDateTime end = LocalDateTime.now().withNano(0);
        long seconds = Math.max(0, Duration.between(ride.start, end).getSeconds());
        Bill b = new Bill();
        b.orderId = "Q" + end.format(ORDER_TIME) + s.newToken().substring(0, 6);
        b.plateNumber = ride.plateNumber;
        b.startTime = ride.startTime;
        b.endTime = end.format(TIME);
        b.startLatitude = ride.startLatitude;
        b.startLongitude = ride.startLongitude;
        b.endLatitude = lat;
        b.endLongitude = lng;
        double km = metres >= 0 ? metres / 1000.0 : metres(ride.startLatitude, ride.startLongitude, lat, lng) / 1000;
        b.mileage = BigDecimal.valueOf(km).setScale(2, RoundingMode.HALF_UP).doubleValue();
        b.minutes = (int) (seconds / 60);
        BigDecimal price = money(settings(s).get("ridingPrice").getAsString());
        b.totalAmount = price.multiply(BigDecimal.valueOf(seconds / 3600 + 1)).setScale(2, RoundingMode.HALF_UP);
        b.packageAmount = BigDecimal.ZERO.setScale(2);
        b.walletAmount = BigDecimal.ZERO.setScale(2);
        WalletEndpoints.Coupon coupon = b.totalAmount.signum() > 0 ? WalletEndpoints.useCoupon(s, a) : null;
        if (coupon != null) {
            b.couponId = coupon.id;
            b.packageAmount = money(coupon.amount).min(b.totalAmount);
        }
        BigDecimal rest = b.totalAmount.subtract(b.packageAmount);
        synchronized (a) {
            BigDecimal balance = money(a.totalAmount);
            if (rest.signum() == 0) {
                b.paid = true;
            } else if (balance.compareTo(rest) >= 0) {
                b.walletAmount = rest;
                b.paid = true;
                a.totalAmount = balance.subtract(rest).toPlainString();
                a.rechargeAmount = money(a.rechargeAmount).subtract(rest).max(BigDecimal.ZERO).setScale(2).toPlainString();
                AccountEndpoints.addDetail(a, "12", rest.negate().toPlainString(), "骑行" + b.plateNumber + "，" + b.minutes + "分钟", b.endTime);
            } else {
                b.needPay = true;
                b.alipay = PayService.alipayOrder(s, b.orderId, rest.toPlainString(), "骑行费用");
                b.weChat = s.gson().toJson(PayService.wechatOrder(s, b.orderId));
            }
        }
        st.bills.add(b);
        st.ride = null;
        bike.latitude = lat;
        bike.longitude = lng;
        if (power >= 0) bike.battery = power;
        Account.Ride journey = JourneyEndpoints.addRide(a, b.plateNumber, b.startTime, b.endTime,
                b.startLatitude, b.startLongitude, b.endLatitude, b.endLongitude, b.mileage,
                b.totalAmount.toPlainString(), b.packageAmount.toPlainString(), b.walletAmount.toPlainString());
        journey.minutes = b.minutes;
        s.log(a.mobile + " ended the ride on " + b.plateNumber + ": " + b.minutes + " min, " + b.mileage + " km, "
                + b.totalAmount + " yuan (coupon " + b.packageAmount + ", balance " + b.walletAmount + ")"
                + (b.needPay ? ", unpaid order " + b.orderId : ", paid") + "; riding balance now " + a.totalAmount);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", b.orderId);
        m.put("plateNumber", b.plateNumber);
        m.put("mileage", wholeKm(b));
        m.put("minutes", b.minutes);
        m.put("totalAmount", b.totalAmount);
        m.put("packageAmount", b.packageAmount);
        m.put("walletAmount", b.walletAmount);
        m.put("needPay", b.needPay);
        if (ride.redBag) {
            Map<String, Object> red = YiEndpoints.redPacketPush(s, a);
            b.isRedBag = true;
            b.redBag = Integer.parseInt(String.valueOf(red.get("redBag")));
            m.putAll(red);
        } else {
            m.put("isRedBag", false);
            m.put("redBag", "0");
            m.put("maxRedBag", String.valueOf(YiEndpoints.maxRedPacket(s)));
        }
        m.put("alipay", b.alipay);
        m.put("weChat", b.weChat);
        m.put("startLatitude", String.valueOf(b.startLatitude));
        m.put("startLongitude", String.valueOf(b.startLongitude));
        m.put("endLatitude", String.valueOf(b.endLatitude));
        m.put("endLongitude", String.valueOf(b.endLongitude));
        String json = s.gson().toJson(m);
        boolean delivered = JPushInterface.push(a.mobile, json);
        fleet(s).lastPush = new Push(a.mobile, json, delivered, b);
        s.log("push to " + a.mobile + (delivered ? " delivered: " : " not delivered (alias not registered): ") + json);
        return b;
    }

    private static int wholeKm(Bill b) {
        return (int) Math.floor(b.mileage);
    }

    /**
     * GetUnpaidOrderForPay {token}: the account's unpaid ride bills, oldest first: [{type 1,
     * orderId, plateNumber, mileage (whole km), minutes, totalAmount, packageAmount, walletAmount,
     * needPay true, alipay (order string), weChat (WXBikeBuyResult as JSON text), startLatitude,
     * startLongitude, endLatitude, endLongitude, startTime, endTime}]; [] when there are none.
     */
    private Object getUnpaidOrderForPay(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        List<Object> data = new ArrayList<>();
        for (Bill b : unpaid(a)) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("type", RIDE_BILL_TYPE);
            d.put("orderId", b.orderId);
            d.put("plateNumber", b.plateNumber);
            d.put("mileage", wholeKm(b));
            d.put("minutes", b.minutes);
            d.put("totalAmount", b.totalAmount);
            d.put("packageAmount", b.packageAmount);
            d.put("walletAmount", b.walletAmount);
            d.put("needPay", true);
            d.put("alipay", b.alipay);
            d.put("weChat", b.weChat);
            d.put("startLatitude", b.startLatitude);
            d.put("startLongitude", b.startLongitude);
            d.put("endLatitude", b.endLatitude);
            d.put("endLongitude", b.endLongitude);
            d.put("startTime", b.startTime);
            d.put("endTime", b.endTime);
            data.add(d);
        }
        return ok(data);
    }

    // ----------------------------------------------------------------------------- parsing, math

    /** Metres between two points on the globe (haversine). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static BigDecimal money(String yuan) {
        try {
            return new BigDecimal(yuan == null ? "0" : yuan.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    /** The JSON body as an object, or null. */
    private static JsonObject json(Request r) {
        try {
            JsonElement e = r.body(JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The body's model object, or null. */
    private static JsonObject model(Request r) {
        JsonObject body = json(r);
        return body == null ? null : object(body, "model");
    }

    /** The token in the JSON body, else the token parameter. */
    private static String token(Request r, JsonObject body) {
        JsonElement t = body == null ? null : body.get("token");
        return t != null && t.isJsonPrimitive() ? t.getAsString() : r.param("token");
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && v.isJsonObject() ? v.getAsJsonObject() : null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    /** A number (JSON number or numeric text), or null. */
    private static Double number(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || !v.isJsonPrimitive() ? null : parse(v.getAsString());
    }

    /** A finite number, or null. */
    private static Double parse(String text) {
        if (text == null) return null;
        try {
            double d = Double.parseDouble(text.trim());
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
