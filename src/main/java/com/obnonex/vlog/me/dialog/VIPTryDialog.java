/*
 * Shows a trial-membership offer dialog: initView wires a close button that reports false, and a
 * pay button that asks the server for a signed order and opens the returned URL with ACTION_VIEW.
 * While the dialog is showing it is registered with Dispatcher. onTrySuccess handles a
 * TrySuccessEvent by posting a PaySuccessEvent, reporting true, possibly opening AuthNameActivity,
 * and dismissing. The OnResult callback is the only way results reach the caller; it may be null,
 * and each path checks it before use.
 */
package com.obnonex.vlog.me.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.galrafen.you.libs.custom.event.TrySuccessEvent;
import com.galrafen.you.libs.http.HttpGoRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.OnResult;
import com.galrafen.you.libs.utils.PackageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.ClickableLinkMovementMethod;
import com.galrafen.you.libs.widget.span.ClickableSpan;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.activity.AuthNameActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VIPTryDialog extends BaseDialog {
    /**
     * Receives false when the user closes the dialog and true when a TrySuccessEvent arrives; null
     * is allowed.
     */
    private OnResult<Boolean> callback;

    @Override
    protected int getDialogWidth(int src) {
        // Takes 80% of the width passed in, truncated to an int; for src 1080 this gives 864.
        return (int) (0.8f * src);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.me_dialog_vip_try;
    }

    public VIPTryDialog(Context context, OnResult<Boolean> onResult) {
        super(context, false);
        // Registering on show and unregistering on dismiss ties onTrySuccess to the time this
        // dialog is on screen.
        setOnShowListener(d -> Dispatcher.getInstance().register(this));
        setOnDismissListener(d -> Dispatcher.getInstance().unRegister(this));
        this.callback = onResult;
    }

    @Override
    protected void initView() {
        setAgreement();
        $TouchableButton(R.id.mCloseButton).setOnClickListener(v -> {
            if (null != callback) {
                callback.onResult(false);
            }
            dismiss();
        });
        $TouchableButton(R.id.mPayButton).setOnClickListener(v -> payByAlipay());
    }

    private void setAgreement() {
        String content = Configs.tryContent();
        // A null or empty configured text hides the agreement line, so the appended suffix is
        // never shown on its own.
        if (TextUtils.isEmpty(content)) {
            $TextView(R.id.mAgreementTv).setVisibility(View.GONE);
        } else {
            $TextView(R.id.mAgreementTv).setVisibility(View.VISIBLE);
            content = content + "，开通默认同意《自动续费服务协议》";
            SpannableString spannableString = new SpannableString(content);
            // indexOf takes the first bracket pair in the combined text. For a three-character
            // content the suffix puts the opening bracket at 10 and the closing one at 19, so
            // start is 10 and end is 20; the +1 makes the exclusive end include the closing
            // bracket.
            int start = content.indexOf("《");
            int end = content.indexOf("》") + 1;
            spannableString.setSpan(new ClickableSpan("#1DACFF", false) {
                @Override
                public void onClick(View widget) {
                    JumpUtil.url(JumpUtil.tryAgreement());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            $TextView(R.id.mAgreementTv).setText(spannableString);
            // Without this movement method the span is drawn, but taps on it are not delivered to
            // onClick.
            $TextView(R.id.mAgreementTv).setMovementMethod(ClickableLinkMovementMethod.getInstance());
        }
    }

    private void payByAlipay() {
        // Stops before any request when the app checked by PackageUtil.ZF is not installed, and
        // shows a toast instead.
        if (!PackageUtil.checkApkExist(getContext(), PackageUtil.ZF)) {
            ToastUtil.show("请先安装装支付宝客服端");
            return;
        }
        // The server signs the order for the sub_type of VIPFrom.subscriber_04, and onSuccess
        // receives a URL string that is opened with the installed payment app.
        HttpGoRequest.post("order/alipay/sign",
                new SimpleSubscriber<String>(false) {
                    @Override
                    protected void onSuccess(String url, String type) {
                        Uri alipayUrl = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, alipayUrl);
                        // startActivity throws when no installed activity can handle the URI; the
                        // catch turns that into a failure toast rather than a crash.
                        try {
                            VIPTryDialog.this.getContext().startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.show("支付失败");
                        }
                    }
                },
                "sub_type", VIPFrom.subscriber_04.getSubType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrySuccess(TrySuccessEvent event) {
        ToastUtil.show("领取成功");
        // Broadcasts the success as a PaySuccessEvent to other subscribers before reporting true
        // to the caller.
        Dispatcher.getInstance().postMsg(new PaySuccessEvent(true, true));
        if (null != callback) {
            callback.onResult(true);
        }
        // Users without real-name authentication are sent to AuthNameActivity right after the
        // trial is granted.
        if (!UserHolder.get().isRealNameAuth()) {
            AuthNameActivity.enter(true);
        }
        dismiss();
    }
}
