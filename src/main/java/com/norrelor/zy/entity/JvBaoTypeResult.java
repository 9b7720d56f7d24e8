/*
 * Holds the GetRepairList reply: a status, a message and a list of DataBean types, each an int id
 * with a description text. The accessors only read and write their fields.
 */
package com.norrelor.zy.entity;

import java.util.List;

/**
 * Reply of GetRepairList: the problem types a report can pick.
 */
public class JvBaoTypeResult {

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
     * One problem type.
     */
    public static class DataBean {

        /**
         * id reads 0 when unset, so an entry with id 0 cannot be told apart from one that the
         * reply left without an id.
         */
        private int id;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
