/*
 * Holds the decoded list of voucher packages: the status/message envelope plus one DataBean per
 * package, whose id identifies the package a user picks.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of v1/PayYiQuanType: the voucher packages on sale.
 */
public class PayYiQuanTypeResult {

    private int status;
    private String message;
    /**
     * Null when the reply has no data key; an empty list means no package is on sale.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One voucher package: pay payCount, get givenCount extra, for realMoney.
     */
    public static class DataBean {

        private int id;
        /**
         * A double, so binary rounding applies: adding 0.1 and 0.2 gives 0.30000000000000004, so
         * format it before display.
         */
        private double realMoney;
        private int payCount;
        /**
         * Added to payCount: a package with payCount 10 and givenCount 2 yields 12 vouchers for
         * the one realMoney price.
         */
        private int givenCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getRealMoney() {
            return realMoney;
        }

        public void setRealMoney(double realMoney) {
            this.realMoney = realMoney;
        }

        public int getPayCount() {
            return payCount;
        }

        public void setPayCount(int payCount) {
            this.payCount = payCount;
        }

        public int getGivenCount() {
            return givenCount;
        }

        public void setGivenCount(int givenCount) {
            this.givenCount = givenCount;
        }
    }
}
