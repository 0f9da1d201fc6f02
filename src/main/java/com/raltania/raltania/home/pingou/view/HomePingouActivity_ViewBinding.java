/*
 * Connects HomePingouActivity's five view fields to the views found by id in source, failing on
 * any view that is absent or of the wrong type. unbind sets the same fields back to null.
 */
package com.raltania.raltania.home.pingou.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.raltania.R;

/**
 * 本地拼购
 */

public class HomePingouActivity_ViewBinding implements Unbinder {
    private HomePingouActivity target;

    @UiThread
    public HomePingouActivity_ViewBinding(HomePingouActivity target, View source) {
        this.target = target;

        // Each lookup names its field in the error message, so a missing view is reported by field
        // name.
        target.addressView = Utils.findRequiredView(source, R.id.addressView, "field 'addressView'");
        target.addressText = Utils.findRequiredViewAsType(source, R.id.addressText, "field 'addressText'", TextView.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.loadfailView = Utils.findRequiredView(source, R.id.loadfailview, "field 'loadfailView'");
    }

    @Override
    public void unbind() {
        HomePingouActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addressView = null;
        target.addressText = null;
        target.recycler = null;
        target.refreshLayout = null;
        target.loadfailView = null;
    }
}
