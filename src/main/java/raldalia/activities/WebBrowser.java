package raldalia.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.net.ProgressDialogBuilder;

import ir.apgol.charpayeriazi.R;

/**
 * In-app browser: a WebView under an address line. Started with extra "url" it loads that page;
 * subclasses give their own layout (with the same two views) and load their own pages.
 */
public class WebBrowser extends Activity {
    public WebView webView;
    public TextView addressText;
    public String currentUrl;
    public ProgressDialogBuilder progressDialog;

    public int getLayoutId() {
        return R.layout.fallon_activity_web_browser;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        webView = findViewById(R.id.WebBrowserView);
        addressText = findViewById(R.id.TxtWebAddress);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        progressDialog = new ProgressDialogBuilder(this);
        initViews();
        String url = getIntent().getStringExtra("url");
        if (url == null) return;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                currentUrl = finishedUrl;
                addressText.setText(finishedUrl);
                progressDialog.dismissDialogs();
            }
        });
        currentUrl = url;
        addressText.setText(url);
        webView.loadUrl(url);
    }
}
