/*
 * Runs the payment flow shared by purchase screens. choosePayWay uses the showWxPay and showZfPay
 * flags to reach WeChat or the zf path, directly or through a reused PayWayDialog when both are
 * on. It then calls the subclass's wx() or zf(), which create an order with getWxSubscriber or
 * getZfSubscriber. A zf order string goes to a lazily built PayWayZf, whose callback reports the
 * outcome. A WeChat response opens PayWayWx, and the returned prepayId matches the later
 * PayWayWxResultEvent, received while registered with Dispatcher between onCreate and onDestroy.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.PackageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.pay.PayWayDialog;
import com.obnonex.vlog.pay.PayWayWx;
import com.obnonex.vlog.pay.PayWayZf;
import com.obnonex.vlog.pay.event.PayWayWxResultEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractPayUI extends BaseActivity {
    /**
     * Both flags start false, so choosePayWay only shows the "not configured" toast until a
     * subclass sets them.
     */
    protected boolean showWxPay = false;
    protected boolean showZfPay = false;

    protected PayWayDialog wayDialog = null;
    /**
     * Holds the prepayId of the last WeChat order opened here; it stays null until one is opened.
     */
    private String prepayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Dispatcher.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Dispatcher.getInstance().unRegister(this);

        if (wayDialog != null) {
            wayDialog.onDestroy();
            wayDialog = null;
        }
    }

    protected void choosePayWay() {
        // A price id of 0 or below means nothing is selected, so no dialog or order starts.
        if (getCurrentPriceId() <= 0) {
            return;
        }
        if (showWxPay && showZfPay) {
            // The dialog is created once and reused on later calls; onDestroy releases it.
            if (wayDialog == null) {
                // Choosing WeChat in the dialog still checks that the app is installed before
                // calling wx().
                wayDialog = new PayWayDialog(this, useZf -> {
                    if (useZf) {
                        zf();
                    } else if (checkWxInstalled()) {
                        wx();
                    }
                });
            }
            wayDialog.show();
        } else if (showWxPay) {
            if (checkWxInstalled()) {
                wx();
            }
        } else if (showZfPay) {
            zf();
        } else {
            ToastUtil.show("未配置支付方式");
        }
    }

    protected SimpleSubscriber getZfSubscriber() {
        return new SimpleSubscriber<String>(false) {
            @Override
            protected void onSuccess(String res, String msg) {
                // The response string goes to PayWayZf.pay, and the result comes back through the
                // OnPayCallback built in getZfWay.
                getZfWay().pay(res);
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                onRequestError();
            }
        };
    }

    protected SimpleSubscriber getWxSubscriber() {
        return new SimpleSubscriber<JSONObject>(false) {
            @Override
            protected void onSuccess(JSONObject res, String msg) {
                prepayId = new PayWayWx().openWap(AbstractPayUI.this, res);
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                onRequestError();
            }
        };
    }

    protected void onRequestError() {

    }

    protected abstract int getCurrentPriceId();

    protected abstract void zf();

    protected abstract void wx();

    private PayWayZf zfWay;

    /**
     * Built once per activity on first use, so every zf payment here reports through the same
     * callback.
     */
    private PayWayZf getZfWay() {
        if (zfWay == null) {
            zfWay = new PayWayZf(AbstractPayUI.this, new PayWayZf.OnPayCallback() {
                @Override
                public void success(String msg) {
                    onPaySuccess(true, msg);
                }

                @Override
                public void failure(String msg) {
                    onPayFailure(msg);
                }
            });
        }
        return zfWay;
    }

    private boolean checkWxInstalled() {
        if (!PackageUtil.checkApkExist(this, PackageUtil.WX)) {
            ToastUtil.show("请先安装装微信客服端");
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWapPayEvent(PayWayWxResultEvent event) {
        // Events whose prepayId differs from the last order opened here, or that arrive before any
        // order, are ignored.
        if (prepayId != null && prepayId.equals(event.prepayId)) {
            // 这里确认是自己的支付回调
            if (event.success) {
                // false marks the WeChat path; the zf callback passes true.
                onPaySuccess(false, event.msg);
            } else {
                onPayFailure(event.msg);
            }
        }
    }

    protected void onPaySuccess(boolean zf, String msg) {
        // Closes the chooser dialog if it is still showing; subclasses call super to keep this.
        if (wayDialog != null && wayDialog.isShowing()) {
            wayDialog.dismiss();
        }
    }

    protected void onPayFailure(String msg) {
        ToastUtil.show(msg);
    }
}
