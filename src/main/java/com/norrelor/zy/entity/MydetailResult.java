package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of GetOrders and MyYiQuanDetail: one page of account or voucher detail rows. Callers only
 * hand the rows to MydetailAdapter.
 */
public class MydetailResult {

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
     * One detail row. No member is read yet.
     */
    public static class DataBean {
    }
}
