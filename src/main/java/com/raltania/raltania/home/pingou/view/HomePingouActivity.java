/*
 * Shows the local group-buy screen: a list whose two header views are an ad banner and a strip of
 * promotion time slots, followed by pages of goods for the selected slot. loadBanners fetches ads
 * and slots for cityId, picks a default slot and calls loadGoods, which fills goodsList one page
 * at a time. A city change broadcast, the city loader callback and the reload button all restart
 * at loadBanners. The callbacks share cityId, activityList, selectedIndex and page, so a new slot
 * list or city change resets what later pulls and taps use.
 */
package com.raltania.raltania.home.pingou.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltania.raltania.base.BaseActivity;
import com.raltania.raltania.home.citylist.model.CityInfoBean;
import com.raltania.raltania.home.pingou.present.PingouAdapter;
import com.raltania.raltania.home.view.HomeBannerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.raltania.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdInfo;
import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.AppRouter;
import unnamed.CityDataLoader;
import unnamed.LoadingHelper;
import unnamed.PingouProduct;
import unnamed.PromotionTime;

/**
 * 本地拼购
 */

public class HomePingouActivity extends BaseActivity {

    /**
     * Tapping this opens the city picker, and addressText beside it shows the current city's name.
     */
    @BindView(R.id.addressView)
    View addressView;
    @BindView(R.id.addressText)
    TextView addressText;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loadfailview)
    View loadfailView;

    private Context context;
    /**
     * Sent as city_id by loadBanners; set by the city loader callback or a CHANGECITY broadcast,
     * and null until one of them runs.
     */
    private String cityId;

    private HomeBannerView bannerView;
    private PingouTimeItem timeItem;
    private PingouAdapter adapter;

    /**
     * Both ad lists feed bannerView. Each is replaced only when the response carries its array;
     * otherwise the previous contents stay.
     */
    private List<AdInfo> bannerList = new ArrayList<>(); // 拼购广告
    private List<AdInfo> rowAdsList = new ArrayList<>();
    /**
     * Positions here match the cells built in timeItem, so selectedIndex indexes both.
     */
    private List<PromotionTime> activityList = new ArrayList<>(); // 时间列表
    /**
     * Rows for the adapter, which was built with this list; loadGoods clears it for a first page
     * and appends for later ones, then notifies the adapter.
     */
    private List<PingouProduct> goodsList = new ArrayList<>();

    /**
     * Index into activityList of the slot whose goods are shown. loadBanners sets -1 when no slot
     * qualifies, and the load-more listener checks the range before using it.
     */
    private int selectedIndex; // 选中时间
    /**
     * page is zero-based and counts pages of the selected slot; pageSize is set to 30 on every
     * loadGoods call.
     */
    private int page,pageSize; // 列表分页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_pingou_activity);
        ButterKnife.bind(this);
        context = this;

        setTopTitle("本地拼购");
        initViews();

        // Registered after initViews, so the views the receiver writes to are bound before it can
        // run; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHANGECITY");
        context.registerReceiver(receiver,filter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    /**
     * A field initialiser, so the receiver exists before onCreate registers it. A CHANGECITY
     * intent must carry a serializable CityInfoBean under "cityinfo"; its name and id replace the
     * current city, and loadBanners reloads ads, slots and goods for it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "CHANGECITY":
                    CityInfoBean cityInfo = (CityInfoBean)intent.getSerializableExtra("cityinfo");
                    addressText.setText(cityInfo.getName());
                    cityId = cityInfo.getId();
                    loadBanners();
                    break;
            }
        }
    };

    /**
     * Hides the list until data arrives, allows only load-more, adds the banner and then the time
     * strip as headers, and leaves the first load to the city loader callback.
     */
    private void initViews() {
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city picker by action string alone, with no extras and no result
                // requested.
                Intent intent = new Intent();
                intent.setAction("com.raltania.CityListSelectActivity");
                startActivity(intent);
            }
        });
        addressText.setText(CityDataLoader.getInstance().getCurrentCity().getName());

        // Stays invisible until loadBanners succeeds, so an empty list never shows before the
        // first response.
        recycler.setVisibility(View.INVISIBLE);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Pull-down refresh is off; new data comes only from load-more, a time tap, a city change
        // or the reload button.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        // Pull-to-load passes refresh=false, so loadGoods moves to the next page of the selected
        // time slot and appends it. Before the slots arrive, or with none selected, it only ends.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (selectedIndex < 0 || selectedIndex >= activityList.size()) {
                    refreshlayout.finishLoadMore();
                    return;
                }
                loadGoods(activityList.get(selectedIndex).getId(),false);
            }
        });

        bannerView = new HomeBannerView(recycler.getContext(), null);
        adapter = new PingouAdapter(goodsList);
        recycler.setAdapter(adapter);
        // The banner is added before timeItem, so it sits above the time strip and both sit above
        // the goods rows.
        adapter.addHeaderView(bannerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppRouter.open(goodsList.get(position).getGoodsLink(),context);
            }
        });

        timeItem = new PingouTimeItem(recycler.getContext(), null);
        timeItem.setListener(new PingouTimeItem.OnTimeClickListener() {
            @Override
            public void onTimeClick(int index) {
                // PingouTimeItem has already highlighted the tapped cell before this runs. Here
                // the index is stored and that slot's goods restart from page 0 under a loading
                // indicator.
                selectedIndex = index;

                LoadingHelper.getInstance().show(context);
                loadGoods(activityList.get(selectedIndex).getId(),true);
            }
        });
        adapter.addHeaderView(timeItem);

        loadfailView = findViewById(R.id.loadfailview);
        // Retry restarts from loadBanners with the current cityId, which also reloads the slots
        // and their goods.
        loadfailView.findViewById(R.id.reloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingHelper.getInstance().show(context);
                loadBanners();
            }
        });

        // First load: once city data is ready, the first city in the groups whose name contains
        // the current city's name supplies cityId and loadBanners runs. If no city matches,
        // nothing loads.
        CityDataLoader.getInstance().addLoadCallback(new CityDataLoader.CityDataLoadCallback() {
            @Override
            public void onLoaded() {
                for (List<CityInfoBean> list : CityDataLoader.getInstance().getCityGroups()) {
                    for (CityInfoBean city:list) {
                        if (city.getName().contains(CityDataLoader.getInstance().getCurrentCity().getName())) {
                            cityId = city.getId();
                            loadBanners();
                            return;
                        }
                    }
                }
            }
        });
    }

    // 加载广告
    private void loadBanners() {
        // Posts is_ajax and city_id, then rebuilds the ad lists and time slots from the response's
        // result object; onFinish closes the loading dialog shown here.
        LoadingHelper.getInstance().show(this);
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_ajax", "1");
        params.put("city_id", cityId);
        ApiClient.request("Mobile/Promotion/local_group", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String result, ApiResponse response) {
                try {
                    // A missing or non-object result throws JSONException, and the catch below
                    // shows the reload view. A missing key in any item does the same, leaving that
                    // list cleared or only partly filled.
                    JSONObject resultObj = (new JSONObject(result)).getJSONObject("result");

                    // banner
                    if (resultObj.has("banner") && resultObj.get("banner") instanceof JSONArray) {
                        bannerList.clear();
                        JSONArray tempList = resultObj.getJSONArray("banner");
                        for (int i = 0; i < tempList.length(); i++) {
                            JSONObject tempObj = (JSONObject) tempList.get(i);
                            AdInfo bannerItem = new AdInfo();
                            bannerItem.setId(tempObj.getString("ad_id"));
                            bannerItem.setName(tempObj.getString("ad_name"));
                            bannerItem.setCode(tempObj.getString("ad_code"));
                            bannerItem.setLink(tempObj.getString("ad_link"));
                            // Only banner links get the "mobile" prefix, and only when they are
                            // non-empty; row_ads links are kept as sent.
                            if (bannerItem.getLink().length() > 0) {
                                bannerItem.setLink("mobile" + bannerItem.getLink());
                            }
                            bannerList.add(bannerItem);
                        }
                    }

                    // row_ads
                    if (resultObj.has("row_ads") && resultObj.get("row_ads") instanceof JSONArray) {
                        rowAdsList.clear();
                        JSONArray tempList = resultObj.getJSONArray("row_ads");
                        for (int i = 0; i < tempList.length(); i++) {
                            JSONObject tempObj = (JSONObject) tempList.get(i);
                            AdInfo bannerItem = new AdInfo();
                            bannerItem.setId(tempObj.getString("ad_id"));
                            bannerItem.setName(tempObj.getString("ad_name"));
                            bannerItem.setCode(tempObj.getString("ad_code"));
                            bannerItem.setLink(tempObj.getString("ad_link"));
                            rowAdsList.add(bannerItem);
                        }
                    }

                    // activity
                    if (resultObj.has("activity") && resultObj.get("activity") instanceof JSONArray) {
                        activityList.clear();
                        // Reset before scanning, so a slot list with no match leaves nothing
                        // selected and load-more only ends.
                        selectedIndex = -1;
                        JSONArray tempList = resultObj.getJSONArray("activity");
                        for (int i = 0; i < tempList.length(); i++) {
                            JSONObject tempObj = (JSONObject) tempList.get(i);
                            PromotionTime time = new PromotionTime();
                            time.setDayDes(tempObj.getString("day_des"));
                            time.setTimeDes(tempObj.getString("time_des"));
                            time.setId(tempObj.getString("id"));
                            activityList.add(time);

                            // 默认选中 day_type 为 3 的或唯一的时间段
                            if (tempObj.getInt("day_type") == 3 || tempList.length() == 1) {
                                // Every matching slot starts its own first-page request, and the
                                // last match stays selected. When there is a single slot it is
                                // picked whatever its day_type.
                                selectedIndex = i;
                                loadGoods(time.getId(),true);
                            }
                        }

                        // With no slots there is nothing to load goods for, so the old goods are
                        // cleared here.
                        if (tempList.length() == 0) {
                            goodsList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Runs even when a key was absent, so the views then show the previous lists;
                    // a selectedIndex of -1 leaves every cell unhighlighted.
                    bannerView.setData(bannerList, rowAdsList);
                    timeItem.setData(activityList, selectedIndex);

                    recycler.setVisibility(View.VISIBLE);
                    loadfailView.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    recycler.setVisibility(View.INVISIBLE);
                    loadfailView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(String result, ApiResponse response) {
                recycler.setVisibility(View.INVISIBLE);
                loadfailView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFinish() {
                // Closes the loading dialog opened at the start of loadBanners.
                LoadingHelper.getInstance().dismiss();
            }
        });
    }

    // 加载商品列表
    private void loadGoods(String id,final boolean refresh) {
        // Example: the first request for a slot sends p=0; two pulls then send p=1 and p=2, and a
        // failed p=2 is stepped back to 1 in onFailure.
        if (refresh) {
            page = 0;
        }
        else {
            page++;
        }
        pageSize = 30;

        HashMap<String, Object> params = new HashMap<>();
        params.put("is_ajax", "1");
        params.put("id", id);
        params.put("page_size", pageSize);
        params.put("p", page);
        ApiClient.request("Mobile/Promotion/local_group_goods", params, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String result, ApiResponse response) {
                // Cleared only once a response arrives, so during a first-page reload the old rows
                // stay on screen. If goods_list is absent or not an array, nothing is added and
                // the adapter is not notified.
                if (refresh) {
                    goodsList.clear();
                }
                try {
                    JSONObject resultObj = new JSONObject(result).getJSONObject("result");
                    if (resultObj.has("goods_list") && resultObj.get("goods_list") instanceof JSONArray) {
                        JSONArray tempList = resultObj.getJSONArray("goods_list");
                        for (int i = 0; i < tempList.length(); i++) {
                            JSONObject tempObj = (JSONObject) tempList.get(i);
                            PingouProduct product = new PingouProduct();
                            product.setGoodsId(tempObj.getString("goods_id"));
                            product.setGoodsName(tempObj.getString("goods_name"));
                            product.setImageUrl(tempObj.getString("original_img"));
                            product.setPromPrice(tempObj.getLong("prom_price"));
                            product.setShopPrice(tempObj.getLong("shop_price"));
                            product.setGoodsLink(tempObj.getString("goods_link"));
                            goodsList.add(product);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e) {
                    // Notifies even on a parse error, since rows may already be cleared or partly
                    // added, then takes the same path as a network failure.
                    adapter.notifyDataSetChanged();
                    onFailure(result, response);
                }
            }

            @Override
            public void onFailure(String result, ApiResponse response) {
                // A failed first page shows the reload view; a failed next page is asked again on
                // the next pull.
                if (refresh) {
                    recycler.setVisibility(View.INVISIBLE);
                    loadfailView.setVisibility(View.VISIBLE);
                } else {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // Ends both the loading dialog and the load-more footer, whichever of them started
                // this request.
                LoadingHelper.getInstance().dismiss();
                refreshLayout.finishLoadMore();
            }
        });
    }
}
