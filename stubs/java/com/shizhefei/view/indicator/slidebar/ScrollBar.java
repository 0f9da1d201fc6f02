// Stand-in for shizhefei ViewPagerIndicator's ScrollBar: what draws the bar under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {

    enum Gravity {
        BOTTOM
    }

    // tabLeft/tabRight: the selected tab's edges; bottom: the indicator's bottom edge
    void draw(Canvas canvas, int tabLeft, int tabRight, int bottom);
}
