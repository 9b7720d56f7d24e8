package com.norrelor.zy.entity;

/**
 * Reply of v2/TwentyGetBicycle (claim the bike of the 20-ride offer): status and message only.
 */
public class TwentyGetBicycleResult {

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
