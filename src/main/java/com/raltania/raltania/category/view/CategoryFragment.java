package com.raltania.raltania.category.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.ApiClient;
import unnamed.UserSession;

/**
 * The category tab: the shop's category page in a web view, with the session cookie.
 */
public class CategoryFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String url = ApiClient.url("index.php/Mobile/Goods/categoryList.html");

        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A client of its own keeps followed links in this tab.
        webView.setWebViewClient(new WebViewClient());

        if (UserSession.getInstance().isLogin()) {
            CookieManager.getInstance().setCookie(url, UserSession.getInstance().getCookie());
        }
        webView.loadUrl(url);
        return webView;
    }
}
