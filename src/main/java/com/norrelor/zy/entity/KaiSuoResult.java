package com.norrelor.zy.entity;

/**
 * Reply of OpenByBluetooth (unlock and start riding). It is also posted on the EventBus to start
 * the ride on the map screen.
 */
public class KaiSuoResult {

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
     * The ride just started.
     */
    public static class DataBean {

        private String plateNumber;
        /**
         * True when the unlocked bike is a red-bag bike.
         */
        private boolean redBag;

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public boolean isRedBag() {
            return redBag;
        }

        public void setRedBag(boolean redBag) {
            this.redBag = redBag;
        }
    }
}
