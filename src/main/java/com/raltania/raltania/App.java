/*
 * Sets up process-wide services when the application starts: app info, toast colors, the JPush
 * client, and default header and footer factories for every SmartRefreshLayout.
 */
package com.raltania.raltania;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import net.raltania.R;

import unnamed.AppInfo;
import unnamed.ResUtil;
import unnamed.ToastUtil;

public class App extends Application {

    public static boolean enabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.init(this);

        ToastUtil.setBackgroundColor(ResUtil.getColor(R.color.lightBlackColor));
        ToastUtil.setTextColor(ResUtil.getColor(R.color.whiteColor));

        // Debug mode is set before init, so the push client starts with it already in effect.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // 设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs for each layout that needs a default header: it sets the layout's primary
                // colors to mainColor on white and returns a classic header with the last-refresh
                // time hidden.
                layout.setPrimaryColorsId(R.color.mainColor, android.R.color.white);
                ClassicsHeader header = new ClassicsHeader(context);
                header.setEnableLastTime(false);
                return header;
            }
        });
// 设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            // Layouts without their own footer get a classic footer with a drawable size of 20.
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20.0F);
            }
        });
    }
}
