/*
 * Modal, non-cancelable dialog that shows an animated ProgressView and an optional text label. The
 * layout, window placement and dismiss listener are applied on the first show only; every show
 * restarts the animation, and dismissal stops it and hides the label.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.base.controller.DialogViewController;
import com.galrafen.you.libs.utils.ThreadUtils;

public class ProgressDialog extends DialogViewController implements DialogInterface.OnDismissListener {
    /**
     * Guards one-time setup so repeated show calls do not re-inflate the layout.
     */
    private boolean init = false;

    public ProgressDialog(Context ctx) {
        super(ctx);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // The layout is set after super.show(), so the progress view can only be looked up after
        // this call.
        super.show();
        if (!init) {
            init = true;
            setContentView(R.layout.sy_dialog_progress);
            setPosition();
            setOnDismissListener(this);
        }
        // Runs on every show, restarting an animation that onDismiss stopped.
        ProgressView progressView = (ProgressView) $View(R.id.id_progress);
        progressView.play();
    }

    private void setPosition() {
        Window dialogWindow = getWindow();
        // The transparent window background leaves only the layout's own drawing visible over the
        // 0.6 dim.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1f;// 设置本身透明度
        lp.dimAmount = 0.6f;// 设置背景透明度

        dialogWindow.setAttributes(lp);
    }

    public void showLabel(final String label) {
        // Updates run on the UI thread, so callers may use any thread; null or empty hides the
        // label and clears its text.
        ThreadUtils.runOnUiThread(() -> {
            // The label view is absent until the first show sets the layout, so earlier calls do
            // nothing.
            if ($TextView(R.id.id_progress_label) == null) return;
            if (TextUtils.isEmpty(label)) {
                $TextView(R.id.id_progress_label).setVisibility(View.GONE);
                $TextView(R.id.id_progress_label).setText("");
            } else {
                $TextView(R.id.id_progress_label).setVisibility(View.VISIBLE);
                $TextView(R.id.id_progress_label).setText(label);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ProgressView progressView = (ProgressView) $View(R.id.id_progress);
        progressView.cancel();
        // Clears the label so the next show does not display stale text.
        showLabel(null);
    }
}
