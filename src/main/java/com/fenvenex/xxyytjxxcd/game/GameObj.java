/*
 * Tile in the matching game, holding the strings en, zh and type and the three flags if_show,
 * if_select and if_right.
 */
package com.fenvenex.xxyytjxxcd.game;

/**
 * 连连看的一块
 */
public class GameObj {
    private String en;
    private String zh;
    private String type;
    /**
     * The flags are Boolean objects that start null, so unboxing an unset flag in a condition
     * throws NullPointerException; set all three when building a tile.
     */
    private Boolean if_show;
    private Boolean if_select;
    private Boolean if_right;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getIf_show() {
        return if_show;
    }

    public void setIf_show(Boolean if_show) {
        this.if_show = if_show;
    }

    public Boolean getIf_select() {
        return if_select;
    }

    public void setIf_select(Boolean if_select) {
        this.if_select = if_select;
    }

    public Boolean getIf_right() {
        return if_right;
    }

    public void setIf_right(Boolean if_right) {
        this.if_right = if_right;
    }

}
