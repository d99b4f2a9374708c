/*
 * Shared frame for picker dialogs: confirm and cancel buttons plus a root layout into which each
 * subclass adds its own child view. initView wires both buttons to onClick, sizes the root from
 * getRootHeight and appends the child if there is one. A confirm click reaches the subclass only
 * when a callback is set, and it closes the dialog only if onConfirmClick returns true; cancel
 * always closes it.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.base.BaseDialog;

public abstract class BaseWheelDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Preset selection stored by setDefSelect; subclasses read it in loadData and then null it.
     */
    protected String initData;
    protected OnWheelCallback callback;

    public BaseWheelDialog(Context context, OnWheelCallback callback) {
        super(context, true);
        this.callback = callback;
    }

    protected abstract boolean onConfirmClick();

    protected abstract View addChildView();

    @Override
    protected int getLayoutRes() {
        return R.layout.sy_dialog_config_base;
    }

    protected int getRootHeight() {
        // Default fixed root height from the x518 dimension; subclasses override it.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.x518);
    }

    @Override
    protected void initView() {
        super.initView();
        $TouchableButton(R.id.mConfirmButton).setOnClickListener(this);
        $TouchableButton(R.id.mCancelButton).setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = $LinearLayout(R.id.mRootView).getLayoutParams();
        layoutParams.height = getRootHeight();
        $LinearLayout(R.id.mRootView).setLayoutParams(layoutParams);

        View childView = addChildView();
        if (childView != null)
            $LinearLayout(R.id.mRootView).addView(childView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mConfirmButton) {
            // With no callback the confirm click does nothing, and the dialog stays open.
            if (callback == null) return;
            if (onConfirmClick()) {
                dismiss();
            }
        } else if (v.getId() == R.id.mCancelButton) {
            dismiss();
        }
    }


    public void setDefSelect(String defSelect) {
        this.initData = defSelect;
    }

    public void setCallback(OnWheelCallback callback) {
        this.callback = callback;
    }

    public void release() {
        super.onDestroy();
    }
}
