/*
 * Holds the decoded detail of the bike subscription: the envelope plus one DataBean with two
 * picture lists, two prices as text, the description and the count sold. Only ContentImagesBean is
 * Serializable, since only the detail pictures leave the screen. DataBean and BannarsBean stay
 * plain beans and cannot go into an Intent as they are. Field names stand for the reply's keys.
 */
package com.norrelor.zy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of v1/ProductDetail: banners, price, sales and detail pictures of the bike subscription.
 */
public class ProductDetailResult {

    private int status;
    private String message;
    /**
     * Null when the reply lacks a data key; every read of banners, prices or pictures goes through
     * it, so check it first.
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
     * Product details.
     */
    public static class DataBean {

        /**
         * Null when the key is missing, and possibly empty; code that takes index 0 must check
         * both.
         */
        private List<BannarsBean> bannars;
        /**
         * Must be a serializable list at runtime, such as ArrayList, when handed to the image
         * viewer, because List itself is not Serializable.
         */
        private List<ContentImagesBean> contentImages;
        /**
         * Prices are shown as given after a currency sign.
         */
        private String discountedPrice;
        private String content;
        /**
         * Number sold.
         */
        private int amount;
        /**
         * Text like discountedPrice, not a number; comparing the two prices needs
         * Double.parseDouble, which throws NumberFormatException on non-numeric text.
         */
        private String price;

        public List<BannarsBean> getBannars() {
            return bannars;
        }

        public void setBannars(List<BannarsBean> bannars) {
            this.bannars = bannars;
        }

        public List<ContentImagesBean> getContentImages() {
            return contentImages;
        }

        public void setContentImages(List<ContentImagesBean> contentImages) {
            this.contentImages = contentImages;
        }

        /**
         * The accessor names use a lower-case d (getdiscountedPrice, setdiscountedPrice), and
         * callers must use them as spelled.
         */
        public String getdiscountedPrice() {
            return discountedPrice;
        }

        public void setdiscountedPrice(String discountedPrice) {
            this.discountedPrice = discountedPrice;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * One banner picture.
         */
        public static class BannarsBean {

            private String imagePath;
            /**
             * Width and height are numeric text, parsed with Double.parseDouble.
             */
            private String width;
            /**
             * Same parsing rules as in ContentImagesBean: null throws NullPointerException, and
             * "abc" throws NumberFormatException.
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

        /**
         * One detail picture. Serializable because the list is handed to the image viewer.
         */
        public static class ContentImagesBean implements Serializable {

            /**
             * Its fields are Strings, all Serializable, so the whole bean serializes without extra
             * work; no serialVersionUID is declared, so the JVM derives one.
             */
            private String imagePath;
            /**
             * Width and height are numeric text, parsed with Double.parseDouble.
             */
            private String width;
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
