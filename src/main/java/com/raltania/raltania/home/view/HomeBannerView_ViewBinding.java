/*
 * Finds the three HomeBannerView child views by id in the inflated layout and assigns them to the
 * view's fields, then clears those fields on unbind. findRequiredViewAsType throws if a view is
 * missing or has another type. unbind works only once, because a second call finds the target
 * already cleared and throws.
 */
package com.raltania.raltania.home.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youth.banner.Banner;

import net.raltania.R;

public class HomeBannerView_ViewBinding implements Unbinder {
  private HomeBannerView target;

  @UiThread
  public HomeBannerView_ViewBinding(HomeBannerView target, View source) {
    this.target = target;

    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.homebanner, "field 'homeBanner'", Banner.class);
    target.tabContainer = Utils.findRequiredViewAsType(source, R.id.tabContainer, "field 'tabContainer'", LinearLayout.class);
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tabview, "field 'tabView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HomeBannerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeBanner = null;
    target.tabContainer = null;
    target.tabView = null;
  }
}
