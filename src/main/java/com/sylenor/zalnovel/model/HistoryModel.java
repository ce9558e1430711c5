package com.sylenor.zalnovel.model;

/**
 * One saved calculation: its text ("expression=result") and its date, epoch milliseconds as a
 * string.
 */
public class HistoryModel {
    private String text;
    private String date;

    public HistoryModel(String text, String date) {
        this.text = text;
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
