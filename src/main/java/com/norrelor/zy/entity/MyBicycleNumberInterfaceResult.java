package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of MyBicycleNumberInterface: one entry per bike the user owns. Callers count the
 * entries and hand them to DancheinfoAdapter, which shows each one's fields.
 */
public class MyBicycleNumberInterfaceResult {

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
     * One owned bike: its plate, whether it is being transferred, and what it has earned (yuan).
     */
    public static class DataBean {
        private String plateNumber;
        private boolean isTransfered;
        private double income;

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public boolean isIsTransfered() {
            return isTransfered;
        }

        public void setIsTransfered(boolean isTransfered) {
            this.isTransfered = isTransfered;
        }

        public double getIncome() {
            return income;
        }

        public void setIncome(double income) {
            this.income = income;
        }
    }
}
