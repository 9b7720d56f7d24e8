package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of GetOrders and MyYiQuanDetail: one page of account or voucher detail rows. MydetailAdapter
 * shows the rows.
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
    /**
     * One detail row: what it was, when, and the signed amount.
     */
    public static class DataBean {
        private String description;
        private String createTime;
        private String amount;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
