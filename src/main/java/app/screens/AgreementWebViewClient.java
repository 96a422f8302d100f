/*
 * Keeps an agreement page inside one WebView with no back history. mailto links go to the system
 * mail composer and tel links to the dialer, both started through the host activity. Every other
 * link is reloaded in the same view. History is wiped after each resource load and when each page
 * finishes, so there is nothing to go back to.
 */
package app.screens;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnoto.over.activity.AgreementActivity;

public class AgreementWebViewClient extends WebViewClient {

  public final AgreementActivity activity;

  public AgreementWebViewClient(AgreementActivity a) {
    this.activity = a;
  }

  @Override
  public void onLoadResource(WebView view, String url) {
    // Runs for every resource a page pulls in, so the back list is emptied again and again while a
    // page loads.
    view.clearHistory();
    super.onLoadResource(view, url);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    Uri webUri = request.getUrl();
    if (webUri.toString().startsWith("mailto:")) {
      this.activity.startActivity(new Intent(Intent.ACTION_SENDTO, webUri));
    } else if (webUri.toString().startsWith("tel:")) {
      this.activity.startActivity(new Intent(Intent.ACTION_DIAL, webUri));
    } else {
      view.loadUrl(webUri.toString());
    }
    // True tells the WebView not to load the request itself, because each branch above has already
    // handled it.
    return true;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Same routing as the WebResourceRequest overload, for callers that pass a plain URL string.
    if (url.startsWith("mailto:")) {
      this.activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    } else if (url.startsWith("tel:")) {
      this.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    } else {
      view.loadUrl(url);
    }
    return true;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    view.clearHistory();
    super.onPageFinished(view, url);
  }
}
