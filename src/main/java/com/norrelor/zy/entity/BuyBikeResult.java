package com.norrelor.zy.entity;

/**
 * Reply of BuyBicycles: the payment order for the chosen bikes.
 */
public class BuyBikeResult {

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
     * Payment order.
     */
    public static class DataBean {

        /**
         * Alipay order string.
         */
        private String alipay;
        /**
         * WeChat order as JSON text; the caller parses it into WXBikeBuyResult.
         */
        private String weChat;

        public String getAlipay() {
            return alipay;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        public String getWeChat() {
            return weChat;
        }

        public void setWeChat(String weChat) {
            this.weChat = weChat;
        }
    }
}
