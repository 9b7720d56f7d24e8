package com.norrelor.zy.entity;

/**
 * Request body of v2/CloseLockerForUser (end the ride after the lock is found closed).
 */
public class ShoudongInfo {

    private String token;
    private DataBean model;

    public void setToken(String token) {
        this.token = token;
    }

    public void setModel(DataBean model) {
        this.model = model;
    }

    /**
     * Position, bike plate and lock battery level.
     */
    public static class DataBean {

        private double latitude;
        private double longitude;
        private String plateNumber;
        /**
         * Lock battery level, or -1 when unknown.
         */
        private int power;

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public void setpower(int power) {
            this.power = power;
        }
    }
}
