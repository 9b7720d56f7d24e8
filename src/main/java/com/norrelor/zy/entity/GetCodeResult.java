package com.norrelor.zy.entity;

/**
 * Reply whose data is a single string: SMS code, password, nickname and ID calls, the agreement URL
 * of GetInformationUrl, the lock MAC of GetMac, or the new avatar URL of the upload.
 */
public class GetCodeResult {

    private String data;
    private int status;
    private String message;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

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
