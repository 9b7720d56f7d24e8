// Stand-in for the app's server, used by the tests and the start: one user account kept in memory.
package com.norrelor.zy.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * An account of the stand-in server, keyed by mobile. Money amounts are Strings like "0.00", as the
 * app reads them. Fields are public so endpoints in other classes can read and change them.
 */
public class Account {
    /** 1, 2, 3... in the order the server made the accounts (the ranking's accountId). */
    public int id;
    public String mobile;
    /** The token issued at the last login (older login tokens stay valid until removed). */
    public String token;
    public String nickName;
    public String fullName;
    /** Served address of the account's picture. */
    public String headPicture;
    /** "0" for a new account (deposit not paid yet); other values are set by later steps. */
    public String status;
    /** The riding deposit's order (PayForRegister) while the pay service has not reported it paid. */
    public String depositOrder;
    public String extendStatus;
    public boolean hasPassword;
    /** Payment password, null until set. */
    public String password;
    /** "yyyy-MM-dd HH:mm:ss". */
    public String createTime;
    public String lastLoginTime;
    public String minAmountForRiding;
    public String rechargeAmount;
    public String incomeAmount;
    public String totalAmount;
    public int cityTypeId;
    public boolean isCityCompany;
    /** Set by Approve: the verified name is kept in {@link #fullName}. */
    public String idCard;
    public String agencyLocation;
    /** True after a right code at v2/VefityForUpdate; v2/ModifyPwdByName needs it and clears it. */
    public boolean passwordResetAllowed;
    /** The wallet details (GetOrders), oldest first; none for a new account. */
    public final List<Detail> details = new ArrayList<>();
    /** The code in the account's invitation link (MyShared): 6 capital letters and digits. */
    public String inviteCode;
    /** The account's rides (MyJourney, RankingJourney), newest start first; none for a new account. */
    public final List<Ride> rides = new ArrayList<>();
    /**
     * Praises this account received (AddPraise), by ranking day "yyyy-MM-dd" → ids of the accounts
     * that gave them (one each per day).
     */
    public final Map<String, Set<Integer>> praises = new HashMap<>();
    /** Fault reports this account sent (ReportCloseTocker, ReportTrouble), oldest first. */
    public final List<Report> reports = new ArrayList<>();
    /**
     * The bikes the account owns, oldest first: those it holds and those it put on the second-hand
     * market ({@link Bike#transferring}). See MyBikeEndpoints.
     */
    public final List<Bike> bikes = new ArrayList<>();
    /** The account's trades in progress (TransferForDoing), oldest first. */
    public final List<Trade> trades = new ArrayList<>();
    /** The income of the account's bikes by day "yyyy-MM-dd" (yuan), for the week charts. */
    public final Map<String, BigDecimal> bikeIncomes = new TreeMap<>();
    /** Yi vouchers (翼券) the account holds; a pay type priced in vouchers spends them. */
    public int yiQuan;
    /** Bikes the account bought through the subscription (YiBuyBicycle): the product's sales count. */
    public int subscribedBikes;
    /** Bike orders (YiBuyBicycle, TransferBikeForFree, BuyBicycles, TwentyBuy), oldest first. */
    public final List<BikeOrder> bikeOrders = new ArrayList<>();
    /** True once the 20-offer (TwentyBuy) is paid. */
    public boolean twentyBought;
    /** Friends invited for the 20-offer; enough of them let the account claim the offer's bike. */
    public int twentyInvited;
    /** True once the 20-offer's bike is claimed (TwentyGetBicycle). */
    public boolean twentyClaimed;
    /**
     * The part of {@link #yiQuan} that may be put on the voucher market (MyYiQuanTransfer): bought
     * vouchers are, given, received and red-packet ones are not. Spending vouchers spends the others
     * first, so the transferable part read by YiEndpoints is min(this, yiQuan).
     */
    public int yiQuanTransferable;
    /** Yuan earned by vouchers sold on the market (LoginResult's yiQuanIncoming), two decimals. */
    public String yiQuanIncoming = "0.00";
    /**
     * Voucher detail rows (MyYiQuanDetail), oldest first: {@link Detail} with {@code amount} a signed
     * whole number of vouchers ("10", "-5") and {@code type} a code of AccountEndpoints.DETAIL_TYPES.
     */
    public final List<Detail> yiQuanDetails = new ArrayList<>();
    /** The account's rows on the voucher market (GetYiTransfer), oldest first, closed ones kept. */
    public final List<YiOffer> yiOffers = new ArrayList<>();
    /** Voucher purchase orders (PayYiQuan), oldest first. */
    public final List<YiOrder> yiOrders = new ArrayList<>();

    /** One wallet detail entry, written as JSON with these field names as keys. */
    public static class Detail {
        /** 1, 2, 3... within the account. */
        public int id;
        /** The type code the details screen filters by ("1" 余额充值, "2" 单车收益, ...). */
        public String type;
        /** The name of the type, e.g. "余额充值". */
        public String typeName;
        /** Signed amount in yuan with two decimals: "10.00" in, "-1.50" out. */
        public String amount;
        /** Free text, e.g. "微信充值". */
        public String description;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
    }

    /**
     * One ride, written as JSON with these field names as keys (the journey list's rows). Amounts are
     * yuan with two decimals, written as JSON numbers.
     */
    public static class Ride {
        /** 1, 2, 3... within the account. */
        public int id;
        public String plateNumber;
        /** "yyyy-MM-dd HH:mm". */
        public String startTime;
        /** "yyyy-MM-dd HH:mm"; null while the ride is not finished (not listed then). */
        public String endTime;
        public double startLatitude;
        public double startLongitude;
        public double endLatitude;
        public double endLongitude;
        /** Kilometres. */
        public double mileage;
        /** Whole minutes from start to end. */
        public int minutes;
        public BigDecimal totalAmount;
        /** The part paid with a riding package or coupon. */
        public BigDecimal packageAmount;
        /** The part paid from the wallet. */
        public BigDecimal walletAmount;
    }

    /** One fault report as the server keeps it. */
    public static class Report {
        /** 1, 2, 3... within the account. */
        public int id;
        /** The endpoint it came through: "ReportCloseTocker" or "ReportTrouble". */
        public String endpoint;
        public String plateNumber;
        public String notes;
        public double latitude;
        public double longitude;
        /** The file name the app sent (it sends "a.jpg" for every report). */
        public String fileName;
        /** Served addresses of the stored photos, in the order sent. */
        public final List<String> images = new ArrayList<>();
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
    }

    /** One bike an account owns. */
    public static class Bike {
        public String plateNumber;
        /** True while it is on the second-hand market (TransferBicycle; ApiBackOutBike takes it back). */
        public boolean transferring;
        /** What it has earned for this account so far (yuan). */
        public BigDecimal income = BigDecimal.ZERO;
        /** "yyyy-MM-dd HH:mm:ss" the account got it. */
        public String createTime;
    }

    /** One TransferForDoing row: a bike on the market ("转让中") or a wish to buy ("求购中"). */
    public static class Trade {
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
        /** The mobile shown (masked) in the row. */
        public String userName;
        /** True for a bike being transferred, false for a wish to buy. */
        public boolean isTransfered;
        /** The bike it puts on the market, or null. */
        public String plateNumber;
    }

    /** An order of the my-bike screens; paid through a pay service unless its money is 0. */
    public static class BikeOrder {
        public String orderNo;
        /** The endpoint that made it: "YiBuyBicycle", "TransferBikeForFree", "BuyBicycles" or "TwentyBuy". */
        public String kind;
        /** YiBuyBicycle: the pay type id. */
        public int payTypeId;
        /** Bikes bought or given. */
        public int count;
        /** Yuan to pay through the pay service (0 = none). */
        public BigDecimal money = BigDecimal.ZERO;
        /** Yi vouchers the order spends when it completes. */
        public int yiQuan;
        /** BuyBicycles: the plates bought. */
        public final List<String> plates = new ArrayList<>();
        /** TransferBikeForFree: the friend's mobile and name as entered. */
        public String friendMobile;
        public String friendName;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
        /** True once completed (paid, or at once when nothing is to be paid). */
        public boolean paid;
    }

    /** One row of the voucher market: vouchers offered for transfer, or a purchase under way. */
    public static class YiOffer {
        /** 1, 2, 3... within the account. */
        public int id;
        /** True for a purchase under way ("抢购中"), false for vouchers offered for transfer ("转让"). */
        public boolean isBuy;
        /** Vouchers still offered (transfer) or being bought (purchase); 0 once closed. */
        public int amount;
        /** Vouchers at the start. */
        public int initialAmount;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
        /** The PayYiQuan order behind a purchase row, else null. */
        public String orderNo;
        /** False once sold out, paid or cancelled (no longer listed). */
        public boolean open = true;
    }

    /** A voucher purchase (PayYiQuan), paid through a pay service. */
    public static class YiOrder {
        public String orderNo;
        /** The pay type id (PayYiQuanType). */
        public int typeId;
        /** Packages bought. */
        public int count;
        /** Vouchers bought (payCount × count) and given on top (givenCount × count). */
        public int bought;
        public int given;
        /** Yuan to pay. */
        public BigDecimal money = BigDecimal.ZERO;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
        /** Set when paid. */
        public String paidTime;
        public boolean paid;
        /** True when a newer PayYiQuan of the account replaced it before it was paid. */
        public boolean cancelled;
    }

    @Override
    public String toString() {
        return "Account[" + mobile + ", status " + status + ", total " + totalAmount + "]";
    }
}
