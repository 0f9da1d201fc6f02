package com.raltania.raltania.home.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.youth.banner.Banner;

import net.raltania.R;

import unnamed.ViewUtils;

public class HomeBannerView_ViewBinding implements Unbinder {
  private HomeBannerView target;

  @UiThread
  public HomeBannerView_ViewBinding(HomeBannerView target, View source) {
    this.target = target;

    target.homeBanner = ViewUtils.findView(source, R.id.homebanner, "field 'homeBanner'", Banner.class);
    target.tabContainer = ViewUtils.findView(source, R.id.tabContainer, "field 'tabContainer'", LinearLayout.class);
    target.tabView = ViewUtils.findView(source, R.id.tabview, "field 'tabView'", FrameLayout.class);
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
