/*
 * Shows a price and two buttons and reports the choice through the callback: the negative button
 * reports true and the positive button reports false, each after dismissing.
 */
package com.obnonex.vlog.me.dialog;

import android.content.Context;
import android.view.WindowManager;

import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.utils.OnResult;
import com.obnonex.vlog.R;

public class WhyVipAuthDialog extends BaseDialog {
    private OnResult<Boolean> callback;
    private String price;

    @Override
    protected int getDialogWidth(int src) {
        // Returns the WRAP_CONTENT constant rather than a pixel width, so the dialog sizes itself
        // to its layout.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.me_dialog_vip_auth_why;
    }

    public WhyVipAuthDialog(Context context, String price, OnResult<Boolean> callback) {
        super(context, false);
        // Back dismisses the dialog but touches outside do not; a back dismissal runs neither
        // button handler, so the callback gets no answer.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.price = price;
        this.callback = callback;
    }

    @Override
    protected void initView() {
        super.initView();
        $TextView(R.id.mPriceTv).setText(price);
        // callback must be non-null, since both handlers call it without a check.
        $TouchableButton(R.id.dialog_btn_negative).setOnClickListener(v -> {
            dismiss();
            callback.onResult(true);
        });
        $TouchableButton(R.id.dialog_btn_positive).setOnClickListener(v -> {
            dismiss();
            callback.onResult(false);
        });
    }
}
