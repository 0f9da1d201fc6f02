package com.peldatro.base.view.webview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.UserSession;

/**
 * In-app web screen: loads the "url" extra with the session cookie.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A client of its own keeps followed links in this screen.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        if (UserSession.getInstance().isLogin()) {
            CookieManager.getInstance().setCookie(url, UserSession.getInstance().getCookie());
        }
        webView.loadUrl(url);
    }
}
