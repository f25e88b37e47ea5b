/*
 * Plain bean with two string properties, payInfo and out_trade_no, read and written through its
 * getters and setters.
 */
package com.fenvenex.xxyytjxxcd.alipay;

/**
 * 支付宝下单结果
 */
public class PayMian {
    private String payInfo;
    private String out_trade_no;

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

}
