package com.norrelor.zy.entity;

/**
 * Reply of v2/GetAppVersion and v2/GetAndroidVersion. No caller reads a payload, so only the
 * status/message envelope is kept.
 */
public class UpMSGResult {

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
