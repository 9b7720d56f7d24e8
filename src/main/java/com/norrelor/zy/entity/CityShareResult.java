package com.norrelor.zy.entity;

/**
 * Reply of v2/CityShare: the city partner's share of the rides in its region, shown on the partner
 * home (ChengshihehuorenActivity2).
 */
public class CityShareResult {

    private int status;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The share rate, shown as given (e.g. "10%"), and the income it has brought.
     */
    public static class DataBean {

        private String shareRate;
        private double shareIncome;

        public String getShareRate() {
            return shareRate;
        }

        public void setShareRate(String shareRate) {
            this.shareRate = shareRate;
        }

        public double getShareIncome() {
            return shareIncome;
        }

        public void setShareIncome(double shareIncome) {
            this.shareIncome = shareIncome;
        }
    }
}
