// Stand-in for the app's server, used by the tests and the start: journeys, the riding ranking and praise, fault reports, the invitation.
package com.norrelor.zy.server;

import static com.norrelor.zy.server.StandInServer.fail;
import static com.norrelor.zy.server.StandInServer.ok;
import static com.norrelor.zy.server.StandInServer.sessionInvalid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.norrelor.zy.server.StandInServer.Request;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the journey, ranking, report and invitation screens: MyJourney, RankingJourney,
 * AddPraise, GetRepairList, ReportCloseTocker, ReportTrouble, MyShared and GetInformation. All of
 * them except GetInformation (no token) and GetRepairList (any token the server issued) need a
 * token bound to an account and answer {@link StandInServer#sessionInvalid()} (508) otherwise.
 *
 * <p>Rides are the accounts' state ({@link Account#rides}); tests add finished ones with
 * {@link #addRide}. The ranking of a day is computed from the rides that started that day.
 */
public final class JourneyEndpoints {

    /** Rides per MyJourney page (the screen sends pageIndex only). */
    public static final int JOURNEY_PAGE_SIZE = 10;
    /** The most photos a report may carry (the report screen encodes at most 6). */
    public static final int MAX_REPORT_IMAGES = 6;

    /** Ride times as the app reads them. */
    public static final String RIDE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final DateTimeFormatter RIDE_TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm")
            .withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter RIDE_TIME_SECONDS = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss")
            .withResolverStyle(ResolverStyle.STRICT);
    /** A ranking day as the ranking screen sends it: "2017-05-22" or, after the date picker, "2017-5-3". */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-M-d")
            .withResolverStyle(ResolverStyle.STRICT);

    private final StandInServer s;

    private JourneyEndpoints(StandInServer s) {
        this.s = s;
    }

    /** Registers this file's endpoints on the server. */
    public static void register(StandInServer s) {
        JourneyEndpoints e = new JourneyEndpoints(s);
        s.on("MyJourney", e::myJourney);
        s.on("RankingJourney", e::rankingJourney);
        s.on("AddPraise", e::addPraise);
        s.on("GetRepairList", e::getRepairList);
        s.on("ReportCloseTocker", r -> e.report(r, "ReportCloseTocker"));
        s.on("ReportTrouble", r -> e.report(r, "ReportTrouble"));
        s.on("MyShared", e::myShared);
        s.on("GetInformation", e::getInformation);
    }

    // ----------------------------------------------------------------------------- rides

    /**
     * Adds a finished ride paid wholly from the wallet (package 0, wallet = total); see
     * {@link #addRide(Account, String, String, String, double, double, double, double, double, String, String, String)}.
     */
    public static Account.Ride addRide(Account a, String plateNumber, String startTime, String endTime,
                                       double startLatitude, double startLongitude,
                                       double endLatitude, double endLongitude,
                                       double mileage, String totalAmount) {
        return addRide(a, plateNumber, startTime, endTime, startLatitude, startLongitude,
                endLatitude, endLongitude, mileage, totalAmount, "0", totalAmount);
    }

    /**
     * Adds a finished ride to the account (balances are not changed) and returns it. The account's
     * rides stay ordered newest start first; minutes are counted from the two times.
     *
     * @param startTime     "yyyy-MM-dd HH:mm" (or with ":ss", which is dropped)
     * @param endTime       the same format, not before startTime
     * @param mileage       kilometres, not negative
     * @param totalAmount   yuan, e.g. "2" or "1.5"; kept with two decimals
     * @param packageAmount the part paid with a package or coupon (yuan)
     * @param walletAmount  the part paid from the wallet (yuan)
     */
    public static Account.Ride addRide(Account a, String plateNumber, String startTime, String endTime,
                                       double startLatitude, double startLongitude,
                                       double endLatitude, double endLongitude,
                                       double mileage, String totalAmount, String packageAmount,
                                       String walletAmount) {
        if (plateNumber == null || plateNumber.trim().isEmpty()) throw new IllegalArgumentException("no plate");
        LocalDateTime start = rideTime(startTime);
        LocalDateTime end = rideTime(endTime);
        if (start == null || end == null) {
            throw new IllegalArgumentException("times must be " + RIDE_TIME_FORMAT + ": " + startTime + ", " + endTime);
        }
        if (end.isBefore(start)) throw new IllegalArgumentException("ride ends before it starts");
        if (!(mileage >= 0)) throw new IllegalArgumentException("mileage " + mileage);
        Account.Ride ride = new Account.Ride();
        ride.plateNumber = plateNumber.trim();
        ride.startTime = start.format(RIDE_TIME);
        ride.endTime = end.format(RIDE_TIME);
        ride.startLatitude = startLatitude;
        ride.startLongitude = startLongitude;
        ride.endLatitude = endLatitude;
        ride.endLongitude = endLongitude;
        ride.mileage = mileage;
        ride.minutes = (int) Duration.between(start, end).toMinutes();
        ride.totalAmount = money(totalAmount);
        ride.packageAmount = money(packageAmount);
        ride.walletAmount = money(walletAmount);
        synchronized (a.rides) {
            ride.id = a.rides.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            // Newest start first; among equal starts the ride added last comes first.
            int at = 0;
            while (at < a.rides.size() && a.rides.get(at).startTime.compareTo(ride.startTime) > 0) at++;
            a.rides.add(at, ride);
        }
        return ride;
    }

    /** "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" (seconds dropped), or null. */
    private static LocalDateTime rideTime(String text) {
        if (text == null) return null;
        for (DateTimeFormatter f : List.of(RIDE_TIME, RIDE_TIME_SECONDS)) {
            try {
                return LocalDateTime.parse(text.trim(), f).withSecond(0);
            } catch (DateTimeParseException ignored) {
                // try the next format
            }
        }
        return null;
    }

    private static BigDecimal money(String yuan) {
        BigDecimal v = new BigDecimal(yuan).setScale(2, RoundingMode.HALF_UP);
        if (v.signum() < 0) throw new IllegalArgumentException("negative amount " + yuan);
        return v;
    }

    /** MyJourney {token, pageIndex (from 1)}: a page of the account's finished rides, newest first. */
    private Object myJourney(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        int page;
        try {
            page = Integer.parseInt(r.param("pageIndex", "1"));
        } catch (NumberFormatException e) {
            return fail(400, "参数错误");
        }
        if (page < 1) return fail(400, "参数错误");
        List<Account.Ride> finished = new ArrayList<>();
        synchronized (a.rides) {
            for (Account.Ride ride : a.rides) {
                if (ride.endTime != null) finished.add(ride);
            }
        }
        int from = Math.min((page - 1) * JOURNEY_PAGE_SIZE, finished.size());
        int to = Math.min(from + JOURNEY_PAGE_SIZE, finished.size());
        return ok(new ArrayList<>(finished.subList(from, to)));
    }

    // ----------------------------------------------------------------------------- ranking, praise

    /** A ranking day ("yyyy-MM-dd" or unpadded "yyyy-M-d"), or null. */
    static LocalDate day(String text) {
        if (text == null) return null;
        try {
            return LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The account's kilometres over the rides that started on the day, two decimals; -1 when none did. */
    private static double mileageOn(Account a, LocalDate day) {
        String prefix = day.toString() + " ";
        BigDecimal km = BigDecimal.ZERO;
        boolean rode = false;
        synchronized (a.rides) {
            for (Account.Ride ride : a.rides) {
                if (ride.startTime.startsWith(prefix)) {
                    km = km.add(BigDecimal.valueOf(ride.mileage));
                    rode = true;
                }
            }
        }
        return rode ? km.setScale(2, RoundingMode.HALF_UP).doubleValue() : -1;
    }

    /**
     * RankingJourney {token, date}: the ranking of the accounts that started a ride that day, by
     * kilometres. Element 0 is the requester's own entry (also when they did not ride: 0 km, ranked
     * after everyone who did); then every rider, most kilometres first (equal kilometres share a
     * rank). Entries: accountId, name, index (rank from 1), mileage, points (praises that day),
     * hasPraised (by the requester, that day), headImage.
     */
    private Object rankingJourney(Request r) {
        Account me = s.account(r.param("token"));
        if (me == null) return sessionInvalid();
        LocalDate day = day(r.param("date"));
        if (day == null) return fail(400, "日期格式不正确");
        Map<Account, Double> km = new LinkedHashMap<>();
        for (Account a : s.accounts.values()) {
            double m = mileageOn(a, day);
            if (m >= 0) km.put(a, m);
        }
        List<Account> riders = new ArrayList<>(km.keySet());
        riders.sort(Comparator.comparingDouble((Account a) -> -km.get(a)).thenComparingInt(a -> a.id));
        List<Object> data = new ArrayList<>();
        Map<String, Object> mine = null;
        int rank = 0;
        for (int i = 0; i < riders.size(); i++) {
            Account a = riders.get(i);
            // Competition ranking: 1, 2, 2, 4...
            if (i == 0 || !km.get(a).equals(km.get(riders.get(i - 1)))) rank = i + 1;
            Map<String, Object> entry = entry(a, rank, km.get(a), day, me);
            data.add(entry);
            if (a == me) mine = entry;
        }
        if (mine == null) mine = entry(me, riders.size() + 1, 0, day, me);
        data.add(0, new LinkedHashMap<>(mine));
        return ok(data);
    }

    private Map<String, Object> entry(Account a, int index, double mileage, LocalDate day, Account requester) {
        Set<Integer> by = praisers(a, day);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("accountId", a.id);
        e.put("name", a.nickName);
        e.put("index", index);
        e.put("mileage", mileage);
        e.put("points", by.size());
        e.put("hasPraised", by.contains(requester.id));
        e.put("headImage", a.headPicture);
        return e;
    }

    /** Ids of the accounts that praised this account on the day (a copy). */
    public static Set<Integer> praisers(Account a, LocalDate day) {
        synchronized (a.praises) {
            Set<Integer> by = a.praises.get(day.toString());
            return by == null ? new HashSet<>() : new HashSet<>(by);
        }
    }

    /**
     * AddPraise {token, accountId, date}: the requester praises that account for that day. data
     * true the first time (the account's count for the day grows by one), false after that.
     */
    private Object addPraise(Request r) {
        Account me = s.account(r.param("token"));
        if (me == null) return sessionInvalid();
        LocalDate day = day(r.param("date"));
        if (day == null) return fail(400, "日期格式不正确");
        Account target;
        try {
            target = s.accountById(Integer.parseInt(r.param("accountId", "").trim()));
        } catch (NumberFormatException e) {
            target = null;
        }
        if (target == null) return fail(400, "用户不存在");
        boolean added;
        synchronized (target.praises) {
            added = target.praises.computeIfAbsent(day.toString(), k -> new HashSet<>()).add(me.id);
        }
        if (!added) {
            Map<String, Object> reply = ok(false);
            reply.put("message", "已经为TA点过赞了");
            return reply;
        }
        s.log("praise for account " + target.id + " (" + target.mobile + ") on " + day + " by " + me.mobile);
        return ok(true);
    }

    // ----------------------------------------------------------------------------- fault reports

    /** GetRepairList {token}: the catalog's fault types [{id, description}]. */
    private Object getRepairList(Request r) {
        String token = r.param("token");
        if (token == null || !s.tokens.containsKey(token)) return sessionInvalid();
        return ok(s.catalog.getAsJsonArray("repairTypes").deepCopy());
    }

    /**
     * ReportCloseTocker and ReportTrouble, JSON body {token, model: {latitude, longitude, fileName,
     * notes, plateNumber, images: [Base64 JPEG or PNG...]}}: a plate and 1 to 6 photos are needed.
     * The photos are stored and served like uploads; the report is kept in {@link Account#reports}.
     */
    private Object report(Request r, String endpoint) throws Exception {
        JsonObject body;
        try {
            body = r.body(JsonObject.class);
        } catch (JsonParseException | ClassCastException e) {
            body = null;
        }
        String token = body != null && body.has("token") && body.get("token").isJsonPrimitive()
                ? body.get("token").getAsString() : r.param("token");
        Account a = s.account(token);
        if (a == null) return sessionInvalid();
        if (body == null) return fail(400, "参数错误");
        JsonObject model = body.has("model") && body.get("model").isJsonObject() ? body.getAsJsonObject("model") : null;
        if (model == null) return fail(400, "参数错误");
        String plate = text(model, "plateNumber").trim();
        if (plate.isEmpty()) return fail(400, "请输入单车编号");
        List<String> encoded = new ArrayList<>();
        JsonElement images = model.get("images");
        if (images != null && images.isJsonArray()) {
            for (JsonElement img : images.getAsJsonArray()) {
                if (img.isJsonPrimitive() && !img.getAsString().trim().isEmpty()) encoded.add(img.getAsString());
            }
        }
        if (encoded.isEmpty()) return fail(400, "请拍摄单车环境");
        if (encoded.size() > MAX_REPORT_IMAGES) return fail(400, "最多上传" + MAX_REPORT_IMAGES + "张图片");
        List<byte[]> pictures = new ArrayList<>();
        for (String img : encoded) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(img.trim());
            } catch (IllegalArgumentException e) {
                return fail(400, "图片格式不正确");
            }
            if (!isJpeg(bytes) && !isPng(bytes)) return fail(400, "图片格式不正确");
            pictures.add(bytes);
        }
        Account.Report report = new Account.Report();
        report.endpoint = endpoint;
        report.plateNumber = plate;
        report.notes = text(model, "notes");
        report.latitude = number(model, "latitude");
        report.longitude = number(model, "longitude");
        report.fileName = text(model, "fileName");
        report.createTime = StandInServer.now();
        for (byte[] bytes : pictures) report.images.add(s.saveUpload(isJpeg(bytes) ? "jpg" : "png", bytes));
        synchronized (a.reports) {
            report.id = a.reports.size() + 1;
            a.reports.add(report);
        }
        s.log(endpoint + " report " + report.id + " of " + a.mobile + ": plate " + plate + " at "
                + report.latitude + "," + report.longitude + ", notes \"" + report.notes + "\", photos " + report.images);
        return ok(null);
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    private static double number(JsonObject o, String key) {
        JsonElement v = o.get(key);
        try {
            return v == null || !v.isJsonPrimitive() ? 0 : v.getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isJpeg(byte[] b) {
        return b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff;
    }

    private static boolean isPng(byte[] b) {
        return b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    // ----------------------------------------------------------------------------- invitation

    /** The served address of the account's invitation page: /files/invite.html?code=<invite code>. */
    public static String inviteLink(StandInServer s, Account a) {
        return s.url("invite.html?code=" + a.inviteCode);
    }

    /** MyShared {token}: data {link} = the account's invitation page. */
    private Object myShared(Request r) {
        Account a = s.account(r.param("token"));
        if (a == null) return sessionInvalid();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("link", inviteLink(s, a));
        return ok(d);
    }

    /**
     * GetInformation {type} (no token): data {description} from the catalog's "information";
     * type "6" is the invitation screen's three "##"-separated lines.
     */
    private Object getInformation(Request r) {
        String type = r.param("type", "");
        JsonElement text = type.startsWith("_") ? null : s.catalog.getAsJsonObject("information").get(type);
        if (text == null || !text.isJsonPrimitive()) return fail(400, "无此信息");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("description", text.getAsString());
        return ok(d);
    }
}
