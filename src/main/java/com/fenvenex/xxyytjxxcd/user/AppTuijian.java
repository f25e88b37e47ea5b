/*
 * Bean wrapping a single content string, which is null until set.
 */
package com.fenvenex.xxyytjxxcd.user;

/**
 * 应用推荐/配置
 */
public class AppTuijian {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
