/*
 * Empty-state view for a list showing an icon, a label and a button wired to a caller-supplied
 * click listener. The base convert fills the label and icon, and this class then applies an
 * optional label color and the button text and listener.
 */
package com.galrafen.you.libs.widget.list.empty;

import android.text.TextUtils;
import android.view.View;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;

/**
 * 按钮样式的空数据视图（包含一个说明文本、与一个按钮）<br>
 * 例：文件为空——请添加文件，点击【添加文件->】进入添加文件页面
 */
public class ButtonEmptyView extends EmptyView {
    /**
     * The icon and textColor are resource ids; textColor 0 means the label keeps the color from
     * the layout.
     */
    private int iconDrawable;
    private CharSequence label;
    private CharSequence buttonLabel;
    private int textColor;
    private View.OnClickListener clickListener;

    public ButtonEmptyView(int icon, CharSequence label, CharSequence buttonLabel, View.OnClickListener clickListener) {
        // Passes 0 as the color, so no label color is applied.
        this(icon, label, buttonLabel, 0, clickListener);
    }

    public ButtonEmptyView(int icon, CharSequence label, CharSequence buttonLabel, int textColor, View.OnClickListener clickListener) {
        this.iconDrawable = icon;
        this.label = label;
        this.buttonLabel = buttonLabel;
        this.textColor = textColor;
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sy_layout_button_empty;
    }

    @Override
    public int getLabelViewId() {
        return R.id.id_label;
    }

    @Override
    public int getIconViewId() {
        return R.id.id_icon;
    }

    @Override
    public CharSequence getLabelValue() {
        return label;
    }

    @Override
    public int getIconDrawable() {
        return iconDrawable;
    }

    @Override
    public void convert(BaseViewHolder helper) {
        super.convert(helper);
        if (getLabelViewId() != 0) {
            if (textColor != 0) {
                // textColor is looked up as a color resource through the holder's context.
                helper.$TextView(getLabelViewId()).setTextColor(helper.getContext().getResources().getColor(textColor));
            }
        }
        // With a null or empty button label the button keeps whatever the layout defines and gets
        // no listener.
        if (!TextUtils.isEmpty(buttonLabel)) {
            helper.$TextView(R.id.mEmptyButton).setText(buttonLabel);
            helper.$TouchableButton(R.id.mEmptyButton).setOnClickListener(clickListener);
        }
    }
}
