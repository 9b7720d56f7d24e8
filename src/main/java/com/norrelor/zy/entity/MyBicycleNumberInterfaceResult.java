package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of MyBicycleNumberInterface: one entry per bike the user owns. Callers only count the
 * entries and hand them to DancheinfoAdapter.
 */
public class MyBicycleNumberInterfaceResult {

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
     * One owned bike. No member is read yet.
     */
    public static class DataBean {
    }
}
