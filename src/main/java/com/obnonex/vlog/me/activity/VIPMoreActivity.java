/*
 * Shows auto-renewal settings with a switch that mirrors the stored isSubscriberMonth flag.
 * Turning the switch on without a subscription reverts it and marks isTryClick, so going back
 * returns RESULT_OK and VIPCenterActivity preselects its subscription option. Turning it off while
 * subscribed asks for confirmation. Confirming posts an unsign request whose success clears the
 * flag, while declining, cancelling or failure resyncs the switch with the flag. Every
 * programmatic switch change goes through setTryChecked so the listener does not react to it.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;

public class VIPMoreActivity extends BaseActivity {
    private Switch mTrySwitch;
    /**
     * Set once the user tries to enable renewal without a subscription and never cleared while the
     * screen lives.
     */
    private boolean isTryClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_vip_more);

        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        $TouchableButton(R.id.mBackButton).setOnClickListener(v
                -> onBackPressed());

        $TouchableButton(R.id.mAgreementView1).setOnClickListener(v
                -> JumpUtil.url(JumpUtil.vipAgreement()));
        $TouchableButton(R.id.mAgreementView2).setOnClickListener(v
                -> JumpUtil.url(JumpUtil.tryAgreement()));

        mTrySwitch = (Switch) $View(R.id.mTrySwitch);
        setTryChecked(isMonth());
    }

    @Override
    public void onBackPressed() {
        if (isTryClick) {
            // Reports the attempted enable to the caller's result launcher.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
        if (isChecked) {
            if (!isMonth()) {
                isTryClick = true;
                // Turning on only reverts the switch and asks the user to buy on the previous
                // screen; nothing is sent from here.
                setTryChecked(false);
                ToastUtil.show("请返回上一个页面购买");
            }
        } else {
            // Turning off does nothing unless a monthly subscription is actually recorded.
            if (isMonth()) {
                alertCancel();
            }
        }
    };

    private void setTryChecked(boolean checked) {
        if (mTrySwitch == null) return;
        // Detaching the listener around setChecked keeps programmatic changes from re-entering the
        // listener and, for example, re-opening the cancel dialog.
        mTrySwitch.setOnCheckedChangeListener(null);
        mTrySwitch.setChecked(checked);
        mTrySwitch.setOnCheckedChangeListener(listener);
    }

    private boolean isMonth() {
        // The flag defaults to 0, so a missing value counts as not subscribed.
        int isMonth = UserHolder.get().getValue("isSubscriberMonth", 0);
        return isMonth == 1;
    }

    private void alertCancel() {
        AlertDialog mDialog = new AlertDialog.Builder(this)
                .setContentMessage("关闭续费后您将不再享有会员权益，确定要关闭自动续费吗？")
                .setCanceledOnTouchOutside(false)
                .setCancelable(true)
                .setButtonText("取消", "确定")
                .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick(View contentView, Bundle data) {
                        cancel();
                    }

                    @Override
                    public void onNegativeClick(View contentView, Bundle data) {
                        // Declining or dismissing the dialog puts the switch back to the stored
                        // state, which is still on.
                        setTryChecked(isMonth());
                    }
                })
                .setOnCancelListener(dialog -> setTryChecked(isMonth()))
                .build();
        mDialog.show();
    }

    private void cancel() {
        HttpRequest.post("v2/pay4/alipay_unsign4", new SimpleSubscriber<Object>(true) {
            @Override
            protected void onSuccess(Object response, String msg) {
                super.onSuccess(response, msg);
                // The local flag is cleared only after the server accepts the unsign request.
                UserHolder.get().setValue("isSubscriberMonth", 0);
                setTryChecked(false);
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // On failure the flag is unchanged, so the switch returns to on.
                setTryChecked(isMonth());
            }
        });
    }
}
