/*
 * Binds ShoppingCar items into rows of the shoppingcar_item layout for a BaseQuickAdapter list.
 * For each row the base adapter calls convert, which defers to bindItem to fill in the name,
 * price, count, selection icon and image and to attach the click handlers. Taps on delete, select,
 * plus and minus are passed with the row's item to an optional ItemActionListener. The adapter
 * itself changes no item.
 */
package com.raltania.raltania.shoppingcar.present;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldatro.base.model.ShoppingCar;

import java.util.List;

import net.raltania.R;

import unnamed.AppRouter;
import unnamed.AppStrings;

public class ShoppingCarAdapter extends BaseQuickAdapter<ShoppingCar, BaseViewHolder>{

    /**
     * Read when a tap happens, so a listener set after the rows are bound still receives their
     * taps. While it is null, taps are ignored.
     */
    private ItemActionListener listener;

    @Override
    protected void convert(BaseViewHolder helper, ShoppingCar item) {
        bindItem(helper, item);
    }

    public ShoppingCarAdapter(List<ShoppingCar> data) {
        super(R.layout.shoppingcar_item, data);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Handlers are attached again on every bind, so the buttons of a recycled row always refer to
     * the item it currently shows.
     */
    protected void bindItem(BaseViewHolder helper, final ShoppingCar item) {

        helper.setText(R.id.goodsnameText, item.getGoodsName());
        helper.setText(R.id.priceText, AppStrings.formatPrice(item.getPrice()));
        // The count is turned into a string because BaseViewHolder.setText with an int would treat
        // it as a string resource ID.
        helper.setText(R.id.countText, item.getCount() + "");
        ImageView selectImgView = helper.getView(R.id.selectImgView);
        // Only a selected value of 1 shows the checked icon. Every other value shows the unchecked
        // one.
        if(item.getSelected() == 1){
            selectImgView.setImageResource(R.drawable.icon_selected);
        }else {

            selectImgView.setImageResource(R.drawable.icon_select);
        }
        ImageView imageView = helper.getView(R.id.imageView);
        AppRouter.loadImage(imageView, item.getImageUrl());
        helper.getView(R.id.deleteView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(listener != null){
                    listener.onDelete(item);
                }
            }
        });
        helper.getView(R.id.selectView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(listener != null){
                    listener.onSelect(item);
                }
            }
        });
        helper.getView(R.id.plusView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(listener != null){
                    listener.onIncrease(item);
                }
            }
        });
        helper.getView(R.id.minusView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(listener != null){
                    listener.onDecrease(item);
                }
            }
        });
    }

    public interface ItemActionListener {

        void onSelect(ShoppingCar shoppingCar);

        void onDelete(ShoppingCar shoppingCar);

        void onIncrease(ShoppingCar shoppingCar);

        void onDecrease(ShoppingCar shoppingCar);
    }
}
