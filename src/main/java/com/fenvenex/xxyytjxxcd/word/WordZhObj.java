/*
 * Holds a list of entries, each an English word with its Chinese meaning and a word_in_unit_id;
 * the list is null until it is set, and the getter returns the same list without a copy.
 */
package com.fenvenex.xxyytjxxcd.word;

import java.util.ArrayList;

/**
 * 中文查词结果
 */
public class WordZhObj {
    private ArrayList<ZhBean> datalist;

    public ArrayList<ZhBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(ArrayList<ZhBean> datalist) {
        this.datalist = datalist;
    }

    public static class ZhBean {
        /**
         * A public field with no accessor, unlike en and zh.
         */
        public String word_in_unit_id;
        private String en;
        private String zh;

        public String getEn() {
            return en;
        }

        public void setEn(String en) {
            this.en = en;
        }

        public String getZh() {
            return zh;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

    }

}
