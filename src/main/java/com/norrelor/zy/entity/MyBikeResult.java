/*
 * Wraps a list of plate-number strings in the status/message/data envelope, with a DataBean holder
 * in between.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of MyBicycle: the plate numbers of the user's bikes.
 */
public class MyBikeResult {

    private DataBean data;
    private int status;
    private String message;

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

    /**
     * Payload of MyBicycle.
     */
    public static class DataBean {

        /**
         * The list is stored and returned by reference, so changes made through getBicycles()
         * alter this holder's list; it is null, not empty, until it is set.
         */
        private List<String> bicycles;

        public List<String> getBicycles() {
            return bicycles;
        }

        public void setBicycles(List<String> bicycles) {
            this.bicycles = bicycles;
        }
    }
}
