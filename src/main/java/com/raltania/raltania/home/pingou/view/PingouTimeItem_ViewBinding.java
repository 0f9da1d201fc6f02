/*
 * Connects PingouTimeItem's mainView and scrollView to views found by id in source, failing if
 * either is absent or of another type. unbind sets both back to null.
 */
package com.raltania.raltania.home.pingou.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.raltania.R;

/**
 * 本地拼购时间item
 */

public class PingouTimeItem_ViewBinding implements Unbinder {
    private PingouTimeItem target;

    @UiThread
    public PingouTimeItem_ViewBinding(PingouTimeItem target, View source) {
        this.target = target;

        target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", HorizontalScrollView.class);
    }

    @Override
    public void unbind() {
        PingouTimeItem target = this.target;
        // Throws on a second unbind, because target is cleared after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainView = null;
        target.scrollView = null;

    }
}
