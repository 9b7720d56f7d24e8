package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of v2/NextCityAgencyDetail: the sub-agent count and list of a city partner.
 */
public class NextCityAgencyDetailResult {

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
     * Payload: the agent count and one row per sub-agent.
     */
    public static class DataBean {

        private int cityNum;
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
         * One sub-agent row. No code reads a member yet; add fields here when its list adapter
         * needs them.
         */
        public static class CityListBean {
        }
    }
}
