package com.norrelor.zy.entity;

/**
 * Request body of v1/BookingRiding (book a bike).
 */
public class YuYueInfo {

    private String token;
    private DataBean model;

    public void setToken(String token) {
        this.token = token;
    }

    public void setModel(DataBean model) {
        this.model = model;
    }

    /**
     * The bike's position and plate. Coordinates are sent as text.
     */
    public static class DataBean {

        private String longitude;
        private String latitude;
        private String plateNumber;

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }
    }
}
