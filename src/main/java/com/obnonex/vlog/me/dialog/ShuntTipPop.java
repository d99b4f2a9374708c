/*
 * Shows a small tip popup inflated from me_pop_shunt_tip that sizes to its content, takes focus
 * and closes on outside touches. show() places it above and left of the anchor view by using
 * negative drop-down offsets.
 */
package com.obnonex.vlog.me.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.galrafen.you.libs.utils.AndroidUtil;
import com.obnonex.vlog.R;

public class ShuntTipPop extends PopupWindow {
    public ShuntTipPop(Context context) {
        super(context);
        // "layout_inflater" is the system service name for the layout inflater, and inflating with
        // a null parent keeps the root layout parameters unused.
        View dialogView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.me_pop_shunt_tip, null);
        setContentView(dialogView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        setBackgroundDrawable(dw);
    }

    public void show(View parent) {
        int dw = AndroidUtil.getDimen(R.dimen.x34);
        // Drop-down offsets start below the anchor, so moving up by the anchor height plus x66
        // puts the popup's top x66 above the anchor's top, while -x34 shifts it left of the
        // anchor's left edge.
        int dh = AndroidUtil.getDimen(R.dimen.x66) + parent.getHeight();
        PopupWindowCompat.showAsDropDown(this, parent, -dw, -dh, Gravity.TOP | Gravity.LEFT);
    }
}
