/*
 * Holds one DataBean for the current booking or ride inside the status/message envelope, with a
 * plate, a single coordinate pair and a start-time string.
 */
package com.norrelor.zy.entity;

/**
 * Reply of MyRiding: the booking or ride in progress.
 */
public class MyRidingResult {

    private DataBean data;
    /**
     * This is the envelope status of the reply, distinct from DataBean.status, which describes the
     * ride itself; the two share a name but not a meaning.
     */
    private int status;
    private String message;

    /**
     * Null until setData runs, so callers must check it before reading the ride status or the
     * plate.
     */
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
     * The current booking or ride.
     */
    public static class DataBean {

        /**
         * 1 for a booking, 10 for a ride.
         */
        private int status;
        private String plateNumber;
        /**
         * Primitive doubles default to 0.0 when unset, so a missing position cannot be told apart
         * from latitude 0, longitude 0.
         */
        private double latitude;
        private double longitude;
        /**
         * "yyyy-MM-dd HH:mm" text.
         */
        private String startTime;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }
}
