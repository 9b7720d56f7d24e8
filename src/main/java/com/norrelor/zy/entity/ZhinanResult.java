package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of v1/GetInformationUrl with type "2": the usage guide entries.
 */
public class ZhinanResult {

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
     * One guide entry. No code reads a member yet; add fields here when the guide adapter needs
     * them.
     */
    public static class DataBean {
    }
}
