/*
 * Holds only the status/message envelope, so any other key in the four replies is dropped; status
 * stays 0 and message null when absent.
 */
package com.norrelor.zy.entity;

/**
 * Status/message reply shared by v1/StartRiding, v1/ReportTrouble, v1/ReportCloseTocker and
 * v3/NoteForDangDang.
 */
public class StartRidingResult {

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
