package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of ApiGetCityType: one row per partner level (id 3 province, 2 city, 1 county) with the
 * number of bikes that level needs.
 */
public class ApiGetCityTypeResult {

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
     * One partner level.
     */
    public static class DataBean {

        private int id;
        /**
         * The level's name, e.g. "市级合伙人"; the level list shows it.
         */
        private String name;
        private int bicCount;
        /**
         * Selection flag of the level list. SelectHehuorenActivity reads and writes it directly;
         * the server does not need to send it.
         */
        public boolean ischeck;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getBicCount() {
            return bicCount;
        }

        public void setBicCount(int bicCount) {
            this.bicCount = bicCount;
        }
    }
}
