package com.raltania.raltania.home.pingou.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.raltania.R;

import unnamed.ViewFinder;

/**
 * 本地拼购
 */

public class HomePingouActivity_ViewBinding implements Unbinder {
    private HomePingouActivity target;

    @UiThread
    public HomePingouActivity_ViewBinding(HomePingouActivity target, View source) {
        this.target = target;

        target.addressView = ViewFinder.findRequiredView(source, R.id.addressView, "field 'addressView'");
        target.addressText = ViewFinder.findRequiredViewAsType(source, R.id.addressText, "field 'addressText'", TextView.class);
        target.recycler = ViewFinder.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.refreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.loadfailView = ViewFinder.findRequiredView(source, R.id.loadfailview, "field 'loadfailView'");
    }

    @Override
    public void unbind() {
        HomePingouActivity target = this.target;
        // Unbind works once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the activity holding no view references after unbind.
        target.addressView = null;
        target.addressText = null;
        target.recycler = null;
        target.refreshLayout = null;
        target.loadfailView = null;
    }
}
