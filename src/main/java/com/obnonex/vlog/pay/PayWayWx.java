package com.obnonex.vlog.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.Dispatcher;
import com.obnonex.vlog.pay.event.PayWayWxResultEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信H5支付：订单里的 mweb_url 在一个不显示的 WebView 里打开，跳到 weixin:// 时交给微信。
 * 回到发起支付的页面时发出 PayWayWxResultEvent，结果以服务端为准。
 */
public class PayWayWx {

    /**
     * 打开微信支付，返回本次订单的 prepay_id，结果事件带着同一个id。
     */
    public String openWap(Activity activity, JSONObject order) {
        final String prepayId = order.getString("prepay_id");
        String url = order.getString("mweb_url");
        // With no page to open, it fails at once but still returns the id, so the caller can match
        // the event.
        if (TextUtils.isEmpty(url)) {
            post(false, prepayId, "支付失败");
            return prepayId;
        }

        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://")) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        waitBack(activity, prepayId);
                    } catch (Exception e) {
                        post(false, prepayId, "请先安装微信客户端");
                    }
                    view.destroy();
                    // Returning true keeps the WebView from loading the scheme itself.
                    return true;
                }
                // Other addresses, such as redirects of the payment page, load in the WebView as
                // usual.
                return false;
            }
        });
        // H5支付要求带上商户域名作为Referer
        Map<String, String> headers = new HashMap<>();
        String referer = order.getString("referer");
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        webView.loadUrl(url, headers);
        return prepayId;
    }

    /**
     * 从微信回到发起页时给出结果；H5支付拿不到微信的支付状态，交给页面刷新确认。
     */
    private void waitBack(Activity activity, String prepayId) {
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Set on pause, so only a resume that follows leaving this activity counts as coming
            // back.
            private boolean left = false;

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    left = true;
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity && left) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    // Unregistered first, so the event is posted once.
                    post(false, prepayId, "支付结果未知，可下拉刷新查看结果");
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    // If the activity closes first, the callbacks are dropped and no event is
                    // posted.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    private void post(boolean success, String prepayId, String msg) {
        Dispatcher.getInstance().postMsg(new PayWayWxResultEvent(success, prepayId, msg));
    }
}
