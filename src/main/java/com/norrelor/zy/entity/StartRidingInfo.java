/*
 * Carries the start-ride request: the token and a model holding the plate number and position,
 * built by setters only.
 */
package com.norrelor.zy.entity;

/**
 * Request body of v1/StartRiding.
 */
public class StartRidingInfo {

    private String token;
    /**
     * Left null until setModel is called, so the body then carries no plate or position.
     */
    private DataBean model;

    public void setToken(String token) {
        this.token = token;
    }

    public void setModel(DataBean model) {
        this.model = model;
    }

    /**
     * Bike plate and the rider's position.
     */
    public static class DataBean {

        private String plateNumber;
        /**
         * Primitives, so unset coordinates stay 0.0 rather than absent.
         */
        private double latitude;
        private double longitude;

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
