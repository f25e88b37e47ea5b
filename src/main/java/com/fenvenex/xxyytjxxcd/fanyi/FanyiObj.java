/*
 * Bean wrapping a single datalist string, which is null until set.
 */
package com.fenvenex.xxyytjxxcd.fanyi;

/**
 * 翻译结果
 */
public class FanyiObj {
    private String datalist;

    public String getDatalist() {
        return datalist;
    }

    public void setDatalist(String datalist) {
        this.datalist = datalist;
    }

}
