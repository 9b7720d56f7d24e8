package com.norrelor.zy.entity;

/**
 * Reply of CheckPromoCode (redeem an offer code): status and message only.
 */
public class CheckPromoCodeResult {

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
