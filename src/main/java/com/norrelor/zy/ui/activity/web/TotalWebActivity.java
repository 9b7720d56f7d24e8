/*
 * Opens a web page in a WebView with JavaScript and DOM storage enabled. The title bar text and
 * the address both come from the starting intent; ZhinanAdapter is one caller that passes both
 * extras. A progress dialog from BaseActivity is shown just before the page loads and closed once
 * the page reports full progress.
 */
package com.norrelor.zy.ui.activity.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

/**
 * Shows a page the server named: extra "title" goes in the title bar, extra "url" is loaded.
 */
public class TotalWebActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_web);
        ImageButton mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        TextView mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText(getIntent().getStringExtra("title"));
        mBtnBack.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.wv_totalweb_msg);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    dismissProgressDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Shown before loadUrl so the first progress callback finds the dialog already up. The
        // dismiss checks isShowing, so several reports of 100 are harmless.
        showProgressDialog();
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onContentChanged has already set a finish listener on this button. The
        // listener set in onCreate replaces it with the same effect.
        if (v.getId() == R.id.bar_btn_back) {
            finish();
        }
    }
}
