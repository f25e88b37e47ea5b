/*
 * Version bean holding version_code, info and open_qq_url.
 */
package com.fenvenex.xxyytjxxcd.user;

/**
 * 版本信息
 */
public class AppVersion {
    /**
     * An Integer, so it is null when absent; comparing it to an int unboxes it and throws on null.
     */
    private Integer version_code;
    private String info;
    private String open_qq_url;

    public Integer getVersion_code() {
        return version_code;
    }

    public void setVersion_code(Integer version_code) {
        this.version_code = version_code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getOpen_qq_url() {
        return open_qq_url;
    }

    public void setOpen_qq_url(String open_qq_url) {
        this.open_qq_url = open_qq_url;
    }

}
