/*
 * Sets up the WebView with JavaScript and DOM storage, feeds load progress to a bar that hides at
 * 100, and routes both the header back button and system back through the page history before
 * closing.
 */
package com.obnonex.vlog.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrafen.you.libs.base.BaseActivity;
import com.obnonex.vlog.R;

/**
 * 应用内网页，地址来自 extra "URL"，标题取网页标题
 */
public class WebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_web);

        // Goes through onBackPressed so that the header button also steps back in the page
        // history.
        $TouchableButton(R.id.mBackButton).setOnClickListener(v -> onBackPressed());

        mWebView = $WebView(R.id.mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Without a WebViewClient, links would open outside the app instead of in this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                $ProgressBar(R.id.mProgressBar).setProgress(newProgress);
                $View(R.id.mProgressBar).setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                $TextView(R.id.mTitleView).setText(title);
            }
        });

        String url = getIntent().getStringExtra("URL");
        // A missing or empty extra leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // 网页能后退时先后退
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            // Nulled after destroy so that a later onBackPressed skips the web history check.
            mWebView = null;
        }
        super.onDestroy();
    }
}
