/*
 * Holds the decoded list of bike transfer trades in progress: the envelope plus one DataBean per
 * trade.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of v2/TransferForDoing: the bike transfer trades in progress.
 */
public class TransferForDoingResult {

    private int status;
    private String message;
    /**
     * Null when the reply lacks a data key; an empty list means no trade is in progress.
     */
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
     * One trade row.
     */
    public static class DataBean {

        /**
         * Kept as the reply's text; nothing here parses it into a date.
         */
        private String createTime;
        private String userName;
        /**
         * Defaults to false when the key is missing; its accessors are isIsTransfered and
         * setIsTransfered, which callers must use as spelled.
         */
        private boolean isTransfered;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public boolean isIsTransfered() {
            return isTransfered;
        }

        public void setIsTransfered(boolean isTransfered) {
            this.isTransfered = isTransfered;
        }
    }
}
