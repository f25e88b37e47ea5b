/*
 * Wraps a word list under the name datalist; the list stays null until set.
 */
package com.fenvenex.xxyytjxxcd.word;

import java.util.ArrayList;

/**
 * 单词列表结果
 */
public class NewWordObj {
    private ArrayList<Word> datalist;

    public ArrayList<Word> getDatalist() {
        return datalist;
    }

    public void setDatalist(ArrayList<Word> datalist) {
        this.datalist = datalist;
    }

}
