/*
 * Holds two strings, a double rate and an int index_ as plain fields with getters and setters and
 * no logic; rate and index_ stay 0 until set, and the strings stay null.
 */
package com.fenvenex.xxyytjxxcd.word;

public class Stt {
    private String out_text;
    private double rate;
    private String in_text;
    private int index_;
    public String getOut_text() {
        return out_text;
    }

    public void setOut_text(String out_text) {
        this.out_text = out_text;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getIn_text() {
        return in_text;
    }

    public void setIn_text(String in_text) {
        this.in_text = in_text;
    }

    public int getIndex_() {
        return index_;
    }

    public void setIndex_(int index_) {
        this.index_ = index_;
    }
}
