/*
 * Holds one order as four Strings: orderID, shijian, address and zhuangtai. address is a single
 * text field here, not a MyAddressData, and no field is checked or converted on the way in or out.
 */
package com.hh85.mamaquan.data;

public class OrderData {
    private String orderID;
    private String shijian;
    private String address;
    private String zhuangtai;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getShijian() {
        return shijian;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZhuangtai() {
        return zhuangtai;
    }

    public void setZhuangtai(String zhuangtai) {
        this.zhuangtai = zhuangtai;
    }
}
