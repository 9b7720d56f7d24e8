package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of v1/GetPackages: the user's ride coupons. Callers only count them.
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
     * One coupon. No code reads a member yet; add fields here when the coupon adapter needs them.
     */
    public static class DataBean {
    }
}
