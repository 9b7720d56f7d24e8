/*
 * Holds the decoded product list for the voucher exchange: the envelope plus one DataBean per
 * product, each with its own banner list. DataBean and BannarsBean are Serializable, so a chosen
 * product can travel inside an Intent with its banners included. Field names stand for the reply's
 * keys, including the spelling bannars.
 */
package com.norrelor.zy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of v2/ProduceList: the products that can be exchanged for vouchers.
 */
public class ProduceListResult {

    private int status;
    private String message;
    /**
     * Null when the reply lacks a data key; callers check it before iterating.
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
     * One product. Serializable because it is passed between the product screens in an Intent.
     */
    public static class DataBean implements Serializable {

        /**
         * Unlike ProductDetailResult, where prices are text, this price is a double and needs
         * formatting before display.
         */
        private double price;
        private String unit;
        private String title;
        /**
         * Delivery time text.
         */
        private String introduce;
        /**
         * Number sold.
         */
        private int amount;
        /**
         * Its accessors are getproduceId and setproduceId with a lower-case p, so callers and any
         * bean-style tool must use those exact names.
         */
        private int produceId;
        /**
         * The runtime list must itself be serializable (ArrayList is), or writing this bean into
         * an Intent fails with NotSerializableException.
         */
        private List<BannarsBean> bannars;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getproduceId() {
            return produceId;
        }

        public void setproduceId(int produceId) {
            this.produceId = produceId;
        }

        public List<BannarsBean> getBannars() {
            return bannars;
        }

        public void setBannars(List<BannarsBean> bannars) {
            this.bannars = bannars;
        }

        /**
         * One banner picture of the product.
         */
        public static class BannarsBean implements Serializable {

            /**
             * Neither Serializable class here declares a serialVersionUID, so the JVM derives one
             * from each class's shape, and adding or removing a field changes it.
             */
            private String imagePath;
            /**
             * Width and height are numeric text, parsed with Double.parseDouble.
             */
            private String width;
            /**
             * Parsing null throws NullPointerException and non-numeric text throws
             * NumberFormatException; "750" parses to 750.0.
             */
            private String height;

            public String getImagePath() {
                return imagePath;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }

            public String getWidth() {
                return width;
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }
        }
    }
}
