package com.raltania.raltania;

import android.graphics.Color;
import android.widget.TextView;

import net.raltania.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends ShopCase {

    @Test
    public void startsOnTheHomeTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(activity.getResources().getColor(R.color.mainColor),
                ((TextView) activity.findViewById(R.id.text_menu_one)).getCurrentTextColor());
    }
}
