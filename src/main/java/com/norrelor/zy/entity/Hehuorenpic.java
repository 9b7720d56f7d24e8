package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of BikeCompanyInterface and CityBikeCompanyInterface: the partner introduction images.
 */
public class Hehuorenpic {

    private List<DataBean> data;
    private int status;
    private String message;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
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
     * One introduction image with its size in pixels.
     */
    public static class DataBean {

        private String imagePath;
        /**
         * width and height are numeric text; callers run Double.parseDouble on them.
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
