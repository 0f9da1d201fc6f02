package com.raltania.raltania.base;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import net.raltania.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Sets the text of the title bar (layout title_bar) that the screen's layout includes.
     */
    public void setTopTitle(String title) {
        ((TextView) findViewById(R.id.titleText)).setText(title);
    }
}
