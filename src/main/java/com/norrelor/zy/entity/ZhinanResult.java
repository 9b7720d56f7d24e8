/*
 * Holds the usage-guide reply: a status, a message and a list of title and url pairs in the order
 * they were received. Nothing here checks or loads the url.
 */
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
     * One guide entry: its title and the address of its page.
     */
    public static class DataBean {
        private String title;
        /**
         * Stored as text and not parsed as a URL, so a malformed or empty value only shows up when
         * something opens it.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
