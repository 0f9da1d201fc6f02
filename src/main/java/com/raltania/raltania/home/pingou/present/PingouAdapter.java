/*
 * Binds group-buy products into rows of the pingou_goods_item layout through BaseQuickAdapter,
 * which calls convert once for each row it binds, with that row's product.
 */
package com.raltania.raltania.home.pingou.present;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.raltania.R;

import unnamed.AppRouter;
import unnamed.AppStrings;
import unnamed.PingouProduct;

/**
 * One row per group-buy product: image, name, group price and shop price.
 */
public class PingouAdapter extends BaseQuickAdapter<PingouProduct, BaseViewHolder> {

    public PingouAdapter(List<PingouProduct> data) {
        super(R.layout.pingou_goods_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PingouProduct item) {
        ImageView imageView = (ImageView) helper.getView(R.id.imageView);
        // loadImage does nothing for a null or empty URL; other URLs are resolved against
        // DomainUrl.
        AppRouter.loadImage(imageView, item.getImageUrl());
        helper.setText(R.id.nameText, item.getGoodsName());
        // Prices are long values; formatPrice shows them with two decimals, so 99 becomes ¥99.00.
        helper.setText(R.id.promPriceText, AppStrings.formatPrice(item.getPromPrice()));
        helper.setText(R.id.shopPriceText, AppStrings.formatPrice(item.getShopPrice()));
    }
}
