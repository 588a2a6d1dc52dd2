package com.draderel.samachara;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page of the extra Detail_Url in a WebView.
 */
public class Details extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is built in code and is the whole content view; no layout is inflated.
        WebView webView = new WebView(this);
        // A WebViewClient keeps the links that the reader follows inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(address());
    }

    /**
     * Subclasses override this to load another page. The intent's Detail_Url extra is null when
     * the intent lacks it.
     */
    String address() {
        return getIntent().getStringExtra("Detail_Url");
    }
}
