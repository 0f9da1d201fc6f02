/*
 * Hosts the app's four-tab main screen: a bottom bar whose icons and labels are tinted by
 * selectTab, and a content area where showFragment keeps one fragment per tab and hides the
 * others. Taps on the bar go through onClick, which calls both methods and then setStatusBarStyle,
 * and the third and fourth tabs must first pass a LoginManager check. On start the activity reuses
 * fragments restored by the manager and opens on tab 1. It also asks the server for the latest
 * version, which may lead to a download offer, and listens for the "ZNExitSuccessBroadcast"
 * action, which returns the screen to tab 1.
 */
package com.raltania.raltania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltania.raltania.base.BaseActivity;
import com.raltania.raltania.category.view.CategoryFragment;
import com.raltania.raltania.home.view.HomeFragment;
import com.raltania.raltania.mine.Main.view.MineFragment;
import com.raltania.raltania.shoppingcar.view.ShoppingCarFragment;

import java.util.HashMap;

import net.raltania.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.AppInfo;
import unnamed.DarkStatusBarUtil;
import unnamed.LoginManager;
import unnamed.ResUtil;
import unnamed.StatusBarColorUtil;
import unnamed.StatusBarHelper;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.image_menu_one)
    private ImageView menuOneImage;

    @ViewInject(R.id.text_menu_one)
    private TextView menuOneText;

    @ViewInject(R.id.image_menu_two)
    private ImageView menuTwoImage;

    @ViewInject(R.id.text_menu_two)
    private TextView menuTwoText;

    @ViewInject(R.id.image_menu_three)
    private ImageView menuThreeImage;

    @ViewInject(R.id.text_menu_three)
    private TextView menuThreeText;

    @ViewInject(R.id.image_menu_four)
    private ImageView menuFourImage;

    @ViewInject(R.id.text_menu_four)
    private TextView menuFourText;

    /**
     * The four fragment fields start null. They are filled either from the manager after a
     * re-creation or lazily by showFragment, and null means that tab's fragment has not been added
     * yet.
     */
    private FragmentManager fragmentManager;
    private HomeFragment homeFragment = null;
    private CategoryFragment categoryFragment = null;
    private ShoppingCarFragment shoppingCarFragment = null;
    private MineFragment mineFragment = null;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while this activity
     * exists. Only the exit action is handled, and it runs the same three steps as tapping the
     * first tab.
     */
    BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getAction();
            switch (key) {
                case "ZNExitSuccessBroadcast":
                    selectTab(1);
                    showFragment(1);
                    setStatusBarStyle(true);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @ViewInject fields, which selectTab uses, so it must run before the first
        // selectTab call.
        x.view().inject(this);

        //fragment
        fragmentManager = getSupportFragmentManager();
        // After a re-creation the manager has brought back the tab fragments: they are reused, not
        // added again.
        for (android.support.v4.app.Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof HomeFragment) {
                homeFragment = (HomeFragment) fragment;
            } else if (fragment instanceof CategoryFragment) {
                categoryFragment = (CategoryFragment) fragment;
            } else if (fragment instanceof ShoppingCarFragment) {
                shoppingCarFragment = (ShoppingCarFragment) fragment;
            } else if (fragment instanceof MineFragment) {
                mineFragment = (MineFragment) fragment;
            }
        }
        // Tab 1 is the start tab, and the paired calls keep the bar and the content in agreement.
        // After a re-creation the restored fragments were picked up above, so showFragment hides
        // them and shows home instead of adding copies.
        selectTab(1);
        showFragment(1);

        StatusBarHelper.setStatusBar(this, true, R.color.transparent);

        // Only sends the request. Its result arrives later through the callback and may open an
        // update dialog.
        checkVersion();

        IntentFilter filter = new IntentFilter("ZNExitSuccessBroadcast");
        registerReceiver(exitReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
    }

    //选择导航button
    private void selectTab(int page) {
        //所有导航图片为灰色
        menuOneImage.setImageResource(R.drawable.tab_home);
        menuOneText.setTextColor(getResources().getColor(R.color.lightGrayColor));

        menuTwoImage.setImageResource(R.drawable.tab_cat);
        menuTwoText.setTextColor(getResources().getColor(R.color.lightGrayColor));

        menuThreeImage.setImageResource(R.drawable.tab_car);
        menuThreeText.setTextColor(getResources().getColor(R.color.lightGrayColor));

        menuFourImage.setImageResource(R.drawable.tab_mine);
        menuFourText.setTextColor(getResources().getColor(R.color.lightGrayColor));

        // The click listeners for the four bar layouts are attached here, so the first selectTab
        // call in onCreate is what makes the bar respond. Later calls set the same listener again.
        findViewById(R.id.layout_menu_one).setOnClickListener(this);
        findViewById(R.id.layout_menu_two).setOnClickListener(this);
        findViewById(R.id.layout_menu_three).setOnClickListener(this);
        findViewById(R.id.layout_menu_four).setOnClickListener(this);

        //根据点击位置，显示对应的导航按钮为主题色
        switch (page) {
            // All four tabs were reset to gray above, so at most one ends up highlighted. A page
            // outside 1 to 4 leaves every tab gray.
            case 1:
                menuOneImage.setImageResource(R.drawable.tab_home_select);
                menuOneText.setTextColor(getResources().getColor(R.color.mainColor));
                break;
            case 2:
                menuTwoImage.setImageResource(R.drawable.tab_cat_select);
                menuTwoText.setTextColor(getResources().getColor(R.color.mainColor));
                break;
            case 3:
                menuThreeImage.setImageResource(R.drawable.tab_car_select);
                menuThreeText.setTextColor(getResources().getColor(R.color.mainColor));
                break;
            case 4:
                menuFourImage.setImageResource(R.drawable.tab_mine_select);
                menuFourText.setTextColor(getResources().getColor(R.color.mainColor));
                break;
        }
    }

    //显示导航条对应的fragment
    private void showFragment(int page) {
        //开启一个Fragment事物
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //先隐藏掉所有Fragment
        if (homeFragment != null) {
            // Hiding rather than removing keeps each created fragment and its state alive between
            // switches. Null fields are skipped because those fragments were never added.
            transaction.hide(homeFragment);
        }
        if (categoryFragment != null) {
            transaction.hide(categoryFragment);
        }
        if (shoppingCarFragment != null) {
            transaction.hide(shoppingCarFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }

        //根据点击位置，显示对应的fragment
        switch (page) {
            // 首页
            case 1:
                // On a tab's first visit, a new fragment is added to R.id.content, which also
                // shows it. Later visits only show it again. The other three cases follow the same
                // pattern.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            // 分类
            case 2:
                if (categoryFragment == null) {
                    categoryFragment = new CategoryFragment();
                    transaction.add(R.id.content, categoryFragment);
                } else {
                    transaction.show(categoryFragment);
                }
                break;
            // 购物车
            case 3:
                if (shoppingCarFragment == null) {
                    shoppingCarFragment = new ShoppingCarFragment();
                    transaction.add(R.id.content, shoppingCarFragment);
                } else {
                    transaction.show(shoppingCarFragment);
                }
                break;
            // 我的
            case 4:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.content, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
            // Any other page commits a transaction that only hides, which leaves the content area
            // empty.
            default:
                break;
        }
        // 提交事务
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_menu_one:
                selectTab(1);
                showFragment(1);
                // Only the home tab passes true. Every other tab uses the black bar style.
                setStatusBarStyle(true);
                break;
            case R.id.layout_menu_two:
                selectTab(2);
                showFragment(2);
                setStatusBarStyle(false);
                break;
            case R.id.layout_menu_three:
                // checkLogin is called with false, and only a true result switches the tab,
                // fragment and status bar. Otherwise the current tab stays exactly as it was.
                if (LoginManager.getInstance().checkLogin(this, false)) {
                    selectTab(3);
                    showFragment(3);
                    setStatusBarStyle(false);
                }
                break;
            case R.id.layout_menu_four:
                if (LoginManager.getInstance().checkLogin(this, false)) {
                    selectTab(4);
                    showFragment(4);
                    setStatusBarStyle(false);
                }
                break;
        }
    }


    /**
     * true asks StatusBarHelper for a bar with the white color resource. false paints the bar
     * black through StatusBarColorUtil and then calls DarkStatusBarUtil.setDark.
     */
    private void setStatusBarStyle(boolean transparent) {
        if (transparent) {
            StatusBarHelper.setStatusBar(this, true, R.color.whiteColor);
        } else {
            StatusBarColorUtil.setColor(this, ResUtil.getColor(R.color.blackColor));
            DarkStatusBarUtil.setDark(this);
        }
    }


    private void checkVersion(){
        HashMap<String,String> params = new HashMap<>();
        // The version endpoint receives two form fields, is_ajax and type_id, both set to "1".
        params.put("is_ajax","1");
        params.put("type_id","1");
        ApiClient.post("Mobile/index/version", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String body, ApiResponse response) {

                try {
                    JSONObject version = (new JSONObject(body)).getJSONObject("result");
                    // The prompt is considered only when result.version is a JSON object, and any
                    // other value skips it. A missing key or field throws JSONException, which the
                    // empty catch drops, so malformed replies never show anything.
                    if (version.get("version") instanceof JSONObject) {
                        JSONObject info_v = version.getJSONObject("version");
                        final String version_num = info_v.getString("version_num");
                        final String download_url = info_v.getString("download_url");
                        String localVersion =  AppInfo.getVersionName();

                        // Compared part by part: "1.10.0" against "1.9.0" is positive, so the
                        // dialog shows. Equal versions never prompt.
                        if (compareVersion(version_num, localVersion) > 0 ) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("app有新版本啦");
                            builder.setMessage("是否前往下载？");
                            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The download button opens download_url through a browsable
                                    // VIEW intent. The negative button has a null listener, so it
                                    // only closes the dialog.
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    Uri uri = Uri.parse(download_url);
                                    intent.addCategory("android.intent.category.BROWSABLE");
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("不了", null);
                            builder.show();
                        }
                    }
                } catch (JSONException e) {

                }
            }

            // Failure and completion do nothing, so a failed check ends silently with no prompt.
            @Override
            public void onFailure(String info, ApiResponse response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /** Dot-separated parts in turn; of two number parts the longer is the larger. */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < x.length && i < y.length; i++) {
            // For each part, a difference in length decides first, and equal lengths fall back to
            // string order. For example, "10" against "9" gives 2 - 1 = 1, while "12" against "13"
            // have equal length and compareTo returns a negative value.
            int d = x[i].length() != y[i].length() ? x[i].length() - y[i].length() : x[i].compareTo(y[i]);
            if (d != 0) {
                return d;
            }
        }
        // When all shared parts match, the version with more parts is larger. "1.2.0" against
        // "1.2" returns 3 - 2 = 1, so a trailing ".0" counts as newer.
        return x.length - y.length;
    }

}
