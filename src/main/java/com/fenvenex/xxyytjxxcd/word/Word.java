/*
 * Holds one word entry with spelling, pronunciation, meanings, word forms, audio and image
 * references, usage notes, examples and exercises. Every text value is a String with no parsing or
 * defaults, so any field may be null. Two kinds of field sit side by side: private fields with
 * getters and setters, and public fields with no accessors that must be read and written directly.
 * WordLRActivity reads en, ipa or phonetic, textbook_zh or zh, and the UK or US audio fields to
 * show and play a word.
 */
package com.fenvenex.xxyytjxxcd.word;

import java.util.List;

/**
 * 单词
 */
public class Word {
    /**
     * For a new user WordLRActivity builds the playback address as audio_uk_url + "&filename=" +
     * audio_uk and passes it through the application proxy; the US pair is combined the same way.
     */
    public String image_url;
    public String audio_uk_url;
    public String audio_us_url;
    public String audio_zh_url;
    /**
     * Public without accessors, like the url fields above; nothing in this class sets or reads
     * them.
     */
    public String favbookname;
    public String favunitname;
    public String favtime;
    /**
     * All ids are strings, so comparisons need equals and no numeric range is enforced.
     */
    private String id;
    private String book_id;
    private String unit_id;
    private String word_id;
    private String dic_id;
    /**
     * WordLRActivity shows this on the first line, with null shown as empty.
     */
    private String en;
    /**
     * WordLRActivity shows ipa when it is non-empty and falls back to phonetic otherwise.
     */
    private String ipa;
    private String phonetic;
    private String pos;
    /**
     * WordLRActivity prefers a non-empty textbook_zh and falls back to zh.
     */
    private String zh;
    private String textbook_zh;
    /**
     * Preferred over audio_us for playback. An old user plays this value itself as the data
     * source; a new user sends it as the filename parameter after audio_uk_url.
     */
    private String audio_uk;
    private String audio_us;
    /**
     * WordLRActivity chooses only between audio_uk and audio_us; audio_zh is never read there.
     */
    private String audio_zh;
    private String image;
    private String plural;
    private String simple_past;
    private String past_participle;
    private String comparative;
    private String superlative;
    private String difference;
    private String antonym;
    private String synonym;
    private String homonym;
    private String collocation;
    private String yongfa;
    private String spelling;
    private String more;
    private String note;
    /**
     * Stored as a primitive boolean, so it reads false until set, never null.
     */
    private boolean if_fav;
    /**
     * The three lists are null until set; no empty default is created.
     */
    private List<ExampleBean> example;
    private List<ExampleBean> textbook_example;
    private List<ExercisesBean> exercises;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAudio_zh() {
        return audio_zh;
    }

    public void setAudio_zh(String audio_zh) {
        this.audio_zh = audio_zh;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPlural() {
        return plural;
    }

    public void setPlural(String plural) {
        this.plural = plural;
    }

    public String getSimple_past() {
        return simple_past;
    }

    public void setSimple_past(String simple_past) {
        this.simple_past = simple_past;
    }

    public String getPast_participle() {
        return past_participle;
    }

    public void setPast_participle(String past_participle) {
        this.past_participle = past_participle;
    }

    public String getComparative() {
        return comparative;
    }

    public void setComparative(String comparative) {
        this.comparative = comparative;
    }

    public String getSuperlative() {
        return superlative;
    }

    public void setSuperlative(String superlative) {
        this.superlative = superlative;
    }

    public String getDifference() {
        return difference;
    }

    public void setDifference(String difference) {
        this.difference = difference;
    }

    public String getAntonym() {
        return antonym;
    }

    public void setAntonym(String antonym) {
        this.antonym = antonym;
    }

    public String getSynonym() {
        return synonym;
    }

    public void setSynonym(String synonym) {
        this.synonym = synonym;
    }

    public String getHomonym() {
        return homonym;
    }

    public void setHomonym(String homonym) {
        this.homonym = homonym;
    }

    public String getCollocation() {
        return collocation;
    }

    public void setCollocation(String collocation) {
        this.collocation = collocation;
    }

    public String getYongfa() {
        return yongfa;
    }

    public void setYongfa(String yongfa) {
        this.yongfa = yongfa;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Uses the is prefix for a boolean getter, so JavaBean-style lookups still see the property as
     * if_fav.
     */
    public boolean isIf_fav() {
        return if_fav;
    }

    public void setIf_fav(boolean if_fav) {
        this.if_fav = if_fav;
    }

    public List<ExampleBean> getExample() {
        return example;
    }

    public void setExample(List<ExampleBean> example) {
        this.example = example;
    }

    public List<ExampleBean> getTextbook_example() {
        return textbook_example;
    }

    public void setTextbook_example(List<ExampleBean> textbook_example) {
        this.textbook_example = textbook_example;
    }

    public List<ExercisesBean> getExercises() {
        return exercises;
    }

    public void setExercises(List<ExercisesBean> exercises) {
        this.exercises = exercises;
    }

    /**
     * Mirrors Word's split: public mp3_url and mp3_zh_url fields with no accessors sit beside
     * private mp3 and mp3_zh values that have getters and setters.
     */
    public static class ExampleBean {
        public String mp3_url;
        public String mp3_zh_url;
        private String en;
        private String zh;
        private String mp3;
        private String mp3_zh;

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

        public String getMp3() {
            return mp3;
        }

        public void setMp3(String mp3) {
            this.mp3 = mp3;
        }

        public String getMp3_zh() {
            return mp3_zh;
        }

        public void setMp3_zh(String mp3_zh) {
            this.mp3_zh = mp3_zh;
        }

    }

    /**
     * Every exercise field, including type, is a String; this class does no parsing or validation
     * of them.
     */
    public static class ExercisesBean {
        private String type;
        private String question;
        private String question_en;
        private String question_zh;
        private String media;
        /**
         * items is a single String, not a list; any splitting into choices has to happen wherever
         * it is read.
         */
        private String items;
        private String answer;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQuestion_en() {
            return question_en;
        }

        public void setQuestion_en(String question_en) {
            this.question_en = question_en;
        }

        public String getQuestion_zh() {
            return question_zh;
        }

        public void setQuestion_zh(String question_zh) {
            this.question_zh = question_zh;
        }

        public String getMedia() {
            return media;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public String getItems() {
            return items;
        }

        public void setItems(String items) {
            this.items = items;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

    }

}
