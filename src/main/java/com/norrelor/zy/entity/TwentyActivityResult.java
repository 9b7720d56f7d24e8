/*
 * Holds the decoded state of the recharge-20 bike offer: the envelope plus one DataBean with the
 * remaining count, two flags and the offer pictures. Only ImagesBean is Serializable, so the
 * picture list can leave the screen, while DataBean cannot go into an Intent as it is.
 */
package com.norrelor.zy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of v2/TwentyActivity: state and pictures of the recharge-20 bike offer.
 */
public class TwentyActivityResult {

    private int status;
    private String message;
    /**
     * Null when the reply lacks a data key; check it before reading the flags.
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
     * Offer state and pictures.
     */
    public static class DataBean {

        /**
         * Remaining offer count.
         */
        private int amount;
        /**
         * True once the offer was bought.
         */
        private boolean success;
        /**
         * Must be a serializable list at runtime, such as ArrayList, to be passed between screens.
         */
        private List<ImagesBean> images;
        /**
         * Primitive like success, so a missing key reads as false; its accessors are isIsShow and
         * setIsShow.
         */
        private boolean isShow;

        /**
         * A missing key also reads as 0, so a 0 here cannot tell a sold-out offer from an absent
         * amount.
         */
        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        public boolean isIsShow() {
            return isShow;
        }

        public void setIsShow(boolean isShow) {
            this.isShow = isShow;
        }

        /**
         * One offer picture. Serializable because the list is passed between screens.
         */
        public static class ImagesBean implements Serializable {

            private String imagePath;
            /**
             * Width and height are numeric text.
             */
            private String width;
            /**
             * Strings, unparsed here; turning them into numbers with Double.parseDouble throws
             * NumberFormatException on non-numeric text.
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
