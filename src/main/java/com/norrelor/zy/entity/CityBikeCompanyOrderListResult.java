/*
 * Models one page of the CityBikeCompanyOrderList reply: a status and a message plus a list of
 * order rows. Each DataBean row holds a creation time as text, an amount of money as a double, a
 * buy-type label and an integer count, and every accessor just reads or writes its field.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of CityBikeCompanyOrderList: one page of a partner's order history.
 */
public class CityBikeCompanyOrderListResult {

    private List<DataBean> data;
    private int status;
    private String message;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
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

    /**
     * One order row.
     */
    public static class DataBean {

        private String createTime;
        /**
         * money is a double, so amounts are binary floating point; a value such as 0.1 is stored
         * inexactly, which shows when rows are summed or compared.
         */
        private double money;
        /**
         * Label text; the rows react to "认购单车" and "翼券消费".
         */
        private String buyType;
        /**
         * number is a plain int and reads 0 when it was never set.
         */
        private int number;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getBuyType() {
            return buyType;
        }

        public void setBuyType(String buyType) {
            this.buyType = buyType;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
