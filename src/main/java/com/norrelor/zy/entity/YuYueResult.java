package com.norrelor.zy.entity;

/**
 * Reply of v1/BookingRiding. Only the status code (200, 0, 1, 202, 102, 101, ...) and message are
 * read.
 */
public class YuYueResult {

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
