/*
 * Shows a dialog that lets the user pick between two payment options. It preselects the option
 * chosen last time, stores the new choice, and reports it through Callback.
 */
package com.obnonex.vlog.pay;

import android.content.Context;

import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.storage.Hawk;
import com.obnonex.vlog.R;

public class PayWayDialog extends BaseDialog {

    public interface Callback{
        void onWayPay(boolean isZfb);
    }

    private Callback callback;

    public PayWayDialog(Context context, Callback callback) {
        super(context, true);
        setCancelable(true);
        // The back key can close the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);
        this.callback=callback;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.me_dialog_pay_way;
    }

    @Override
    protected void initView() {
        super.initView();
        // Reads the stored choice, defaulting to true, so the mZfButton option is checked the
        // first time.
        boolean isZfb=Hawk.get("USER_VIP_WAY_CHOOSE",true);
        $RadioGroup(R.id.mPayContainer).check(isZfb?R.id.mZfButton:R.id.mWxButton);

        $TouchableButton(R.id.mCloseButton).setOnClickListener(v->dismiss());
        $TouchableButton(R.id.mPayButton).setOnClickListener(v->{
            boolean isZf=$RadioButton(R.id.mZfButton).isChecked();
            Hawk.put("USER_VIP_WAY_CHOOSE",isZf);
            // Reports the choice without dismissing the dialog, so the dialog stays open unless
            // the callback closes it.
            callback.onWayPay(isZf);
        });
    }
}
