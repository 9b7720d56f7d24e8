/*
 * Carries the FindBictcleByRange reply: a status, a message and a list of DataBean entries, each a
 * last known latitude and longitude as doubles, a red-bag flag and a plate number. Accessors pass
 * values through unchanged, so the list returned is the stored one.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of FindBictcleByRange: the bikes around a point, drawn as map markers.
 */
public class FindBictcleByRangeResult {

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
     * One bike near the point.
     */
    public static class DataBean {

        /**
         * Latitude and longitude are separate doubles; an unset pair reads 0.0, 0.0, which is a
         * valid coordinate, so an absent position cannot be told apart from one at that point.
         */
        private double lastLatitude;
        private double lastLongitude;
        /**
         * True for a red-bag bike, which gets its own marker icon.
         */
        private boolean isRedBag;
        private String plateNumber;

        public double getLastLatitude() {
            return lastLatitude;
        }

        public void setLastLatitude(double lastLatitude) {
            this.lastLatitude = lastLatitude;
        }

        public double getLastLongitude() {
            return lastLongitude;
        }

        public void setLastLongitude(double lastLongitude) {
            this.lastLongitude = lastLongitude;
        }

        /**
         * The getter is named getIsRedBag rather than isIsRedBag, so JavaBeans-style introspection
         * sees a property called isRedBag.
         */
        public boolean getIsRedBag() {
            return isRedBag;
        }

        public void setIsRedBag(boolean isRedBag) {
            this.isRedBag = isRedBag;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }
    }
}
