/*
 * Holds the parsed reply of a city partner upgrade-rule request: a status code, a message and one
 * DataBean whose name and rules are plain strings. The class only stores values, so any splitting
 * or checking of the rules text happens wherever getRules is read.
 */
package com.norrelor.zy.entity;

/**
 * Reply of v2/UpRuleForCity: the partner upgrade level name and its rules.
 */
public class UpRuleForCityResult {

    private int status;
    private String message;
    /**
     * Stays null until setData is called or a parser fills it, so callers must check it before
     * reading the name or rules.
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
     * Level name and rules.
     */
    public static class DataBean {

        private String name;
        /**
         * Rules separated by "@".
         */
        private String rules;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRules() {
            return rules;
        }

        /**
         * Stored exactly as given, with no splitting on "@", so an empty or null text reaches the
         * caller unchanged.
         */
        public void setRules(String rules) {
            this.rules = rules;
        }
    }
}
