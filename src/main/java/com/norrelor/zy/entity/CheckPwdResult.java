package com.norrelor.zy.entity;

/**
 * Reply of CheckPwd (payment password check): status and message only.
 */
public class CheckPwdResult {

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
