/*
 * Wraps a list of ranking rows in the status/message envelope. Each DataBean holds an account id,
 * name, index, mileage, praise count, praised flag and head-image path. The rows are mutable, so a
 * caller can change points and hasPraised in place after an action.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of v1/RankingJourney: the riding ranking of a day. Element 0 is the current user's own row.
 */
public class PaiMingResult {

    private int status;
    private String message;
    /**
     * Returned by reference, so setPoints or setHasPraised on an element changes the row for every
     * holder of the same list.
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
     * One ranking row.
     */
    public static class DataBean {

        private int accountId;
        private String name;
        /**
         * This int is separate from the row's position in data, and nothing here keeps the two in
         * step.
         */
        private int index;
        /**
         * Kilometres, shown followed by "KM".
         */
        private double mileage;
        /**
         * Praise count; raised locally after a successful AddPraise.
         */
        private int points;
        /**
         * Defaults to false when unset; nothing here ties it to points, so raising one without the
         * other leaves them inconsistent.
         */
        private boolean hasPraised;
        /**
         * Image path text is stored as given and is null when unset.
         */
        private String headImage;

        public int getAccountId() {
            return accountId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public double getMileage() {
            return mileage;
        }

        public void setMileage(double mileage) {
            this.mileage = mileage;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public boolean isHasPraised() {
            return hasPraised;
        }

        public void setHasPraised(boolean hasPraised) {
            this.hasPraised = hasPraised;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }
    }
}
