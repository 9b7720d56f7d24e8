/*
 * Holds the decoded invitation link reply: the status/message envelope and a data object with one
 * link field.
 */
package com.norrelor.zy.entity;

/**
 * Reply of v1/MyShared: the user's invitation link.
 */
public class ShareCodeResult {

    private int status;
    private String message;
    /**
     * Null when the reply lacks a data key, so getData().getLink() needs a null check first.
     */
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
     * Share link.
     */
    public static class DataBean {

        /**
         * Returned as received; nothing here checks it.
         */
        private String link;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
