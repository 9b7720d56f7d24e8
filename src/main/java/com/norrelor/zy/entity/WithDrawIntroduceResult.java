package com.norrelor.zy.entity;

/**
 * Reply of v2/WithDrawIntroduce and v2/CityWithDrawIntroduce: the withdrawal rules as one text
 * ("data"; lines separated by "\n") that the withdrawal screens show as given.
 */
public class WithDrawIntroduceResult {

    private int status;
    private String message;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
