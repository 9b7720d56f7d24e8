package com.norrelor.zy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of v1/ProductPayType: the ways to pay for a bike. The whole reply travels to the checkout
 * screen as an Intent extra, so it and its beans are Serializable.
 */
public class ProductPayTypeResult implements Serializable {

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
     * Product title, picture and pay types.
     */
    public static class DataBean implements Serializable {

        private String content;
        private String productImg;
        private List<PayTypesBean> payTypes;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getProductImg() {
            return productImg;
        }

        public void setProductImg(String productImg) {
            this.productImg = productImg;
        }

        public List<PayTypesBean> getPayTypes() {
            return payTypes;
        }

        public void setPayTypes(List<PayTypesBean> payTypes) {
            this.payTypes = payTypes;
        }

        /**
         * One pay type: cash money plus yiQuan vouchers per bike.
         */
        public static class PayTypesBean implements Serializable {

            private int payTypeId;
            private double money;
            private int yiQuan;

            public int getPayTypeId() {
                return payTypeId;
            }

            public void setPayTypeId(int payTypeId) {
                this.payTypeId = payTypeId;
            }

            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public int getYiQuan() {
                return yiQuan;
            }

            public void setYiQuan(int yiQuan) {
                this.yiQuan = yiQuan;
            }
        }
    }
}
