/*
 * Carries the BuyBicycleList reply as a status, a message and a list of DataBean offers, each with
 * a text id, a plate number and a double price. Accessors pass values straight through, so the
 * list a caller gets back is the one stored here, not a copy.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of BuyBicycleList: the bikes offered for sale.
 */
public class BuyBikeListResult {

    private List<DataBean> data;
    private int status;
    private String message;

    /**
     * Returns the stored list itself, so adding to or removing from it changes this result; it is
     * null until setData runs.
     */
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
     * One bike on offer.
     */
    public static class DataBean {

        /**
         * A String, because the list screen matches it against view tags by text.
         */
        private String id;
        private String plateNumber;
        private double price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
