/*
 * Holds the response of the v2/CloseLockerForUser call in ApiStores, which posts a ShoudongInfo
 * body. It carries a status code, a message, untyped record and page counts, and a nested DataBean
 * describing one order. The DataBean mixes representations: amount, times and order id are
 * strings; several other amounts, minutes and mileage are ints; start and end coordinates are
 * doubles; and two payment values are untyped Objects. Every member is a plain getter or setter
 * with no checks, so values pass through unchanged.
 */
package com.norrelor.zy.entity;

public class Shoudong {

    private DataBean data;
    private int status;
    private String message;
    /**
     * recordCount and pageCount are untyped and null by default, so callers must cast them to
     * whatever type the deserializer produced.
     */
    private Object recordCount;
    private Object pageCount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(Object recordCount) {
        this.recordCount = recordCount;
    }

    public Object getPageCount() {
        return pageCount;
    }

    public void setPageCount(Object pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Primitive fields read 0, 0.0 or false when never set, so an unset value cannot be told apart
     * from a real zero. String and Object fields read null instead.
     */
    public static class DataBean {

        private int packageAmount;
        /**
         * amount is a String while packageAmount, walletAmount, yiQuanAmount and totalAmount are
         * ints, so combining them means parsing amount first.
         */
        private String amount;
        /**
         * Untyped, like weChatModel below, so its shape depends on what produced the response, and
         * callers cast before use.
         */
        private Object alipay;
        private String weChat;
        private String plateNumber;
        private Object weChatModel;
        private String orderType;
        private String endTime;
        private int minutes;
        private int mileage;
        private int yiQuanAmount;
        /**
         * type is an int while orderType is a String, and nothing in this class relates the two.
         */
        private int type;
        /**
         * Start and end points are stored as separate latitude and longitude doubles. A pair of
         * 0.0 values is also what an unfilled point reads as.
         */
        private double startLatitude;
        private int walletAmount;
        private double startLongitude;
        /**
         * canCancel and needPay are exposed through isCanCancel and isNeedPay, following the
         * JavaBean convention for boolean getters.
         */
        private boolean canCancel;
        private int totalAmount;
        /**
         * createTime, startTime and endTime are raw strings with no parsing or format check here.
         */
        private String createTime;
        private boolean needPay;
        private String startTime;
        private double endLongitude;
        private String orderId;
        private double endLatitude;

        public double getEndLatitude() {
            return endLatitude;
        }

        public void setEndLatitude(double endLatitude) {
            this.endLatitude = endLatitude;
        }

        public int getPackageAmount() {
            return packageAmount;
        }

        public void setPackageAmount(int packageAmount) {
            this.packageAmount = packageAmount;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public Object getAlipay() {
            return alipay;
        }

        public void setAlipay(Object alipay) {
            this.alipay = alipay;
        }

        public String getWeChat() {
            return weChat;
        }

        public void setWeChat(String weChat) {
            this.weChat = weChat;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public Object getWeChatModel() {
            return weChatModel;
        }

        public void setWeChatModel(Object weChatModel) {
            this.weChatModel = weChatModel;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getMinutes() {
            return minutes;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }

        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        public int getYiQuanAmount() {
            return yiQuanAmount;
        }

        public void setYiQuanAmount(int yiQuanAmount) {
            this.yiQuanAmount = yiQuanAmount;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public double getStartLatitude() {
            return startLatitude;
        }

        public void setStartLatitude(double startLatitude) {
            this.startLatitude = startLatitude;
        }

        public int getWalletAmount() {
            return walletAmount;
        }

        public void setWalletAmount(int walletAmount) {
            this.walletAmount = walletAmount;
        }

        public double getStartLongitude() {
            return startLongitude;
        }

        public void setStartLongitude(double startLongitude) {
            this.startLongitude = startLongitude;
        }

        public boolean isCanCancel() {
            return canCancel;
        }

        public void setCanCancel(boolean canCancel) {
            this.canCancel = canCancel;
        }

        public int getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(int totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public boolean isNeedPay() {
            return needPay;
        }

        public void setNeedPay(boolean needPay) {
            this.needPay = needPay;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public double getEndLongitude() {
            return endLongitude;
        }

        public void setEndLongitude(double endLongitude) {
            this.endLongitude = endLongitude;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
