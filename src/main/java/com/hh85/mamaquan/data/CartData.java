/*
 * Holds one cart line as four Strings: title, cover, price and number. price and number stay as
 * text, so a caller must parse them before doing any arithmetic with them.
 */
package com.hh85.mamaquan.data;

public class CartData {
    private String title;
    private String cover;
    private String price;
    private String number;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
