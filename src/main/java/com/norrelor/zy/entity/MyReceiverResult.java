package com.norrelor.zy.entity;

import java.io.Serializable;

/**
 * End-of-ride push message: the finished order with its fare and pay data. It is posted on the
 * EventBus and passed to RaidingEndActivity as the "msg" extra, hence Serializable.
 */
public class MyReceiverResult implements Serializable {

    private String orderId;
    private String plateNumber;
    /**
     * Printed as is; 0 makes RaidingEndActivity show the walking distance.
     */
    private int mileage;
    private int minutes;
    /**
     * The fare due is totalAmount - packageAmount - walletAmount.
     */
    private double totalAmount;
    private double packageAmount;
    private double walletAmount;
    private boolean needPay;
    /**
     * True when the ride earned a red bag. Keyed isRedBag because redBag holds the amount.
     */
    private boolean isRedBag;
    /**
     * Red-bag amount and its maximum as integer text; "0" means none.
     */
    private String redBag;
    private String maxRedBag;
    /**
     * Alipay order string.
     */
    private String alipay;
    /**
     * WeChat order as JSON text, parsed into WXBikeBuyResult.
     */
    private String weChat;
    /**
     * Coordinates are decimal text; callers run Double.parseDouble.
     */
    private String startLatitude;
    private String startLongitude;
    private String endLatitude;
    private String endLongitude;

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

    public boolean isRedBag() {
        return isRedBag;
    }

    public void setIsRedBag(boolean isRedBag) {
        this.isRedBag = isRedBag;
    }

    public String getRedBag() {
        return redBag;
    }

    public void setRedBag(String redBag) {
        this.redBag = redBag;
    }

    public String getMaxRedBag() {
        return maxRedBag;
    }

    public void setMaxRedBag(String maxRedBag) {
        this.maxRedBag = maxRedBag;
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

    public String getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(String startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(String startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(String endLatitude) {
        this.endLatitude = endLatitude;
    }

    public String getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(String endLongitude) {
        this.endLongitude = endLongitude;
    }
}
