// Stand-in for the app's server, used by the tests and the start: one user account kept in memory.
package com.norrelor.zy.server;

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

    @Override
    public String toString() {
        return "Account[" + mobile + ", status " + status + ", total " + totalAmount + "]";
    }
}
