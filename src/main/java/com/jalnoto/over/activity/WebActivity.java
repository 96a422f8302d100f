/*
 * Full-screen web page viewer whose title and address come from the launching intent. The address
 * gets ".php" appended and loads in a WebView with JavaScript on and history cleared. mailto and
 * tel links are handed to other apps, and all other links load in this WebView.
 */
package com.jalnoto.over.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import base.BaseActivity;
import com.over.user.R;

public class WebActivity extends BaseActivity  {
    public WebView webView;
    public TextView titleView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.nyc_poi_webview);

        titleView.setText(getIntent().getStringExtra("website_title"));

        final String url = getIntent().getStringExtra("website_address") + ".php";

        if (getIntent().getStringExtra("website_address") == null) {
            finish();
            return;
        }

        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading about:blank and then clearing history drops any previous page before the real
        // URL loads.
        webView.loadUrl("about:blank");
        webView.clearHistory();
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // History is cleared on every resource load and page finish, so the WebView keeps
                // no back stack.
                view.clearHistory();
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.clearHistory();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();

                if (uri.toString().startsWith("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                } else if (uri.toString().startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, uri));
                } else {
                    view.loadUrl(uri.toString());
                }

                // Returning true tells the WebView the link was handled here, so it does not load
                // it a second time itself.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } else if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });
    }

    /**
     * Closes the screen; it has the public void (View) shape a layout onClick attribute needs.
     */
    public void btnBackClicked(View view) {
        finish();
    }
}
