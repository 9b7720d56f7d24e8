/*
 * Holds the GetBicycleInterface reply: a status, a message and one DataBean with three ImgBean
 * images (titleImg, quYaoImage and bgImg), an invited count and two flags, canGet and isGeted.
 * ImgBean is nested inside DataBean, so outside code names it
 * GetBicycleInterfaceResult.DataBean.ImgBean. Every accessor only reads or writes its field, and
 * any image left unset is null.
 */
package com.norrelor.zy.entity;

/**
 * Reply of GetBicycleInterface: images and claim state of the share-to-get-a-bike offer.
 */
public class GetBicycleInterfaceResult {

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
     * Payload of GetBicycleInterface.
     */
    public static class DataBean {

        /**
         * Each image is a separate ImgBean reference, so a caller needs a null check on each
         * before reading imagePath or the size, since one may be set while another is not.
         */
        private ImgBean titleImg;
        private ImgBean quYaoImage;
        private ImgBean bgImg;
        private int invitedCount;
        /**
         * canGet and isGeted are independent booleans; nothing here keeps them consistent, so both
         * can be true at once, and each reads false when never set.
         */
        private boolean canGet;
        /**
         * True once the bike has been claimed.
         */
        private boolean isGeted;

        public ImgBean getTitleImg() {
            return titleImg;
        }

        public void setTitleImg(ImgBean titleImg) {
            this.titleImg = titleImg;
        }

        public ImgBean getQuYaoImage() {
            return quYaoImage;
        }

        public void setQuYaoImage(ImgBean quYaoImage) {
            this.quYaoImage = quYaoImage;
        }

        public ImgBean getBgImg() {
            return bgImg;
        }

        public void setBgImg(ImgBean bgImg) {
            this.bgImg = bgImg;
        }

        public int getInvitedCount() {
            return invitedCount;
        }

        public void setInvitedCount(int invitedCount) {
            this.invitedCount = invitedCount;
        }

        public boolean isCanGet() {
            return canGet;
        }

        public void setCanGet(boolean canGet) {
            this.canGet = canGet;
        }

        /**
         * The getter is named isIsGeted, so JavaBeans introspection reports the property as
         * isGeted, matching the field.
         */
        public boolean isIsGeted() {
            return isGeted;
        }

        public void setIsGeted(boolean isGeted) {
            this.isGeted = isGeted;
        }

        /**
         * An image with its size in pixels.
         */
        public static class ImgBean {

            private String imagePath;
            /**
             * width and height are numeric text; callers run Double.parseDouble on them.
             */
            private String width;
            /**
             * height is text like width; Double.parseDouble throws NumberFormatException on a
             * non-numeric value and NullPointerException on null.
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
