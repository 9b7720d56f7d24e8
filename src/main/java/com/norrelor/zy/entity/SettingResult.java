/*
 * Holds the response of the v1/GetSettings call declared in ApiStores. It carries a status code, a
 * message, an untyped record count and a nested DataBean with amount and price values plus a
 * booking duration. Callers reach the settings through getData(), which returns null until setData
 * has been called.
 */
package com.norrelor.zy.entity;

public class SettingResult {

    private DataBean data;
    private int status;
    private String message;
    /**
     * Declared as Object, so it holds whatever the deserializer produces for this value; it stays
     * null if never set.
     */
    private Object recordCount;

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

    /**
     * Static nested, so it can be created without a SettingResult instance. Its amounts and prices
     * are kept as strings, so any arithmetic needs parsing first.
     */
    public static class DataBean {

        private String minAmountForRiding;
        private String createAccountAmount;
        private String ridingPrice;
        private String bicyclePrice;
        /**
         * The only numeric field here; it reads 0, not null, when never set.
         */
        private int bookingMinutes;

        public String getRidingPrice() {
            return ridingPrice;
        }

        public void setRidingPrice(String ridingPrice) {
            this.ridingPrice = ridingPrice;
        }

        public String getBicyclePrice() {
            return bicyclePrice;
        }

        public void setBicyclePrice(String bicyclePrice) {
            this.bicyclePrice = bicyclePrice;
        }

        public int getBookingMinutes() {
            return bookingMinutes;
        }

        public void setBookingMinutes(int bookingMinutes) {
            this.bookingMinutes = bookingMinutes;
        }

        public String getMinAmountForRiding() {
            return minAmountForRiding;
        }

        public void setMinAmountForRiding(String minAmountForRiding) {
            this.minAmountForRiding = minAmountForRiding;
        }

        public String getCreateAccountAmount() {
            return createAccountAmount;
        }

        public void setCreateAccountAmount(String createAccountAmount) {
            this.createAccountAmount = createAccountAmount;
        }
    }
}
