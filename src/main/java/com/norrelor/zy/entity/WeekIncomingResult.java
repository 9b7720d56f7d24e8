/*
 * Carries an income chart reply: a status, a message and a list of DataBean entries, each a day
 * label with its amount. The list keeps the order it was given in, and nothing here sorts or
 * totals the entries.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of v2/WeekIncoming, v2/WeekIncomingForMyBike and v2/WeekIncomingForTenBike: daily income
 * for the chart.
 */
public class WeekIncomingResult {

    private int status;
    private String message;
    /**
     * Null until it is set; an empty list means no days rather than a missing field.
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
     * One day of income.
     */
    public static class DataBean {

        /**
         * Chart label, shown as given.
         */
        private String day;
        /**
         * A double, so an amount such as 12.35 is not held exactly in binary, and a sum of many
         * days can be off by a tiny fraction before it is rounded for display.
         */
        private double amount;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}
