package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of v1/GetPackages: the user's ride coupons. The wallets count them; MyYHQActivity lists
 * them.
 */
public class YCQResult {

    private int status;
    private String message;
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
     * One unused ride coupon as YCQAdapter shows it: its value in yuan ("amount", e.g. "2.00"),
     * its name ("name") and the last day it can be used ("expireTime", e.g. "2024-12-31").
     */
    public static class DataBean {

        private String amount;
        private String name;
        private String expireTime;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }
    }
}
