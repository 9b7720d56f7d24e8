package com.norrelor.zy.entity;

/**
 * Reply of HasRiding and HasBooking: data is true while a ride or a booking is active.
 */
public class BookingResult {

    private boolean data;
    private int status;
    private String message;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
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
