/*
 * Loads an agreement web page for the ride id that the launching intent carries. The page address
 * is built from that id. The WebView's cache and history are cleared before the load, JavaScript
 * is enabled, and a desktop browser user agent is set.
 */
package com.jalnoto.over.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.over.user.R;

import app.screens.AgreementWebViewClient;
import androidx.appcompat.app.AppCompatActivity;

public class AgreementActivity extends AppCompatActivity {
    public WebView webView;
    public String rideId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_agreement);

        Intent intent = getIntent();
        // If the extra is missing this is null, and the concatenation below then appends the text
        // "null" to the address.
        rideId = intent.getStringExtra("ride_id");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        WebView webView = findViewById(R.id.agreement_webview);
        this.webView = webView;
        String url = "https://user.service.example/auth//agreement_page.php?id=" + rideId;
        if (url == null || url.isEmpty()) {
            finish();
        }
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // A blank page is loaded and the history is cleared before the real load, so no earlier
        // page stays in the back history.
        webView.loadUrl("about:blank");
        webView.clearHistory();
        webView.loadUrl(url);
        // The client is handed this activity, so its page callbacks can act on this screen.
        webView.setWebViewClient(new AgreementWebViewClient(this));
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
    }
}
