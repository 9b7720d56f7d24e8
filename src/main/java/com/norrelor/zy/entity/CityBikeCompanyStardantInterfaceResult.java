/*
 * Holds the v2/CityBikeCompanyStardantInterface reply: an int status, a message, and one DataBean
 * with a region name, bike and agent counts, and total and yesterday income. The accessors do no
 * checking or conversion, so the counts read 0 and the incomes 0.0 when a value was never set.
 */
package com.norrelor.zy.entity;

/**
 * Reply of v2/CityBikeCompanyStardantInterface: the city partner's own figures, shown at the top
 * of the partner home (ChengshihehuorenActivity2).
 */
public class CityBikeCompanyStardantInterfaceResult {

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

    /**
     * Returns null until setData runs, so the figures are guarded before they are shown.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The region the partner represents, its bikes and sub-agents, and its income.
     */
    public static class DataBean {

        private String cityName;
        private int bikeCount;
        private int agentCount;
        /**
         * Both incomes are doubles; showing two decimals needs explicit formatting, since printing
         * 12.5 gives "12.5", not "12.50".
         */
        private double totalIncome;
        private double yesterdayIncome;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getBikeCount() {
            return bikeCount;
        }

        public void setBikeCount(int bikeCount) {
            this.bikeCount = bikeCount;
        }

        public int getAgentCount() {
            return agentCount;
        }

        public void setAgentCount(int agentCount) {
            this.agentCount = agentCount;
        }

        public double getTotalIncome() {
            return totalIncome;
        }

        public void setTotalIncome(double totalIncome) {
            this.totalIncome = totalIncome;
        }

        public double getYesterdayIncome() {
            return yesterdayIncome;
        }

        public void setYesterdayIncome(double yesterdayIncome) {
            this.yesterdayIncome = yesterdayIncome;
        }
    }
}
