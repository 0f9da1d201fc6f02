/*
 * Plain data holder for one cart line, filled by the cart screen from the shop's cart_list JSON
 * and handed to the cart list adapter and the cart action posts; it does no checking of its own.
 */
package com.peldatro.base.model;

/**
 * One cart line; selected is 1 when the line is ticked, else 0.
 */
public class ShoppingCar {

    private String id;
    private String goodsName;
    private String imageUrl;
    /**
     * Unit price as parsed with getDouble from goods_price; count is not applied to it here.
     */
    private double price;
    /**
     * Quantity from goods_num; the cart screen posts this value plus or minus one as the new
     * quantity.
     */
    private int count;
    private int selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
