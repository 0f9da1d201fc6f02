// Stand-in for shizhefei ViewPagerIndicator's OnTransitionTextListener: colours tab texts, selected vs unselected.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.ScrollIndicatorView;

public class OnTransitionTextListener implements ScrollIndicatorView.OnTransitionListener {
    private int selectedColor;
    private int unselectedColor;

    public OnTransitionTextListener setColor(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        return this;
    }

    @Override
    public void onTransition(View tab, int position, boolean selected) {
        TextView text = findText(tab);
        if (text != null) {
            // The colour switches outright here, while the library's listener blends the two
            // colours by how far the swipe has got.
            text.setTextColor(selected ? selectedColor : unselectedColor);
        }
    }

    private TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
