/*
 * Holds a voucher-count reply: a status, a message and a DataBean of five int counts. The counts
 * are primitive ints, so a missing key reads as 0 rather than null. Nothing here checks how the
 * counts relate to one another, for example that the usable count is no more than the owned count.
 */
package com.norrelor.zy.entity;

/**
 * Reply of v1/YiHuoDong: the user's voucher counts.
 */
public class YiHuoDongResult {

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
     * Voucher counts: owned, transferable, usable, being bought, being transferred.
     */
    public static class DataBean {

        private int amount;
        private int transferAmount;
        /**
         * Gson reads the JSON key named exactly like this field, so the spelling usegeAmount
         * decides which value is read.
         */
        private int usegeAmount;
        private int buyingAmount;
        private int transferingAmount;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getTransferAmount() {
            return transferAmount;
        }

        public void setTransferAmount(int transferAmount) {
            this.transferAmount = transferAmount;
        }

        public int getUsegeAmount() {
            return usegeAmount;
        }

        public void setUsegeAmount(int usegeAmount) {
            this.usegeAmount = usegeAmount;
        }

        /**
         * Gson fills buyingAmount straight from its field. The accessor names play no part in
         * parsing, so renaming the accessors does not change what is read.
         */
        public int getbuyingAmount() {
            return buyingAmount;
        }

        public void setbuyingAmount(int buyingAmount) {
            this.buyingAmount = buyingAmount;
        }

        public int gettransferingAmount() {
            return transferingAmount;
        }

        public void settransferingAmount(int transferingAmount) {
            this.transferingAmount = transferingAmount;
        }
    }
}
