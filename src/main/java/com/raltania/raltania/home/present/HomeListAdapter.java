/*
 * Binds SpecialItem entries to list rows with two layouts chosen by the row's view type. Type 1
 * rows show a name and an image, type 2 rows show only the image, and in both Picasso loads the
 * picture from the item's image value.
 */
package com.raltania.raltania.home.present;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.raltania.R;

import unnamed.SpecialItem;

public class HomeListAdapter extends BaseMultiItemQuickAdapter<SpecialItem,BaseViewHolder>{

    public HomeListAdapter(List<SpecialItem> data) {
        super(data);
        // These two type numbers are the same ones convert switches on, so a row's view type picks
        // both its layout and how it is filled.
        addItemType(1, R.layout.home_itemhasname);
        addItemType(2, R.layout.home_item);
    }


    @Override
    public void convert(BaseViewHolder helper, SpecialItem item) {
        // A view type other than 1 or 2 matches no case, and the row is left unfilled.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.textView,item.getName());
                ImageView imageView = helper.getView(R.id.imageView);
                Picasso.get().load(item.getImage()).into(imageView);
                break;
            case 2:
                imageView = helper.getView(R.id.imageView);
                Picasso.get().load(item.getImage()).into(imageView);
                break;
        }
    }
}
