package com.norrelor.zy.entity;

/**
 * Reply of v2/VefityForUpdate (SMS code check before resetting the pay password): status and
 * message only.
 */
public class VefityForUpdateResult {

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
