/*
 * Builds the home screen's top bar and category pager. When the view is created it injects its
 * views, wires the bar's click handlers, requests the navigation list, asks for location, and
 * registers for city-change broadcasts. The navigation response becomes navItems, led by a fixed
 * home tab, plus a same-sized pageFragments list of placeholders, and the pager adapter creates
 * pages lazily, swapping each placeholder for its fragment. The city label changes either from a
 * CHANGECITY broadcast or from reverse-geocoding the first location fix, and onDestroy unregisters
 * the receiver and stops location updates.
 */
package com.raltania.raltania.home.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltania.raltania.home.citylist.model.CityInfoBean;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.raltania.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AdInfo;
import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.AppRouter;
import unnamed.CityDataLoader;
import unnamed.DensityUtil;
import unnamed.LoadingHelper;
import unnamed.LoginManager;
import unnamed.ResUtil;
import unnamed.ToastUtil;

// 主标签Frgment
@ContentView(R.layout.home_fragment)
public class HomeFragment extends Fragment {
    @ViewInject(R.id.addressView)
    View addressView;
    @ViewInject(R.id.addressText)
    TextView addressText;
    @ViewInject(R.id.messageImgView)
    ImageView messageImgView;
    @ViewInject(R.id.searchBar)
    View searchBar;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.indicator)
    ScrollIndicatorView indicator;
    @ViewInject(R.id.scroll_container)
    View scrollContainer;
    @ViewInject(R.id.loadfailview)
    View loadFailView;

    private Context context;
    /**
     * Holds tab titles and category ids, and when the response has a nav array, index 0 is the
     * locally added home entry.
     */
    private List<AdInfo> navItems = new ArrayList<>();
    /**
     * Kept parallel to navItems: each slot holds an empty string until its page is first
     * requested, then the Fragment built for it.
     */
    private ArrayList pageFragments = new ArrayList();

    BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only CHANGECITY is handled, matching the single action the receiver is registered
            // for.
            switch (intent.getAction()) {
                case "CHANGECITY":
                    // Expects a CityInfoBean under the "cityinfo" extra and shows its name in the
                    // address bar.
                    CityInfoBean cityInfo = (CityInfoBean)intent.getSerializableExtra("cityinfo");
                    addressText.setText(cityInfo.getName());
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout named by @ContentView and fills the @ViewInject fields, which must
        // happen before bindListeners uses them.
        View view = x.view().inject(this, inflater, container);

        context = getContext();

        bindListeners();

        loadNav();

        requestLocation();

        IntentFilter filter = new IntentFilter("CHANGECITY");
        // Registered on the stored context, and unregistered on the same context in onDestroy.
        context.registerReceiver(cityChangeReceiver, filter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removes location updates in case no fix ever arrived, since otherwise the listener
        // would stay registered.
        context.unregisterReceiver(cityChangeReceiver);
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
    }

    private void bindListeners() {
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.raltania.CityListSelectActivity");
                startActivity(intent);
            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.open("index.php/mobile/Goods/ajaxSearch.html", context);
            }
        });
        messageImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the message page only when checkLogin returns true.
                if (LoginManager.getInstance().checkLogin(context, false)) {
                    AppRouter.open("index.php/Mobile/User/message_notice.html", context);
                }
            }
        });

        // The pager area stays hidden until the navigation request succeeds.
        scrollContainer.setVisibility(View.INVISIBLE);
        loadFailView.findViewById(R.id.reloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only the navigation request, without repeating location or receiver
                // setup.
                loadNav();
            }
        });
    }

    private void initIndicator() {
        int bkColorSelect = ResUtil.getColor(R.color.mainColor);
        int bkColorUnSelect = ResUtil.getColor(R.color.lightBlackColor);
        // 底部指示条
        ColorBar scrollBar = new ColorBar(getContext(), bkColorSelect, 3, ScrollBar.Gravity.BOTTOM);
        // The selected-colour bar at the bottom, created with height 3, is narrowed to 30 dp.
        scrollBar.setWidth(DensityUtil.dpToPx(30));
        indicator.setScrollBar(scrollBar);
        indicator.setSplitAuto(false);
        // 标签颜色过渡
        OnTransitionTextListener colorTransition = new OnTransitionTextListener();
        indicator.setOnTransitionListener(colorTransition.setColor(bkColorSelect, bkColorUnSelect));
        // A new IndicatorViewPager and adapter are built on each successful load, so a reload
        // rebuilds the tabs from the current navItems.
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        indicatorViewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager()));
    }

    private void loadNav() {
        LoadingHelper.getInstance().show(getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("is_ajax", "1");
        ApiClient.get("index.php", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody, ApiResponse response) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    JSONObject result = json.getJSONObject("result");
                    // Both lists are cleared before parsing, so if the response has no nav array
                    // they stay empty and the pager gets zero tabs.
                    navItems.clear();
                    pageFragments.clear();

                    if (result.has("nav") && result.get("nav") instanceof JSONArray) {
                        // The home tab has no id and is always first, which matches the position 0
                        // case in getFragmentForPage.
                        AdInfo homeNav = new AdInfo();
                        homeNav.setName("首页");
                        navItems.add(homeNav);
                        JSONArray navJson = result.getJSONArray("nav");
                        for (int i = 0; i < navJson.length(); i++) {
                            JSONObject itemObj = (JSONObject) navJson.get(i);
                            AdInfo item = new AdInfo();
                            item.setName(itemObj.getString("mobile_name"));
                            item.setId(itemObj.getString("id"));
                            navItems.add(item);
                        }
                    }
                    // Adds one placeholder per tab so pageFragments shares navItems' positions.
                    // Three nav entries give four tabs and four empty-string slots.
                    for (int i = 0; i < navItems.size(); i++) {
                        pageFragments.add("");
                    }
                    scrollContainer.setVisibility(View.VISIBLE);
                    loadFailView.setVisibility(View.INVISIBLE);
                    initIndicator();
                } catch (JSONException e) {
                    // A parse error after the clear leaves the lists partly filled, and the
                    // failure view with its reload button is shown instead.
                    scrollContainer.setVisibility(View.INVISIBLE);
                    loadFailView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorMsg, ApiResponse response) {
                scrollContainer.setVisibility(View.INVISIBLE);
                loadFailView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                LoadingHelper.getInstance().dismiss();
            }
        });
    }

    /**
     * Feeds the indicator pager from the enclosing fragment's navItems and pageFragments, which is
     * why it is an inner class.
     */
    class CategoryPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private LayoutInflater inflater;
        private int padding;

        CategoryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Uses the context stored in onCreateView, so the adapter must be built after that
            // runs.
            inflater = LayoutInflater.from(context);
            padding = DensityUtil.dpToPx(10);
        }

        @Override
        public int getCount() {
            return navItems.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A fresh tab view is inflated on every call instead of reusing convertView, and the
            // cast requires the layout's root to be a TextView.
            convertView = inflater.inflate(R.layout.home_categorytext, container, false);
            TextView textView = (TextView) convertView;
            textView.setText(navItems.get(position).getName());
            textView.setPadding(padding, 0, padding, 0);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment;
            // Once a slot holds a Fragment it is returned, so each position builds its fragment at
            // most once per navigation load.
            if (pageFragments.get(position) instanceof Fragment) {
                return (Fragment) pageFragments.get(position);
            }
            // Position 0 is the home tab and gets HomeFirstFragment, and every other position gets
            // a HomeOtherFragment given that category's id.
            if (position == 0) {
                fragment = new HomeFirstFragment();
            } else {
                fragment = new HomeOtherFragment();
                AdInfo category = navItems.get(position);
                ((HomeOtherFragment)fragment).setCategoryId(category.getId());
            }
            // Removing and then adding at the same index replaces the placeholder without shifting
            // any other slot.
            pageFragments.remove(position);
            pageFragments.add(position, fragment);
            return fragment;
        }
    }

    /**
     * Set only when location permission is already held, and the null checks elsewhere cover the
     * case where it never was.
     */
    private LocationManager locationManager;
    public void requestLocation() {
        // Both permissions are requested only when neither is granted, and the answer arrives in
        // onRequestPermissionsResult under code 200.
        boolean locatePermited = true;
//        GPS权限
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermissions(perms, 200);
            locatePermited = false;
        }
        if (locatePermited) {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // 优先获取网络定位地址
            List<String> providers = locationManager.getProviders(true);
            String bestProvider = null;
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                bestProvider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                bestProvider = LocationManager.GPS_PROVIDER;
            } else {
                // With neither network nor GPS enabled, the user is shown a message and no updates
                // are requested.
                ToastUtil.show("未开启定位权限,请手动到设置去开启权限");
                return;
            }
            // 位置改变时,每隔1000毫秒或者移动距离在10米以上时更新位置
            locationManager.requestLocationUpdates(bestProvider, 1000, 10, locationListener);
        }
    }
    /**
     * Acts as a one-shot listener: on the first fix it unregisters itself, reverse-geocodes at
     * most one address, and shows and caches that address's locality.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 关闭监听
            if (locationManager != null)
                locationManager.removeUpdates(this);
            // A null location returns only after the listener has already been removed.
            if (location == null) {
                return;
            }
            Log.e("location", location.toString());
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                // Geocoder lookups can throw IOException, which the catch below logs, leaving the
                // label unchanged.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses.size() > 0) {
                    String cityName = addresses.get(0).getLocality();
                    addressText.setText(cityName);
                    // Saved to the city cache so the chosen city is kept beyond this screen.
                    CityDataLoader.getInstance().getCityCache().saveCity(cityName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Provider status and enable changes are only logged and never restart updates.
            Log.e("error", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("error", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("error", "onProviderDisabled");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // grantResults[0] is the coarse permission, the first in the requested array, and
                // if it is granted requestLocation passes its check and starts updates.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    // On denial only a long toast is shown, and permission is not asked for again
                    // here.
                    ToastUtil.showLong("未开启定位权限,请手动到设置去开启权限");
                }
                break;
        }
    }
}
