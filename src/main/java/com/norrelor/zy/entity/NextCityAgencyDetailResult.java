/*
 * Wraps a count and a list of sub-agent rows in the status/message envelope, where each
 * CityListBean holds a name, mobile, city name, bike count and income. All three levels are
 * mutable holders with getter/setter pairs and implicit no-argument constructors.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of v2/NextCityAgencyDetail: the sub-agent count and list of a city partner.
 */
public class NextCityAgencyDetailResult {

    private int status;
    private String message;
    /**
     * Null until set, and callers reach both cityNum and cityList only through it, so it must be
     * checked first.
     */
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
     * Payload: the agent count and one row per sub-agent.
     */
    public static class DataBean {

        /**
         * This number is separate from cityList, and nothing here keeps it equal to
         * cityList.size(), so the two can disagree when one is set without the other.
         */
        private int cityNum;
        /**
         * Stored and returned by reference; it is null until set, which is a different case from
         * an empty list.
         */
        private List<CityListBean> cityList;

        public int getCityNum() {
            return cityNum;
        }

        public void setCityNum(int cityNum) {
            this.cityNum = cityNum;
        }

        public List<CityListBean> getCityList() {
            return cityList;
        }

        public void setCityList(List<CityListBean> cityList) {
            this.cityList = cityList;
        }

        /**
         * One sub-agent row of the list: who it is, the region it represents, its bikes and what
         * it has earned the partner.
         */
        public static class CityListBean {

            private String name;
            private String mobile;
            private String cityName;
            /**
             * An unset bikeCount or income reads as 0, the same as a sub-agent with no bikes or no
             * earnings.
             */
            private int bikeCount;
            /**
             * Income is a double, so totals summed across rows can gain small rounding errors and
             * should be rounded before display.
             */
            private double income;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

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

            public double getIncome() {
                return income;
            }

            public void setIncome(double income) {
                this.income = income;
            }
        }
    }
}
