/*
 * Holds one goods entry as five Strings: title, price, cover, stock and sells. None of them is
 * parsed or checked, so stock and sells stay as text and are null until their setters run.
 */
package com.hh85.mamaquan.data;

public class GoodsData {
    private String title;
    private String price;
    private String cover;
    private String stock;
    private String sells;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getSells() {
        return sells;
    }

    public void setSells(String sells) {
        this.sells = sells;
    }
}
