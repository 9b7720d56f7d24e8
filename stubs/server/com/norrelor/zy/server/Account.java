// Stand-in for the app's server, used by the tests and the start: one user account kept in memory.
package com.norrelor.zy.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    @Override
    public String toString() {
        return "Account[" + mobile + ", status " + status + ", total " + totalAmount + "]";
    }
}
