/*
 * Shows the first home page, a pull-to-refresh list whose header is a HomeBannerView and whose
 * rows are special items. A fetch of the home JSON fills three field lists, and showData pushes
 * banners and row ads into the header and refreshes the adapter, which reads specialList directly.
 * The lists outlive the view, so a recreated view with banners already loaded shows them without a
 * request. The fetch runs again on pull-down and from the reload button of a failure view, which
 * replaces the list when the request or parsing fails.
 */
package com.raltania.raltania.home.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltania.raltania.home.present.HomeListAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import net.raltania.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdInfo;
import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.AppRouter;
import unnamed.LoadingHelper;
import unnamed.SpecialItem;

public class HomeFirstFragment extends LazyFragment {

    private RecyclerView recyclerView;
    private HomeListAdapter listAdapter;
    private RefreshLayout refreshLayout;
    /**
     * specialList is the adapter's own backing list, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<AdInfo> banners = new ArrayList<>();
    private List<AdInfo> rowAds = new ArrayList<>();
    private List<SpecialItem> specialList = new ArrayList<>();
    private HomeBannerView bannerView;
    private View loadFailView;
    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.home_firstfragment);
        this.initViews();
        // An empty banner list counts as nothing loaded yet, so if the server returns no banners,
        // each view creation fetches again.
        if (banners.size() == 0) {
            LoadingHelper.getInstance().show(getContext());
            loadHomeData(true);
        } else {
            showData();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Hidden until data arrives, so an empty list is not shown while loading.
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used, and loading more at the bottom is turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadHomeData(true);
            }
        });

        // The header is created in code without attributes, and its contents come later from
        // showData.
        bannerView = new HomeBannerView(recyclerView.getContext(), null);

        listAdapter = new HomeListAdapter(specialList);
        recyclerView.setAdapter(listAdapter);
        listAdapter.addHeaderView(bannerView);

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AdInfo ai = specialList.get(position);
                AppRouter.open(ai.getLink(), getContext());
            }
        });

        loadFailView = findViewById(R.id.loadfailview);
        loadFailView.findViewById(R.id.reloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingHelper.getInstance().show(loadFailView.getContext());
                loadHomeData(true);
            }
        });
    }

    /**
     * Redraws the header and list from the current field contents without making a request.
     */
    private void showData() {
        recyclerView.setVisibility(View.VISIBLE);
        bannerView.setData(banners, rowAds);
        listAdapter.notifyDataSetChanged();
    }

    private void loadHomeData(final boolean refresh) {
        // Each list is replaced only when the response carries its key as an array, and a missing
        // key keeps the old contents.
        ApiClient.get("mobile/Index/home/is_ajax/1", null, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody, ApiResponse response) {

                try {
                    JSONObject json = new JSONObject(responseBody);
                    JSONObject result = json.getJSONObject("result");

                    if (result.has("banner") && result.get("banner") instanceof JSONArray) {
                        banners.clear();
                        JSONArray bannerJson = result.getJSONArray("banner");
                        for (int i = 0; i < bannerJson.length(); i++) {
                            JSONObject itemObj = (JSONObject) bannerJson.get(i);
                            AdInfo ai = new AdInfo();
                            ai.setId(itemObj.getString("ad_id"));
                            ai.setName(itemObj.getString("ad_name"));
                            ai.setCode(itemObj.getString("ad_code"));
                            ai.setLink(itemObj.getString("ad_link"));
                            // A non-empty link gets "mobile" prefixed, for example "/goods"
                            // becomes "mobile/goods", while an empty link stays empty. Row ad
                            // links below get no prefix.
                            if (ai.getLink().length() > 0) {
                                ai.setLink("mobile" + ai.getLink());
                            }
                            banners.add(ai);
                        }
                    }

                    if (result.has("row_ads") && result.get("row_ads") instanceof JSONArray) {
                        rowAds.clear();
                        JSONArray rowAdsJson = result.getJSONArray("row_ads");
                        for (int i = 0; i < rowAdsJson.length(); i++) {
                            JSONObject itemObj = (JSONObject) rowAdsJson.get(i);
                            AdInfo ai = new AdInfo();
                            ai.setId(itemObj.getString("ad_id"));
                            ai.setName(itemObj.getString("ad_name"));
                            ai.setCode(itemObj.getString("ad_code"));
                            ai.setLink(itemObj.getString("ad_link"));
                            rowAds.add(ai);
                        }
                    }

                    if (result.has("special_list") && result.get("special_list") instanceof JSONArray) {
                        specialList.clear();
                        JSONArray specialJson = result.getJSONArray("special_list");
                        for (int i = 0; i < specialJson.length(); i++) {
                            JSONObject itemObj = (JSONObject) specialJson.get(i);
                            SpecialItem item;
                            // The first two special items are built with type 1 (name and image
                            // row) and the rest with type 2 (image only). With five items the
                            // types are 1, 1, 2, 2, 2.
                            if (i < 2) {
                                item = new SpecialItem(1);
                            } else {
                                item = new SpecialItem(2);
                            }
                            item.setId(itemObj.getString("id"));
                            item.setName(itemObj.getString("name"));
                            item.setImage(itemObj.getString("prom_img"));
                            item.setLink(itemObj.getString("ad_link"));
                            specialList.add(item);
                        }
                    }

                    showData();
                    recyclerView.setVisibility(View.VISIBLE);
                    // showData already made the list visible, so this step also hides any earlier
                    // failure view.
                    loadFailView.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    loadFailView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorMsg, ApiResponse response) {
                recyclerView.setVisibility(View.INVISIBLE);
                loadFailView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // Stops both the loading indicator and the pull-refresh animation, which the
                // success and failure handlers do not do themselves.
                LoadingHelper.getInstance().dismiss();
                refreshLayout.finishRefresh();
            }
        });
    }

}
