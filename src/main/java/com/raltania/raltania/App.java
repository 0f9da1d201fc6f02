package com.raltania.raltania;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import net.raltania.R;

import unnamed.ColorUtil;
import unnamed.ToastUtil;
import unnamed.gy;
import unnamed.gz;
import unnamed.hd;
import unnamed.he;
import unnamed.hh;

/**
 * Process-wide setup that runs once, before any activity is created.
 */
public class App extends Application {

    public static boolean enabled = true;

    @Override
    public void onCreate() {
        super.onCreate();

        // These colours apply to every toast shown from here on.
        ToastUtil.setBackgroundColor(ColorUtil.getColor(R.color.lightBlackColor));
        ToastUtil.setTextColor(ColorUtil.getColor(R.color.whiteColor));

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // 设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new gz() {
            @Override
            public he a(Context context, hh layout) {
                // Every default header also passes mainColor and white to the layout it belongs
                // to.
                layout.c(R.color.mainColor, android.R.color.white);
                ClassicsHeader header = new ClassicsHeader(context);
                header.a(false);
                return header;
            }
        });
// 设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new gy() {
            @Override
            public hd a(Context context, hh layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).a(20.0F);
            }
        });
    }
}
