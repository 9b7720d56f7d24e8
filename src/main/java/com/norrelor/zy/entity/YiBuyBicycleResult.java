/*
 * Models a purchase reply in which data carries the payment parameters for one of two channels: an
 * Alipay order string, or a nested WeChatPayBean with the fields a WeChat pay request needs. Both
 * sit side by side in DataBean, and nothing here marks which channel was used, so a reader has to
 * see which of alipay and weChatPay is set. The JSON key "package" is mapped onto packageX through
 * Gson's SerializedName so that it survives parsing.
 */
package com.norrelor.zy.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of v1/YiBuyBicycle, v2/ApiBecomingCompany and v2/TransferBikeForFree: an Alipay order
 * string or WeChat pay parameters.
 */
public class YiBuyBicycleResult {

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
     * Payment parameters for the chosen pay type.
     */
    public static class DataBean {

        /**
         * Kept as one order string and handed on whole; it is not split or parsed here.
         */
        private String alipay;
        /**
         * Stays null unless the reply holds a weChatPay object. Gson matches the key to the field
         * name exactly, so the key must be spelled weChatPay.
         */
        private WeChatPayBean weChatPay;

        public String getAlipay() {
            return alipay;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        public WeChatPayBean getWeChatPay() {
            return weChatPay;
        }

        public void setWeChatPay(WeChatPayBean weChatPay) {
            this.weChatPay = weChatPay;
        }

        /**
         * WeChat pay request parameters.
         */
        public static class WeChatPayBean {

            private String appId;
            private String partnerId;
            private String prepayId;
            /**
             * JSON key "package" is a Java keyword, so the field is packageX.
             */
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            /**
             * Both noncestr and timestamp are strings, so they pass on exactly as received and are
             * not reformatted.
             */
            private String timestamp;
            private String sign;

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

            /**
             * Returns the value read from the JSON key "package". When Gson writes this object
             * back out, the value goes under that key, not under packageX.
             */
            public String getPackageX() {
                return packageX;
            }

            public void setPackageX(String packageX) {
                this.packageX = packageX;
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
}
