/*
 * Bean for one translation record. word and datalist go through accessors, while original_url,
 * translated_url and detail are public fields set directly.
 */
package com.fenvenex.xxyytjxxcd.fanyi;

/**
 * 翻译记录
 */
public class FanyiHis {
    public String original_url;
    public String translated_url;
    public String detail;
    private String word;
    private String datalist;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getDatalist() {
        return datalist;
    }

    public void setDatalist(String datalist) {
        this.datalist = datalist;
    }

}
