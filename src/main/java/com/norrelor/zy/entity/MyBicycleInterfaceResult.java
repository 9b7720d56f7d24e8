/*
 * Holds a status/message envelope around one DataBean with two bike counts, a per-bike fee, a
 * display flag and a nested banner image record. Every level is a mutable holder with an implicit
 * no-argument constructor and plain getter/setter pairs, so whatever fills it can create each
 * object empty and set the fields one at a time.
 */
package com.norrelor.zy.entity;

/**
 * Reply of MyBicycleInterface: the user's bike counts, the gift fee and the optional offer banner.
 */
public class MyBicycleInterfaceResult {

    /**
     * Stays null until setData runs, and nothing here creates a DataBean, so callers must check
     * getData() for null before reading the counts.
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
     * Payload of MyBicycleInterface.
     */
    public static class DataBean {

        /**
         * Unset counts default to 0, so a missing value and a real zero look the same to callers.
         */
        private int myBicCount;
        private int myBicTransferCount;
        /**
         * Fee per bike given to a friend.
         */
        private double transferFreePrice;
        /**
         * True when the offer banner bicImage is to be shown.
         */
        private boolean isShow;
        private BicImageBean bicImage;

        public int getMyBicCount() {
            return myBicCount;
        }

        public void setMyBicCount(int myBicCount) {
            this.myBicCount = myBicCount;
        }

        public int getMyBicTransferCount() {
            return myBicTransferCount;
        }

        public void setMyBicTransferCount(int myBicTransferCount) {
            this.myBicTransferCount = myBicTransferCount;
        }

        public double getTransferFreePrice() {
            return transferFreePrice;
        }

        public void setTransferFreePrice(double transferFreePrice) {
            this.transferFreePrice = transferFreePrice;
        }

        /**
         * Because the getter is named isIsShow, JavaBeans introspection sees a property called
         * isShow, which matches the field name.
         */
        public boolean isIsShow() {
            return isShow;
        }

        public void setIsShow(boolean isShow) {
            this.isShow = isShow;
        }

        public BicImageBean getBicImage() {
            return bicImage;
        }

        public void setBicImage(BicImageBean bicImage) {
            this.bicImage = bicImage;
        }

        /**
         * The offer banner image with its size in pixels.
         */
        public static class BicImageBean {

            private String imagePath;
            /**
             * width and height are numeric text; callers run Double.parseDouble on them.
             */
            private String width;
            /**
             * Double.parseDouble(null) throws NullPointerException and non-numeric text throws
             * NumberFormatException, so a banner with a missing or bad size fails when it is
             * parsed rather than here.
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
