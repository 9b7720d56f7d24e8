package com.norrelor.zy.entity;

/**
 * Request body of FindBictcleByRange: the point to search around. It carries no token.
 */
public class LocationInfo {

    private DataBean model;

    public void setModel(DataBean model) {
        this.model = model;
    }

    /**
     * The point, as decimal text.
     */
    public static class DataBean {

        private String latitude;
        private String longitude;

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
