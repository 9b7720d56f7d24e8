package com.norrelor.zy.entity;

/**
 * Reply of ConsumingYiQuan (exchange vouchers for a product): status and message only.
 */
public class ConsumingYiQuanResult {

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
