/*
 * Carries a list of ride records inside the status/message envelope, where each DataBean holds a
 * plate, start and end coordinates as doubles, three money amounts and two time strings. DataBean
 * is a static nested class, so serializing it does not pull in the outer result, which is not
 * Serializable itself.
 */
package com.norrelor.zy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of MyJourney: one page of the user's past rides.
 */
public class MyJourneyResult {

    /**
     * Stored by reference and null until set, so an empty page and a missing list are different
     * cases for callers.
     */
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
     * One ride. Serializable because it travels to JourneyDetailActivity as the "detail" extra.
     */
    public static class DataBean implements Serializable {

        /**
         * Every field is a String or a primitive, all of which serialize; a new field must also be
         * Serializable or transient, or writing the object throws NotSerializableException. With
         * no serialVersionUID declared, Java derives one from the class shape, so changing the
         * fields breaks reading instances that were written with the older shape.
         */
        private String plateNumber;
        /**
         * Unset coordinates stay 0.0, which is a real point on the map rather than a marker for a
         * missing value.
         */
        private double startLatitude;
        private double startLongitude;
        private double endLatitude;
        private double endLongitude;
        /**
         * Nothing here relates the three amounts to each other, and as doubles their sums can
         * carry rounding error: for example, 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double totalAmount;
        private double packageAmount;
        private double walletAmount;
        /**
         * Times are "yyyy-MM-dd HH:mm" text.
         */
        private String startTime;
        private String endTime;

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public double getStartLatitude() {
            return startLatitude;
        }

        public void setStartLatitude(double startLatitude) {
            this.startLatitude = startLatitude;
        }

        public double getStartLongitude() {
            return startLongitude;
        }

        public void setStartLongitude(double startLongitude) {
            this.startLongitude = startLongitude;
        }

        public double getEndLatitude() {
            return endLatitude;
        }

        public void setEndLatitude(double endLatitude) {
            this.endLatitude = endLatitude;
        }

        public double getEndLongitude() {
            return endLongitude;
        }

        public void setEndLongitude(double endLongitude) {
            this.endLongitude = endLongitude;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getPackageAmount() {
            return packageAmount;
        }

        public void setPackageAmount(double packageAmount) {
            this.packageAmount = packageAmount;
        }

        public double getWalletAmount() {
            return walletAmount;
        }

        public void setWalletAmount(double walletAmount) {
            this.walletAmount = walletAmount;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
