/*
 * Models the account reply: an int status, a message, an extendStatus string and a DataBean
 * holding the account. DataBean mixes text fields that have getters and setters, a boolean
 * hasPassword, and two public fields, cityTypeId and isCityCompany, that have no accessors and are
 * read and written directly. Every accessor only reads or writes its field, so the object holds
 * exactly what was put in, with no parsing or validation.
 */
package com.norrelor.zy.entity;

/**
 * Reply of AppLogin, ReloadAccountInfo and ModifyPwdByName: the account as the app caches it in
 * preferences.
 */
public class LoginResult {

    /**
     * data is null until setData runs, and getData returns it as is, so callers check it before
     * reading any account field.
     */
    private DataBean data;
    private int status;
    private String message;
    /**
     * extendStatus is text and separate from the int status above; nothing here links the two.
     */
    private String extendStatus;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtendStatus() {
        return extendStatus;
    }

    public void setExtendStatus(String extendStatus) {
        this.extendStatus = extendStatus;
    }

    /**
     * The account.
     */
    public static class DataBean {

        private String token;
        private String fullName;
        private String headPicture;
        private String nickName;
        /**
         * Account state as text: "0", "1", "3" or "11". Callers compare it with equals, so it must
         * not be null.
         */
        private String status;
        /**
         * createTime and lastLoginTime are kept as the text received; nothing here parses them, so
         * comparing them as dates needs parsing by the caller.
         */
        private String createTime;
        private String lastLoginTime;
        /**
         * minAmountForRiding and rechargeAmount are also text; turning them into numbers is left
         * to the caller, and a null or non-numeric value makes Double.parseDouble throw.
         */
        private String minAmountForRiding;
        private String rechargeAmount;
        /**
         * The amounts are numeric text; callers run Double.parseDouble on incomeAmount, totalAmount
         * and yiQuanIncoming.
         */
        private String incomeAmount;
        private String totalAmount;
        private String yiQuanIncoming;
        /**
         * hasPassword is a primitive boolean, so it reads false until it is set.
         */
        private boolean hasPassword;
        /**
         * Partner level, read as a field by MainActivity and ChengshihehuorenbuybikeActivity.
         */
        public int cityTypeId;
        /**
         * True for a city partner, read as a field by MainActivity.
         */
        public boolean isCityCompany;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getHeadPicture() {
            return headPicture;
        }

        public void setHeadPicture(String headPicture) {
            this.headPicture = headPicture;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Returns the account-state text, not the outer int status; the two are different fields
         * with different types.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public String getMinAmountForRiding() {
            return minAmountForRiding;
        }

        public void setMinAmountForRiding(String minAmountForRiding) {
            this.minAmountForRiding = minAmountForRiding;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public void setRechargeAmount(String rechargeAmount) {
            this.rechargeAmount = rechargeAmount;
        }

        public String getIncomeAmount() {
            return incomeAmount;
        }

        public void setIncomeAmount(String incomeAmount) {
            this.incomeAmount = incomeAmount;
        }

        /**
         * Parsing these text amounts gives doubles, so "12.30" becomes 12.3 and trailing zeros are
         * lost on the way to a number.
         */
        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getYiQuanIncoming() {
            return yiQuanIncoming;
        }

        public void setYiQuanIncoming(String yiQuanIncoming) {
            this.yiQuanIncoming = yiQuanIncoming;
        }

        /**
         * This is the bean-style getter for hasPassword; introspection sees the property name as
         * hasPassword.
         */
        public boolean isHasPassword() {
            return hasPassword;
        }

        public void setHasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }
    }
}
