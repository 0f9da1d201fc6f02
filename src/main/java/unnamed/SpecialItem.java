package unnamed;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A home list entry; its item type picks the row layout in HomeListAdapter.
 */
public class SpecialItem extends AdInfo implements MultiItemEntity {

    private int itemType;
    private String image;

    public SpecialItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
