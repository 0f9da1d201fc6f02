/*
 * Data holder for one group-buy product: the name, image URL and two prices that PingouAdapter
 * binds into a row, plus an id and a link that the adapter does not show.
 */
package unnamed;

/**
 * One group-buy product of a time slot.
 */
public class PingouProduct {

    private String goodsId;
    private String goodsName;
    private String imageUrl;
    /**
     * Prices are whole long values; AppStrings.formatPrice shows them with two decimals, so 120
     * becomes ¥120.00.
     */
    private long promPrice;
    private long shopPrice;
    private String goodsLink;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public long getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(long promPrice) {
        this.promPrice = promPrice;
    }

    public long getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(long shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getGoodsLink() {
        return goodsLink;
    }

    public void setGoodsLink(String goodsLink) {
        this.goodsLink = goodsLink;
    }
}
