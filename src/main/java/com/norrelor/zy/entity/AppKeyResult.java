/*
 * Holds the parsed GetKey reply: an int status and a message beside a DataBean of three strings,
 * token, appKey and logo. Getters and setters only read or write their fields, so a reply object
 * is filled through its setters and then read through the getters, with no checks between them.
 */
package com.norrelor.zy.entity;

/**
 * Reply of GetKey: the pre-login token, the app key used to sign requests, and the logo URL.
 */
public class AppKeyResult {

    /**
     * data stays null until setData runs, and getData returns that null, so callers check it
     * before reading token or appKey.
     */
    private DataBean data;
    private int status;
    private String message;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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
     * Payload of GetKey.
     */
    public static class DataBean {

        private String token;
        private String appKey;
        private String logo;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
