/*
 * Holds one letter's words as a List of Word, which is null until setDatalist is called.
 */
package com.fenvenex.xxyytjxxcd.zm;

import com.fenvenex.xxyytjxxcd.word.Word;
import java.util.List;

/**
 * 按字母的单词列表
 */
public class Zmword {
    private List<Word> datalist;

    public List<Word> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<Word> datalist) {
        this.datalist = datalist;
    }

}
