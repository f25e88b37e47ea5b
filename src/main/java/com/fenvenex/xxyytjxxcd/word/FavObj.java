/*
 * Carries the outcome of an operation as an int error code and a message; nothing here decides
 * which codes mean success.
 */
package com.fenvenex.xxyytjxxcd.word;

/**
 * 生词操作结果
 */
public class FavObj {
    private int error;
    private String msg;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
