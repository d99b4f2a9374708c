/*
 * Confirm-style dialog with a title, subtitle, main and secondary message and two buttons,
 * configured through the nested Builder. The Builder fills one ControllerParams object, and build
 * hands that same object to a new dialog. initView later reads it to set texts, text sizes,
 * visibility, button state and the show, dismiss and cancel listeners. A button click first
 * dismisses the dialog, then lets a subclass hook consume the click, and only otherwise calls the
 * listener with that button's Bundle. Subclasses can supply the dialog type through
 * Builder.getCurrentDialog and override the click hooks and data getters.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.base.BaseDialog;

public class AlertDialog extends BaseDialog {

    /**
     * Options written by the Builder; this stays null until setParams runs.
     */
    private ControllerParams params;

    public AlertDialog(Context context) {
        super(context, false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.sy_dialog_alert;
    }

    @Override
    protected void initView() {
        super.initView();
        // With no Builder params, default options are used so the reads below never dereference
        // null.
        if (params == null) {
            params = new ControllerParams();
        }
        if (null != params.showListener)
            this.setOnShowListener(params.showListener);
        if (null != params.dismissListener)
            this.setOnDismissListener(params.dismissListener);
        if (null != params.cancelListener)
            this.setOnCancelListener(params.cancelListener);

        $TouchableButton(R.id.dialog_btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog even when the hook or the listener consumes
                // the click.
                AlertDialog.this.dismiss();
                // A true from the hook skips the listener entirely.
                if (onNegativeClick()) return;
                if (null != params.listener)
                    params.listener.onNegativeClick(v, getNegativeDatas());
            }
        });
        $TouchableButton(R.id.dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.this.dismiss();
                if (onPositiveClick()) return;
                if (null != params.listener)
                    params.listener.onPositiveClick(v, getPositiveDatas());
            }
        });
        if (!TextUtils.isEmpty(params.contentMessage)) {
            // Short messages get larger text: up to 10 characters use the x32 dimension and longer
            // ones use x28. For example, a 7-character message uses x32 and a 20-character one
            // uses x28.
            if (params.contentMessage.length() <= 10) {
                $TextView(R.id.dialog_tv_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.x32));
            } else {
                $TextView(R.id.dialog_tv_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.x28));
            }
            // When contentHtml is set, the message is parsed as HTML markup; otherwise it is shown
            // as plain text.
            if (params.contentHtml) {
                $TextView(R.id.dialog_tv_content).setText(Html.fromHtml(params.contentMessage.toString()));
            } else {
                $TextView(R.id.dialog_tv_content).setText(params.contentMessage.toString());
            }
        }
        // The secondary message is shown only when it is non-empty; otherwise it is set to GONE so
        // it takes no space.
        if (null != params.subContentMessage && !TextUtils.isEmpty(params.subContentMessage)) {
            if (params.subContentHtml) {
                $TextView(R.id.dialog_tv_sub_content).setText(Html.fromHtml(params.subContentMessage.toString()));
            } else {
                $TextView(R.id.dialog_tv_sub_content).setText(params.subContentMessage.toString());
            }
            $TextView(R.id.dialog_tv_sub_content).setVisibility(View.VISIBLE);
        } else {
            $TextView(R.id.dialog_tv_sub_content).setVisibility(View.GONE);
        }
        // A color of 0 counts as unset and keeps the layout's color, so fully transparent black
        // cannot be chosen here.
        if (params.subContentTextColor != 0) {
            $TextView(R.id.dialog_tv_sub_content).setTextColor(params.subContentTextColor);
        }
        // A resource id above 0 takes precedence over the CharSequence label. If neither is set,
        // the layout's own text stays.
        if (params.positiveText > 0) {
            $TextView(R.id.dialog_btn_positive).setText(params.positiveText);
        } else if (!TextUtils.isEmpty(params.positiveText2)) {
            $TextView(R.id.dialog_btn_positive).setText(params.positiveText2);
        }
        $TextView(R.id.dialog_btn_positive).setEnabled(params.positiveEnabled);
        if (params.negativeText > 0) {
            $TextView(R.id.dialog_btn_negative).setText(params.negativeText);
        } else if (!TextUtils.isEmpty(params.negativeText2)) {
            $TextView(R.id.dialog_btn_negative).setText(params.negativeText2);
        }
        $TextView(R.id.dialog_btn_negative).setEnabled(params.negativeEnabled);

        // The title follows the same precedence. When neither title is set, its visibility is left
        // as the layout defines it.
        if (params.titleText > 0) {
            $TextView(R.id.dialog_tv_title).setText(params.titleText);
            $TextView(R.id.dialog_tv_title).setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(params.titleText2)){
            $TextView(R.id.dialog_tv_title).setText(params.titleText2);
            $TextView(R.id.dialog_tv_title).setVisibility(View.VISIBLE);
        }
        if (null != params.subTitleText && !TextUtils.isEmpty(params.subTitleText)){
            $TextView(R.id.dialog_tv_subtitle).setText(params.subTitleText);
            $TextView(R.id.dialog_tv_subtitle).setVisibility(View.VISIBLE);
        } else {
            $TextView(R.id.dialog_tv_subtitle).setVisibility(View.GONE);
        }

        // In single-button mode the negative button is removed. The positive button gets a fixed
        // x360 width with weight 0 so it no longer stretches across the row.
        if (params.isOnlyConfirm) {
            $View(R.id.dialog_btn_negative).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $TextView(R.id.dialog_btn_positive).getLayoutParams();
            layoutParams.width = getContext().getResources().getDimensionPixelOffset(R.dimen.x360);
            layoutParams.weight = 0;
            $View(R.id.dialog_btn_positive).setLayoutParams(layoutParams);
        }
        // changeBg swaps the styles: the negative button gets the main background and the positive
        // button the bordered one.
        if (params.changeBg) {
            $View(R.id.dialog_btn_negative).setBackgroundResource(R.drawable.wbg_button_main);
            $View(R.id.dialog_btn_positive).setBackgroundResource(R.drawable.wbg_button_main_border);
        }
        // Defaults from ControllerParams are cancelable true and cancel on outside touch false.
        setCancelable(params.isCancelable);
        setCanceledOnTouchOutside(params.isCanceledOnTouchOutside);
    }

    /**
     * Subclass hook, called after the dialog is dismissed; returning true consumes the negative
     * click and skips the listener.
     */
    protected boolean onNegativeClick() {
        return false;
    }

    /**
     * Positive-button counterpart of onNegativeClick, with the same rule that true skips the
     * listener.
     */
    protected boolean onPositiveClick() {
        return false;
    }

    /**
     * Supplies the Bundle given to the listener's onPositiveClick; it is null when no params
     * exist.
     */
    protected Bundle getPositiveDatas() {
        if (params == null) return null;
        return params.positiveParams;
    }

    protected Bundle getNegativeDatas() {
        if (params == null) return null;
        return params.negativeParams;
    }

    /**
     * Extra Bundle the dialog never reads itself, kept for callers to fetch back; it is null when
     * no params exist.
     */
    public Bundle getExpandParams() {
        if (params == null) return null;
        return params.expandParams;
    }


    private void setParams(ControllerParams params) {
        this.params = params;
    }

    public void release() {
        super.onDestroy();
    }

    /**
     * Called after dismissal unless the matching hook returned true; datas comes from the matching
     * getter and may be null.
     */
    public interface OnDialogButtonClickListener {

        void onNegativeClick(View view, Bundle datas);

        void onPositiveClick(View view, Bundle datas);
    }

    /**
     * Each setter writes into the single params instance and returns the Builder for chaining.
     */
    public static class Builder {

        private Context context;
        private ControllerParams params;

        public Builder(Context context) {
            this.context = context;
            params = new ControllerParams();
        }

        public Builder setContentMessage(CharSequence contentMessage) {
            params.contentMessage = contentMessage;
            return this;
        }

        public Builder setContentHtml(boolean contentHtml) {
            params.contentHtml = contentHtml;
            return this;
        }

        public Builder setSubContentMessage(CharSequence subContentMessage) {
            params.subContentMessage = subContentMessage;
            return this;
        }

        public Builder setSubContentHtml(boolean subContentHtml) {
            params.subContentHtml = subContentHtml;
            return this;
        }

        public Builder setSubContentTextColor(int color) {
            params.subContentTextColor = color;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            params.isCancelable = isCancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            params.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
            return this;
        }

        /**
         * Resource ids, where 0 means not set, which lets the CharSequence labels apply instead.
         */
        public Builder setButtonText(int negative, int positive) {
            params.negativeText = negative;
            params.positiveText = positive;
            return this;
        }

        public Builder setButtonText(CharSequence negative, CharSequence positive) {
            params.negativeText2 = negative;
            params.positiveText2 = positive;
            return this;
        }

        /**
         * The order here is positive first, unlike setButtonText, which takes negative first.
         */
        public Builder setButtonEnabled(boolean positive, boolean negative) {
            params.positiveEnabled = positive;
            params.negativeEnabled = negative;
            return this;
        }

        public Builder setTitleText(int titleText){
            params.titleText = titleText;
            return this;
        }

        public Builder setTitleText(CharSequence titleText){
            params.titleText2 = titleText;
            return this;
        }

        public Builder setSubTitleText(CharSequence subTitleText){
            params.subTitleText = subTitleText;
            return this;
        }

        public Builder setDialogButtonClickListener(OnDialogButtonClickListener listener) {
            params.listener = listener;
            return this;
        }

        public Builder setExpandParams(Bundle expandParams) {
            params.expandParams = expandParams;
            return this;
        }

        public Builder setNegativeParams(Bundle negativeParams) {
            params.negativeParams = negativeParams;
            return this;
        }

        public Builder setPositiveParams(Bundle positiveParams) {
            params.positiveParams = positiveParams;
            return this;
        }

        public Builder setIsOnlyConfirm(boolean isOnlyConfirm) {
            params.isOnlyConfirm = isOnlyConfirm;
            return this;
        }

        public Builder setChangeBg(boolean changeBg) {
            params.changeBg = changeBg;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener showListener) {
            params.showListener = showListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            params.cancelListener = cancelListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            params.dismissListener = dismissListener;
            return this;
        }

        /**
         * The dialog receives the same params object, not a copy, so setters called on this
         * Builder afterwards still change what the dialog reads.
         */
        public AlertDialog build() {
            AlertDialog alertDialog = getCurrentDialog();
            alertDialog.setParams(params);
            return alertDialog;
        }

        /**
         * Override point for Builder subclasses to return an AlertDialog subclass that still
         * receives these params.
         */
        protected AlertDialog getCurrentDialog() {
            return new AlertDialog(context);
        }
    }

    /**
     * Zero ints and null texts mean "not set"; the booleans start with the defaults shown.
     */
    private static class ControllerParams {

        public CharSequence contentMessage;
        public CharSequence subContentMessage;
        public int subContentTextColor;
        public boolean isCancelable = true;
        public boolean isCanceledOnTouchOutside = false;
        public int negativeText;
        public int positiveText;
        public int titleText;
        public CharSequence negativeText2;
        public CharSequence positiveText2;
        public CharSequence titleText2;
        public CharSequence subTitleText;
        public boolean positiveEnabled = true;
        public boolean negativeEnabled = true;
        public OnDialogButtonClickListener listener;
        public DialogInterface.OnShowListener showListener;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public Bundle negativeParams;
        public Bundle positiveParams;
        public Bundle expandParams;
        private boolean isOnlyConfirm = false;
        public boolean contentHtml = false;
        public boolean subContentHtml = false;
        public boolean changeBg = false;
    }
}
