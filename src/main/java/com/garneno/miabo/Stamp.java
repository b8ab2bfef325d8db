package com.garneno.miabo;

import java.util.Calendar;
import java.util.TimeZone;

import unnamed.Tokenizer;

/**
 * A text stamp with a category and a timestamp.
 *
 */
public final class Stamp {
    private String text,  category;

    /**
     * The time of the stamp in milliseconds.
     */
    private long timestamp;


    public static Stamp parse(String category, String s) {
        Tokenizer tokenizer;

        if ((tokenizer = new Tokenizer (s, "|")).hasMoreElements()) {
            String sts = tokenizer.nextToken();
            if (tokenizer.hasMoreElements()) {
                String message = s.substring (sts.length() + 1);
                return new Stamp (category, message, Long.parseLong (sts));
            } else
                throw new IllegalArgumentException();
        }
        else throw new IllegalArgumentException();
    }


    private Stamp (String category, String message, long timestamp) {
        this.text = message;
        this.category = category;
        this.timestamp = timestamp;
    }


    /**
     * Constructs an empty stamp with the current time.
     *
     */
    public Stamp() {
        this("", "",
            Calendar.getInstance (TimeZone.getDefault()).getTime().getTime());
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String value) {
        category = value;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * Returns the internal string representation of the stamp.
     * The text element includes the timestamp and the text
     * separated by a '|' character.
     *
     */
    public final String toString() {
        return new StringBuffer().append(timestamp).append("|").append (text).toString();
    }
}
