/*
 * Stores one order as six strings with no conversion; the amount, pay type and status are only
 * interpreted where UserOrderActivity's adapter formats a row.
 */
package com.fenvenex.xxyytjxxcd.user;

/**
 * 订单
 * 旧用户 myorder 返回这些键的对象数组; 新用户 getpays 的行按位置对应同样的字段(见 UserOrderActivity)
 */
public class UserOrder {
    /**
     * Shown verbatim after the order-number label in the list row.
     */
    private String out_trade_no;
    private String book_name;
    //金额, 单位分
    private String total_fee;
    //支付方式: wx 微信, ali 支付宝
    private String pay_type;
    private String time;
    //状态: 1 已支付, 其它 未支付
    private String status;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    /**
     * Returned as text; the adapter parses it as an int of fen, so "1990" shows as ￥19.90 and a
     * null or non-numeric value shows as ￥0.00.
     */
    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
