/*
 * Handles a payment started from a URI. check parses and validates the query parameters, and
 * intoPage reports the visit to pay2/join. The pay-way chooser then opens at once, and dismissing
 * it closes the activity. Orders are posted with the URI's id, pageFrom's subtype and orderType.
 * On success, local VIP fields are updated and events posted according to from; any failure or
 * request error finishes the activity.
 */
package com.obnonex.vlog.me.activity;

import android.net.Uri;
import android.os.Bundle;

import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.custom.model.VIPFrom;

public class PayActivity extends AbstractPayUI {
    /**
     * Price id from the "id" parameter; check rejects anything not positive.
     */
    private int id;
    /**
     * Payment kind from the "from" parameter; only 1 to 4 pass check.
     */
    private int from;
    private VIPFrom pageFrom;
    /**
     * From the "orderType" parameter; defaults to 0 when missing or unparseable.
     */
    private int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!check()) {
            ToastUtil.show("参数错误");
            finish();
            return;
        }
        super.setNavigationBarColor(android.R.color.transparent);
        intoPage();
        choosePayWay();

        // Cancelling the chooser ends the activity.
        if (wayDialog != null) {
            wayDialog.setOnDismissListener(dialog -> finish());
        }
    }

    private void intoPage() {
        // Maps from to the join type: 3 and 4 pass through, and 1 and 2 become 2.
        int type = 2;
        if (from == 3) {
            type = 3;
        } else if (from == 4) {
            type = 4;
        }
        HttpRequest.post("v2/pay2/join",
                new EmptyHttpSubscriber(),
                "type", type,
                "type2", pageFrom.getSubType());
    }

    private boolean check() {
        if (getIntent() == null) {
            return false;
        }
        Uri data = getIntent().getData();
        if (data == null) {
            return false;
        }
        String idString = data.getQueryParameter("id");
        try {
            // A missing or non-numeric id throws, leaving id at 0, which is rejected below.
            id = Integer.valueOf(idString);
        } catch (Exception exception) {
            // nothing
        }
        if (id <= 0) {
            return false;
        }
        String fromString = data.getQueryParameter("from");
        try {
            from = Integer.valueOf(fromString);
        } catch (Exception exception) {
            // nothing
        }
        if (from < 1 || from > 4) {
            return false;
        }
        String wxString = data.getQueryParameter("wx");
        try {
            // A missing parameter throws on equals and is caught as true, so an absent flag shows
            // the method; any value other than "true" hides it.
            showWxPay = wxString.equals("true");
        } catch (Exception exception) {
            showWxPay = true;
        }
        String zfString = data.getQueryParameter("zf");
        try {
            showZfPay = zfString.equals("true");
        } catch (Exception exception) {
            showZfPay = true;
        }
        // At least one pay method must be offered.
        if (!showWxPay && !showZfPay) {
            return false;
        }

        // pageFrom is the object held in VIPFrom.adsClick. Only a positive, parseable pageType is
        // applied, and it is set on that object itself.
        pageFrom = VIPFrom.adsClick;
        try {
            int subType = Integer.valueOf(data.getQueryParameter("pageType"));
            if (subType > 0) {
                pageFrom.setSubType(subType);
            }
        } catch (Exception exception) {
            // nothing
        }
        String orderTypeString = data.getQueryParameter("orderType");
        try {
            orderType = Integer.valueOf(orderTypeString);
        } catch (Exception exception) {
            orderType = 0;
        }
        return true;
    }

    @Override
    protected int getCurrentPriceId() {
        return id;
    }

    @Override
    protected void zf() {
        HttpRequest.post("v2/pay4/alipay_create_order4",
                getZfSubscriber(),
                "id", getCurrentPriceId(),
                "type2", pageFrom.getSubType(),
                "from", orderType);
    }

    @Override
    protected void wx() {
        HttpRequest.post("v2/pay4/wx_create_order4",
                getWxSubscriber(),
                "id", getCurrentPriceId(),
                "type2", pageFrom.getSubType(),
                "from", orderType);
    }

    @Override
    protected void onPaySuccess(boolean isSecond, String msg) {
        if (wayDialog != null) {
            // Cleared first so that from here on, dismissing the chooser no longer triggers
            // finish; finish is called explicitly below.
            wayDialog.setOnDismissListener(null);
        }
        super.onPaySuccess(isSecond, msg);
        finish();
        UserHolder.get().refresh();
        // from 3 sets base_vip and posts PaySuccessEvent(false, true) without a toast. from 4 only
        // toasts. from 1 and 2 set vip, with 1 also setting isSubscriberMonth, then post
        // PaySuccessEvent(true, true) and open real-name auth if it is not done.
        if (from == 3) {
            UserHolder.get().setValue("base_vip", 1);
            Dispatcher.getInstance().postMsg(new PaySuccessEvent(false, true));
        } else if (from == 4) {
            ToastUtil.show(msg);
        } else {
            ToastUtil.show(msg);
            UserHolder.get().setValue("vip", 1);
            if (this.from == 1) {
                UserHolder.get().setValue("isSubscriberMonth", 1);
            }
            Dispatcher.getInstance().postMsg(new PaySuccessEvent(true, true));
            if (!UserHolder.get().isRealNameAuth()) {
                AuthNameActivity.enter(true);
            }
        }
    }

    @Override
    protected void onPayFailure(String errorString) {
        super.onPayFailure(errorString);
        finish();
    }

    @Override
    protected void onRequestError() {
        // Any request error closes the page without a message from this class.
        finish();
    }
}
