/*
 * Wraps the GetInformation reply as a status, a message and a DataBean whose only field is one
 * description string. The accessors copy nothing and convert nothing.
 */
package com.norrelor.zy.entity;

/**
 * Reply of GetInformation with type "6": the share page texts.
 */
public class GetInformation6Result {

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
     * Payload of GetInformation.
     */
    public static class DataBean {

        /**
         * Three texts separated by "##".
         */
        private String description;

        /**
         * Returns the joined text as stored; splitting it with String.split("##") yields the
         * pieces in order, so "a##b##c" gives "a", "b" and "c", and a null description throws on
         * the split.
         */
        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
