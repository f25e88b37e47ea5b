package com.fenvenex.xxyytjxxcd.word;

import java.util.List;

/**
 * 生词本结果
 */
public class FavResult {
    private String page;
    private String total;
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

    public static class WordsBean {
        private String id;
        private String dic_id;
        private String en;
        private String ipa;
        private String phonetic;
        private String pos;
        private String zh;
        private String textbook_zh;
        private String unit_name;
        private String book_id;
        private String unit_id;
        private String word_id;
        private String audio_uk;
        private String audio_us;
        private String image;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDic_id() {
            return dic_id;
        }

        public void setDic_id(String dic_id) {
            this.dic_id = dic_id;
        }

        public String getEn() {
            return en;
        }

        public void setEn(String en) {
            this.en = en;
        }

        public String getIpa() {
            return ipa;
        }

        public void setIpa(String ipa) {
            this.ipa = ipa;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public String getZh() {
            return zh;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

        public String getTextbook_zh() {
            return textbook_zh;
        }

        public void setTextbook_zh(String textbook_zh) {
            this.textbook_zh = textbook_zh;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public String getWord_id() {
            return word_id;
        }

        public void setWord_id(String word_id) {
            this.word_id = word_id;
        }

        public String getAudio_uk() {
            return audio_uk;
        }

        public void setAudio_uk(String audio_uk) {
            this.audio_uk = audio_uk;
        }

        public String getAudio_us() {
            return audio_us;
        }

        public void setAudio_us(String audio_us) {
            this.audio_us = audio_us;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

    }

}
