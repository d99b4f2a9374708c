/*
 * Provides a base dialog that builds its content lazily on the first show and places the window at
 * the bottom or center of the screen. show runs setContentView, setPosition and initView once,
 * then calls loadData with true on the first show and false on later shows. Subclasses tune the
 * window through overridable hooks for layout, height, width, dim amount, animation and touch
 * pass-through.
 */
package com.galrafen.you.libs.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.base.controller.DialogViewController;

/**
 * 弹窗基类
 */
public abstract class BaseDialog extends DialogViewController {

    /**
     * Fixed at construction; setPosition reads it to choose bottom, full-width placement over
     * centered placement.
     */
    private boolean showBottom;

    // 弹窗是否初始化过
    protected boolean inited = false;

    /**
     *
     * @param context 弹窗父容器
     * @param showBottom 弹窗是否在屏幕下方
     */
    public BaseDialog(@NonNull Context context, boolean showBottom) {
        super(context);
        this.showBottom = showBottom;
    }

    @CallSuper
    @Override
    public void show() {
        try {
            super.show();
            if(!inited){
                // inited is set only after setup completes, so a failed setup runs again on the
                // next show. Views cached by a failed setup belong to the old content view, so
                // the cache is cleared first.
                super.onDestroy();
                setContentView(getLayoutRes());
                setPosition();
                initView();
                inited = true;
                loadData(true);
            } else {
                loadData(false);
            }

        } catch (Exception e){
            // Exceptions from the base show or from subclass setup are logged and not rethrown, so
            // a failing dialog simply does not finish setup.
            Log.e("BaseDialog", "show failed", e);
        }
    }

    private void setPosition(){
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        if(showBottom){
            params.gravity = Gravity.BOTTOM;// 显示在下方
            params.width = WindowManager.LayoutParams.MATCH_PARENT;// 横向占满屏幕
        } else {
            // 显示在中间
            DisplayMetrics dm = new DisplayMetrics();
            dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
            params.gravity = Gravity.CENTER;
            // The width comes from getDialogWidth; with the default 0.85 factor a 1080-pixel-wide
            // screen gives (int)(1080 * 0.85) = 918.
            params.width = getDialogWidth(dm.widthPixels);
        }
        params.height = getDialogHeight();
        params.alpha = 1.0f;
        // The dim amount comes from backgroundAlpha, which defaults to 0.6.
        params.dimAmount = backgroundAlpha();
        if(isClickableBehind()){
            // Both flags are added only when isClickableBehind returns true; FLAG_NOT_FOCUSABLE
            // stops the dialog window from taking focus.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        dialogWindow.setAttributes(params);
        setWindowAnimations(dialogWindow);
    }

    protected boolean isClickableBehind(){
        return false;
    }

    protected void setWindowAnimations(Window dialogWindow){
        dialogWindow.setWindowAnimations(R.style.popupWindowAnim);
    }

    protected abstract int getLayoutRes();

    protected float backgroundAlpha(){
        return 0.6f;
    }

    protected int getDialogHeight(){
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogWidth(int screenWidth){
        return (int) (screenWidth * 0.85f);
    }

    protected void initView(){}

    protected void loadData(boolean first){}

}
