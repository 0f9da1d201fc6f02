/*
 * Shows cart lines in a RecyclerView backed by cartList, which the adapter shares. Each row action
 * from the adapter's listener posts to a cart endpoint through postAction, and a success there
 * calls loadCart, which refetches cart_list, refills cartList and notifies the adapter. Each
 * request shows the shared loading dialog and dismisses it in onFinish. Failures go through
 * showFailure, which prefers the shop's msg over a default text.
 */
package com.raltania.raltania.shoppingcar.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldatro.base.model.ShoppingCar;
import com.raltania.raltania.shoppingcar.present.ShoppingCarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.raltania.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.LoadingHelper;
import unnamed.ToastUtil;

/**
 * The cart tab: lists the cart; select, delete, plus and minus each post to the shop, then the
 * list reloads.
 */
public class ShoppingCarFragment extends Fragment {

    private RecyclerView recycler;
    private ShoppingCarAdapter adapter;
    /**
     * The same list object is handed to the adapter, so loadCart clears and refills it in place
     * rather than replacing it.
     */
    private List<ShoppingCar> cartList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shoppingcar_fragment, container, false);

        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ShoppingCarAdapter(cartList);
        // Every action posts the line's id; change_num also gets the new quantity.
        adapter.setListener(new ShoppingCarAdapter.ItemActionListener() {
            @Override
            public void onSelect(ShoppingCar shoppingCar) {
                postAction("index.php/Mobile/Cart/select", shoppingCar, null);
            }

            @Override
            public void onDelete(ShoppingCar shoppingCar) {
                postAction("index.php/Mobile/Cart/delete", shoppingCar, null);
            }

            @Override
            public void onIncrease(ShoppingCar shoppingCar) {
                // The new count comes from the line as last loaded, e.g. count 3 posts goods_num
                // 4; the shown count changes only after the reload.
                postAction("index.php/Mobile/Cart/change_num", shoppingCar, shoppingCar.getCount() + 1);
            }

            @Override
            public void onDecrease(ShoppingCar shoppingCar) {
                // Count 1 posts goods_num 0; what that does is left to the shop.
                postAction("index.php/Mobile/Cart/change_num", shoppingCar, shoppingCar.getCount() - 1);
            }
        });
        recycler.setAdapter(adapter);

        loadCart();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged runs when a fragment transaction shows or hides this fragment; reloading
        // on show picks up changes made while it was hidden.
        if (!hidden) {
            loadCart();
        }
    }

    /**
     * Shows the loading dialog, fetches the whole cart and rebuilds cartList from
     * result.cart_list.
     */
    private void loadCart() {
        LoadingHelper.getInstance().show(getContext());
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_ajax", "1");
        ApiClient.request("index.php/Mobile/Cart/cart_list", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result, ApiResponse response) {
                try {
                    // A missing result or cart_list throws here, before clear, so the previous
                    // lines stay in the list.
                    JSONArray list = new JSONObject(result).getJSONObject("result").getJSONArray("cart_list");
                    cartList.clear();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject itemObj = list.getJSONObject(i);
                        ShoppingCar item = new ShoppingCar();
                        item.setId(itemObj.getString("id"));
                        item.setGoodsName(itemObj.getString("goods_name"));
                        item.setPrice(itemObj.getDouble("goods_price"));
                        item.setCount(itemObj.getInt("goods_num"));
                        // Stored as the shop's int, 1 for a ticked line.
                        item.setSelected(itemObj.getInt("selected"));
                        item.setImageUrl(itemObj.getString("original_img"));
                        cartList.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A null result makes showFailure use the default text without parsing.
                    showFailure(null, "购物车加载失败");
                }
            }

            @Override
            public void onFailure(String result, ApiResponse response) {
                showFailure(result, "购物车加载失败");
            }

            @Override
            public void onFinish() {
                // onFinish runs after either callback, so the dialog closes whether the load
                // worked or not.
                LoadingHelper.getInstance().dismiss();
            }
        });
    }

    /**
     * Posts id (and goods_num when given) to path; success reloads the cart, failure toasts the
     * shop's msg.
     */
    private void postAction(String path, ShoppingCar shoppingCar, Integer goodsNum) {
        LoadingHelper.getInstance().show(getContext());
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_ajax", "1");
        params.put("id", shoppingCar.getId());
        if (goodsNum != null) {
            // A null goodsNum means no quantity: select and delete send only is_ajax and id.
            params.put("goods_num", goodsNum.toString());
        }
        ApiClient.request(path, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result, ApiResponse response) {
                // The body is not read; the reloaded cart is what shows the change.
                loadCart();
            }

            @Override
            public void onFailure(String result, ApiResponse response) {
                showFailure(result, "操作失败");
            }

            @Override
            public void onFinish() {
                LoadingHelper.getInstance().dismiss();
            }
        });
    }

    /**
     * Uses defaultMsg unless result parses as a JSON object carrying msg, e.g. {"msg":"x"} toasts
     * x; a null or non-JSON result toasts defaultMsg.
     */
    private void showFailure(String result, String defaultMsg) {
        String msg = defaultMsg;
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("msg")) {
                    msg = jsonObject.getString("msg");
                }
            } catch (JSONException e) {
                msg = defaultMsg;
            }
        }
        ToastUtil.show(msg);
    }
}
