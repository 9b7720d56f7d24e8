package com.norrelor.zy.entity;

/**
 * Request body of ReportTrouble, ReportCloseTocker and NoteForDangDang: a problem report with
 * position, notes and photos.
 */
public class JvBaoInfo {

    private String token;
    private DataBean model;

    public void setToken(String token) {
        this.token = token;
    }

    public void setModel(DataBean model) {
        this.model = model;
    }

    /**
     * The report itself.
     */
    public static class DataBean {

        private double latitude;
        private double longitude;
        private String fileName;
        private String notes;
        private String plateNumber;
        /**
         * Base64 JPEG photos; null when none were taken.
         */
        private String[] images;

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public void setImages(String[] images) {
            this.images = images;
        }
    }
}
