/*
 * Holds one page of saved words. page and total are kept as strings with no numeric parsing, and
 * words holds Word subclasses that each add a unit name.
 */
package com.fenvenex.xxyytjxxcd.word;

import java.util.List;

/**
 * 生词本结果
 */
public class FavResult {
    private String page;
    private String total;
    /**
     * Null until set; this class never creates an empty list, so readers must check for null
     * before iterating.
     */
    private List<WordsBean> words;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<WordsBean> getWords() {
        return words;
    }

    public void setWords(List<WordsBean> words) {
        this.words = words;
    }

    /**
     * A saved word: the word's own fields, plus the name of the unit it was saved in.
     */
    public static class WordsBean extends Word {
        private String unit_name;

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }
    }
}
