/*
 * Holds the voucher history reply, in which data carries two lists of strings rather than of
 * objects. Each string is itself JSON, so reading one chart point takes a second parse after this
 * one. This class only carries the raw text.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of v2/YiQuanForTranferAmount: voucher buy and transfer history for the bar chart.
 */
public class YiQuanForTranferAmountResult {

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
     * Both lists hold JSON object text, each parsed into YiQuanListResult.
     */
    public static class DataBean {

        /**
         * Stays null if the key is absent, because nothing here sets a default, and the elements
         * keep the order they were received in.
         */
        private List<String> buyYiQuanList;
        /**
         * Has the same form as the buy list; the two lists are independent and need not have the
         * same length.
         */
        private List<String> transferYiQuanList;

        public List<String> getBuyYiQuanList() {
            return buyYiQuanList;
        }

        public void setBuyYiQuanList(List<String> buyYiQuanList) {
            this.buyYiQuanList = buyYiQuanList;
        }

        public List<String> getTransferYiQuanList() {
            return transferYiQuanList;
        }

        public void setTransferYiQuanList(List<String> transferYiQuanList) {
            this.transferYiQuanList = transferYiQuanList;
        }
    }
}
