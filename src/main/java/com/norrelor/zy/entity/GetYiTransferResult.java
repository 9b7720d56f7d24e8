/*
 * Carries one page of the GetYiTransfer reply: a status, a message and a list of DataBean records,
 * each with a user name, a creation time as text, an integer amount and an isBuy code. Accessors
 * pass values straight through, so the returned list is the stored one.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of GetYiTransfer: one page of voucher transfer and purchase records.
 */
public class GetYiTransferResult {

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
     * One record.
     */
    public static class DataBean {

        private String userName;
        private String createTime;
        /**
         * amount is an int, so a record holds whole units only; this field cannot hold a
         * fractional amount.
         */
        private int amount;
        /**
         * 0 for a transfer, anything else for a purchase.
         */
        private int isBuy;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        /**
         * Returns the raw code; a check such as getIsBuy() == 0 picks out transfers, and 2 or -1
         * count as purchases just as 1 does.
         */
        public int getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(int isBuy) {
            this.isBuy = isBuy;
        }
    }
}
