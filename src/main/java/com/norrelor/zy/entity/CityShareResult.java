package com.norrelor.zy.entity;

/**
 * Reply of CityShare. No screen calls it, so only status and message are modelled.
 */
public class CityShareResult {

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
