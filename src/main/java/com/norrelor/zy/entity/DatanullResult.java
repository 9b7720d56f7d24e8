package com.norrelor.zy.entity;

/**
 * Reply of YiQuanForScanning (voucher transfer by scan): status and message only.
 */
public class DatanullResult {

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
