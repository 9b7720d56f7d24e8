/*
 * Holds a list of unpaid order records inside the status/message envelope. Each DataBean combines
 * the ride itself (plate, mileage, minutes, coordinates), its three amounts, a needPay flag and
 * one payment payload per channel. DataBean is Serializable while the outer class is not; because
 * it is a static nested class, it serializes on its own.
 */
package com.norrelor.zy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of v1/GetUnpaidOrderForPay: the unpaid ride orders. The first order travels to
 * RaidingEndActivity as a Serializable extra.
 */
public class OrderUnPayNewResult {

    private int status;
    private String message;
    /**
     * Null until set and returned by reference; code that reads the first element must check for
     * null and for an empty list, since get(0) on an empty list throws IndexOutOfBoundsException.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One unpaid ride order. Serializable because it is put into an Intent.
     */
    public static class DataBean implements Serializable {

        /**
         * Order type; type 4 is not offered for payment at start-up.
         */
        private int type;
        /**
         * All fields are Strings, ints, doubles or booleans, so the whole record serializes; any
         * new field that is not Serializable would need to be marked transient.
         */
        private String orderId;
        private String plateNumber;
        /**
         * Both ints default to 0 when unset, and neither is derived from the coordinates below.
         */
        private int mileage;
        private int minutes;
        /**
         * Amounts are doubles: the amount due is totalAmount - packageAmount - walletAmount.
         */
        private double totalAmount;
        /**
         * With totalAmount 8.5, packageAmount 3.0 and walletAmount 2.0, the amount due is 3.5.
         * With doubles, a case such as 0.3 - 0.1 - 0.2 gives about -2.8e-17 rather than 0, so
         * compare the result against a small tolerance or round it.
         */
        private double packageAmount;
        private double walletAmount;
        /**
         * Stored independently of the amounts; nothing here checks that needPay agrees with a
         * positive amount due.
         */
        private boolean needPay;
        /**
         * Alipay order string.
         */
        private String alipay;
        /**
         * WeChat pay parameters as JSON text, parsed into WXBikeBuyResult.
         */
        private String weChat;
        /**
         * Unlike in MyReceiverResult, these coordinates are doubles rather than text, so no
         * parsing is needed; unset values read 0.0.
         */
        private double startLatitude;
        private double startLongitude;
        private double endLatitude;
        private double endLongitude;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        public int getMinutes() {
            return minutes;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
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

        public boolean isNeedPay() {
            return needPay;
        }

        public void setNeedPay(boolean needPay) {
            this.needPay = needPay;
        }

        public String getAlipay() {
            return alipay;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        public String getWeChat() {
            return weChat;
        }

        public void setWeChat(String weChat) {
            this.weChat = weChat;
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
    }
}
