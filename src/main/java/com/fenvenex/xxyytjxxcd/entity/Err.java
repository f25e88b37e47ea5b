/*
 * Bean with two string properties, error and msg, for an error reply; both stay null until set.
 */
package com.fenvenex.xxyytjxxcd.entity;

/**
 * 错误信息
 */
public class Err {
    private String error;
    private String msg;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
