/*
 * Holds the praise reply, whose data is a single boolean flag next to the status and message.
 */
package com.norrelor.zy.entity;

/**
 * Reply of v1/AddPraise: data is true when the praise was recorded.
 */
public class ZanResult {

    private int status;
    private String message;
    /**
     * A primitive boolean, so a reply with no data reads as false, the same as a refused praise.
     */
    private boolean data;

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

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
