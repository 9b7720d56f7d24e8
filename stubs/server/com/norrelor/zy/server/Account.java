// Stand-in for the app's server, used by the tests and the start: one user account kept in memory.
package com.norrelor.zy.server;

import java.util.ArrayList;
import java.util.List;

/**
 * An account of the stand-in server, keyed by mobile. Money amounts are Strings like "0.00", as the
 * app reads them. Fields are public so endpoints in other classes can read and change them.
 */
public class Account {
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

    @Override
    public String toString() {
        return "Account[" + mobile + ", status " + status + ", total " + totalAmount + "]";
    }
}
