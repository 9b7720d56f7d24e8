package com.norrelor.zy.entity;

/**
 * Reply of v1/GetOrderById. No caller reads a payload, so only the status/message envelope is kept.
 */
public class OrderDetailResult {

    private int status;
    private String message;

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
}
