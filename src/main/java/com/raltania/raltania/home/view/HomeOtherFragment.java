/*
 * Shows one category's list in a lazily created page. The host sets the category with
 * setCategoryId before the view exists, or it comes back from saved state. Its data comes from the
 * nav_category_list endpoint and is parsed into SpecialItem rows: first a header for the category,
 * then one row per "tmenu" entry, each linking to its goods list. The items list is shared with
 * the adapter and filled in place, so showList only has to notify. The first load, pull-to-refresh
 * and the reload button on the fail view all run the same replacing load.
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
import java.util.HashMap;
import java.util.List;

import net.raltania.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppRouter;
import unnamed.ApiResponse;
import unnamed.LoadingHelper;
import unnamed.SpecialItem;

public class HomeOtherFragment extends LazyFragment {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private View loadFailView;

    private HomeListAdapter adapter;
    /**
     * Same list object the adapter renders; it is mutated in place and outlives a view re-creation
     * on this instance, which lets onCreateViewLazy skip the network when it already holds rows.
     */
    private List<SpecialItem> items = new ArrayList<SpecialItem>();
    private String categoryId;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.home_firstfragment);
        // After a re-creation the pager brings this page back without setCategoryId: the saved
        // category is read here.
        if (bundle != null) {
            categoryId = bundle.getString("categoryId");
        }

        initViews();
        // Only an empty list shows the loading indicator and fetches; a list kept from an earlier
        // view is just shown again.
        if (items.size() == 0) {
            LoadingHelper.getInstance().show(getContext());
            loadData(true);
        } else {
            showList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("categoryId", categoryId);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Hidden until a parse succeeds, so an empty or stale list is never shown while the first
        // request runs.
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used; nothing pages, which matches loadData always being
        // called with refresh set to true.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshView) {
                loadData(true);
            }
        });

        adapter = new HomeListAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When the response had a category, position 0 is its header row, which never gets
                // a link; taps on position 0 are ignored.
                if (position > 0) {
                    AppRouter.open(items.get(position).getLink(), getContext());
                }
            }
        });

        loadFailView = findViewById(R.id.loadfailview);
        loadFailView.findViewById(R.id.reloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingHelper.getInstance().show(loadFailView.getContext());
                loadData(true);
            }
        });
    }

    /**
     * Makes the list visible and redraws it from the shared items list.
     */
    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * With refresh true the list is cleared before rows are appended; every caller here passes
     * true, so each load replaces the list rather than adding to it.
     */
    private void loadData(boolean refresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("is_ajax", "1");
        params.put("cat_id", categoryId);
        ApiClient.request("index.php/Mobile/index/nav_category_list", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String data, ApiResponse response) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject resultObj = jsonObject.getJSONObject("result");
                    // The clear comes after "result" is read, so a body without "result" throws
                    // first and the old rows stay in the list behind the fail view.
                    if (refresh) {
                        items.clear();
                    }
                    if (resultObj.has("cat_list")) {
                        JSONObject cat_list = (JSONObject) resultObj.get("cat_list");

                        // Header row with view type 2 and no link set. Example: a tmenu array of 3
                        // entries yields 4 rows in all: header (2), entry 0 (1), entry 1 (2),
                        // entry 2 (2).
                        SpecialItem cat_listitem = new SpecialItem(2);
                        cat_listitem.setId(cat_list.getString("id"));
                        cat_listitem.setName(cat_list.getString("name"));
                        cat_listitem.setImage(cat_list.getString("image_main"));

                        items.add(cat_listitem);

                        // A missing "tmenu" or one that is not an array leaves only the header
                        // row.
                        if (cat_list.has("tmenu") && cat_list.get("tmenu") instanceof JSONArray) {
                            JSONArray tmenu_ar = cat_list.getJSONArray("tmenu");
                            for (int i = 0;i<tmenu_ar.length();i++) {
                                JSONObject tmenu = (JSONObject) tmenu_ar.get(i);
                                SpecialItem tmenuitem;
                                // the first sub-menu entry uses a different item type
                                if (i == 0) {
                                    tmenuitem = new SpecialItem(1);
                                } else {
                                    tmenuitem = new SpecialItem(2);
                                }

                                tmenuitem.setId(tmenu.getString("id"));
                                tmenuitem.setName(tmenu.getString("name"));
                                tmenuitem.setImage(tmenu.getString("image_main"));
                                // The link is built from the entry id, e.g. id "17" gives
                                // "/index.php/mobile/Goods/goodsList/id/17.html", which the click
                                // handler passes to AppRouter.
                                tmenuitem.setLink(String.format("/index.php/mobile/Goods/goodsList/id/%s.html", tmenuitem.getId()));

                                items.add(tmenuitem);
                            }
                        }
                    }

                    showList();
                    recyclerView.setVisibility(View.VISIBLE);
                    loadFailView.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    loadFailView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String data, ApiResponse response) {
                recyclerView.setVisibility(View.INVISIBLE);
                loadFailView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                LoadingHelper.getInstance().dismiss();
                refreshLayout.finishRefresh();
            }
        });
    }
}
