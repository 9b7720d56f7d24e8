/*
 * Wraps one DataBean of payment parameters in the status/message envelope. DataBean keeps every
 * value as a String, the WeChat timestamp included, so callers can pass them on without numeric
 * conversion. Nothing here marks which channel's fields are filled.
 */
package com.norrelor.zy.entity;

/**
 * Reply of v1/PayForRegister, v1/SaveRecharge and v1/EndRiding: the Alipay order string or the
 * WeChat pay parameters.
 */
public class PayForRegisterResult {

    private int status;
    private String message;
    /**
     * Nothing here creates a DataBean, so check for null before reading the parameters.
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
     * Payment parameters: content for Alipay, the rest for WeChat.
     */
    public static class DataBean {

        /**
         * The fields for both channels sit side by side, and unset ones stay null, so callers
         * should test the one they need rather than assume the other channel's fields are empty.
         */
        private String content;
        private String appId;
        private String partnerId;
        private String prepayId;
        private String noncestr;
        /**
         * Kept as text rather than a number, so its digits and length stay exactly as received.
         */
        private String timestamp;
        private String sign;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
