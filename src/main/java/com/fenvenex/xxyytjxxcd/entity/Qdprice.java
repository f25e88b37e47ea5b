/*
 * Price bean holding price and sale_price as strings, so callers must parse them before doing
 * arithmetic.
 */
package com.fenvenex.xxyytjxxcd.entity;

/**
 * 价格
 */
public class Qdprice {
    private String price;
    private String sale_price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

}
