package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of GetRechargeList: the recharge options shown as tiles.
 */
public class ChongZhiListResult {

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
     * One recharge option.
     */
    public static class DataBean {

        /**
         * Boxed to Integer as a map key and round-tripped through a view tag.
         */
        private int id;
        private String description;
        /**
         * Shown as given on the success screen.
         */
        private String payAmount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }
    }
}
