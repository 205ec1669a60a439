package com.weldelin.flipmea.ui;

/**
 * One trading idea of the "more" list: its date and its message text.
 */
public class TradIdeaMoreObj {
    private String date;
    private String message;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
