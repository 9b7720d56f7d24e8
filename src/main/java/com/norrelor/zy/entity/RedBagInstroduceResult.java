/*
 * Holds the decoded red-packet rules: the envelope and one text field split by "*".
 */
package com.norrelor.zy.entity;

/**
 * Reply of v2/RedBagInstroduce: the red-packet bike rules text.
 */
public class RedBagInstroduceResult {

    private int status;
    private String message;
    /**
     * Null when the reply lacks a data key; check it before reading the text.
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
     * Rules text.
     */
    public static class DataBean {

        /**
         * Three or more parts separated by "*".
         */
        private String instroduce;

        /**
         * String.split takes a regex, so split on "\\*": "a*b*c" yields three parts, while a bare
         * "*" throws PatternSyntaxException.
         */
        public String getInstroduce() {
            return instroduce;
        }

        public void setInstroduce(String instroduce) {
            this.instroduce = instroduce;
        }
    }
}
