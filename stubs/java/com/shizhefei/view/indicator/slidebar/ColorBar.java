// Stand-in for shizhefei ViewPagerIndicator's ColorBar: a plain coloured bar centred under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar implements ScrollBar {
    private final Paint paint = new Paint();
    private final int height;
    private int width; // 0: as wide as the tab

    public ColorBar(Context context, int color, int height, Gravity gravity) {
        paint.setColor(color);
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void draw(Canvas canvas, int tabLeft, int tabRight, int bottom) {
        int w = width > 0 ? width : tabRight - tabLeft;
        int left = (tabLeft + tabRight - w) / 2;
        canvas.drawRect(left, bottom - height, left + w, bottom, paint);
    }
}
