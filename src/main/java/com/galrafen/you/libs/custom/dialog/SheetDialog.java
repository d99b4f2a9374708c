/*
 * Bottom-sheet style dialog built through its Builder: optional title and subtitle, then one text
 * row per item, with dividers in between and a cancel button. The Builder keeps three parallel
 * lists of text, type and listener; create hands them and the titles to a new dialog, and initView
 * turns them into rows. A row's type picks its text color, and only rows with a listener react to
 * taps, dismissing the dialog before calling the listener with the row index.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.utils.ButtonClickUtil;

import java.util.ArrayList;
import java.util.List;

public class SheetDialog extends BaseDialog {
    private CharSequence title = null;
    private CharSequence subTitle = null;

    /**
     * items, types and listeners are parallel: entry i of each describes row i.
     */
    private List<CharSequence> items = null;
    private List<Integer> types = null; // 0 正常 ，1 危险，2 禁用
    private List<OnSeparateItemClickListener> listeners = null;

    /**
     * Private, so instances come only from Builder.create.
     */
    private SheetDialog(Context ctx) {
        super(ctx, true);
    }

    /**
     * 释放对象
     */
    @Override
    public void onDestroy() {
        // The lists are the Builder's own instances, so clearing them here also empties them in
        // the Builder.
        super.onDestroy();
        title = null;
        subTitle = null;
        if (items != null) items.clear();
        items = null;
        if (types != null) types.clear();
        types = null;
        if (listeners != null) listeners.clear();
        listeners = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.sy_dialog_sheet;
    }

    @Override
    protected void initView() {
        super.initView();

        // Applies the title stored before the views existed, since earlier setTitle calls find no
        // TextView.
        setTitle();

        $TouchableButton(R.id.mCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TextView mButton = new TextView(getContext());
                mButton.setBackgroundColor(Color.parseColor("#FFFFFF"));

                // Type 1 gives red text, 2 gray, anything else or a missing entry the normal dark
                // color.
                if (types != null && i < types.size()) {
                    if (types.get(i) == 1) mButton.setTextColor(Color.parseColor("#F13030"));
                    else if (types.get(i) == 2)
                        mButton.setTextColor(Color.parseColor("#999999"));
                    else mButton.setTextColor(Color.parseColor("#1A1A1A"));
                } else mButton.setTextColor(Color.parseColor("#1A1A1A"));
                mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.x28));
                mButton.setGravity(Gravity.CENTER);
                mButton.setText(items.get(i));
                // Rows without a listener get no click handling, so disabled rows do not respond
                // to taps.
                if (listeners != null && i < listeners.size() && listeners.get(i) != null) {
                    mButton.setClickable(true);
                    ButtonClickUtil.setAlphaChange(mButton);
                    final int index = i;
                    mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismisses first, then looks up the listener by the captured index
                            // and calls it with that index.
                            dismiss();
                            OnSeparateItemClickListener onClick = listeners.get(index);
                            if (onClick != null) {
                                onClick.onClick(SheetDialog.this, index);
                            }
                        }
                    });
                }
                // A divider goes before every row but the first, so n rows get n - 1 dividers.
                if (i != 0) {
                    View view = new View(getContext());
                    view.setBackgroundColor(Color.parseColor("#D6D7DC"));

                    $LinearLayout(R.id.mButtonsContainer).addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.x1)));
                }

                $LinearLayout(R.id.mButtonsContainer).addView(mButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.x108)));
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Works before or after the views exist; the text is kept and shown once the title view is
        // present.
        this.title = title;
        setTitle();
    }

    private void setTitle(CharSequence title, CharSequence subTitle) {
        this.title = title;
        this.subTitle = subTitle;
        setTitle();
    }

    /**
     * Each TextView is filled and shown when its text is non-empty, otherwise cleared and hidden;
     * the container shows only if at least one of them is shown. Null lookups before the layout
     * exists are skipped.
     */
    private void setTitle() {
        boolean show = false;
        if ($TextView(R.id.mTitleTv) != null) {
            if (!TextUtils.isEmpty(title)) {
                show = true;
                $TextView(R.id.mTitleTv).setText(title);
                $TextView(R.id.mTitleTv).setVisibility(View.VISIBLE);
            } else {
                $TextView(R.id.mTitleTv).setText("");
                $TextView(R.id.mTitleTv).setVisibility(View.GONE);
            }
        }

        if ($TextView(R.id.mSubTitleTv) != null) {
            if (!TextUtils.isEmpty(subTitle)) {
                show = true;
                $TextView(R.id.mSubTitleTv).setText(subTitle);
                $TextView(R.id.mSubTitleTv).setVisibility(View.VISIBLE);
            } else {
                $TextView(R.id.mSubTitleTv).setText("");
                $TextView(R.id.mSubTitleTv).setVisibility(View.GONE);
            }
        }

        if ($View(R.id.mTitleContainer) != null) {
            $View(R.id.mTitleContainer).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the lists by reference, with no copying.
     */
    private void setItems(List<CharSequence> items, List<Integer> types, List<OnSeparateItemClickListener> listeners) {
        this.items = items;
        this.types = types;
        this.listeners = listeners;
    }

    public static class Builder {
        private Context ctx = null;
        private CharSequence title = null;
        private CharSequence subTitle = null;

        private List<CharSequence> items = null;
        private List<Integer> types = null;
        private List<OnSeparateItemClickListener> listeners = null;

        public Builder(Context ctx) {
            this.ctx = ctx;
        }

        /**
         * String.format runs only when values are given; otherwise the resource string is returned
         * as is.
         */
        private CharSequence getText(int textRes, Object... values) {
            if (values != null && values.length > 0) return String.format(ctx.getResources().getString(textRes), values);
            else return ctx.getResources().getString(textRes);
        }

        public Builder setTitle(int titleRes, Object... values) {
            return setTitle(getText(titleRes, values));
        }

        public Builder setSubTitle(int subTitleRes, Object... values) {
            return setSubTitle(getText(subTitleRes, values));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSubTitle(CharSequence subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder addNormalItem(int textRes, OnSeparateItemClickListener listener) {
            return addNormalItem(getText(textRes), listener);
        }

        public Builder addNormalItem(CharSequence text, OnSeparateItemClickListener listener) {
            // An item without a listener becomes type 2, the disabled color.
            return addItem(text, listener == null ? 2 : 0, listener);
        }

        public Builder addNormalItem(CharSequence[] texts, OnSeparateItemClickListener listener) {
            // Each text gets the same listener; the index argument tells the rows apart.
            for (CharSequence text : texts) {
                addNormalItem(text, listener);
            }
            return this;
        }

        public Builder addDeadlinessItem(int textRes, OnSeparateItemClickListener listener) {
            return addDeadlinessItem(getText(textRes), listener);
        }

        public Builder addDeadlinessItem(CharSequence text, OnSeparateItemClickListener listener) {
            // Type 1 gives red text; a null listener falls back to type 2 like a disabled item.
            return addItem(text, listener == null ? 2 : 1, listener);
        }

        public Builder addDeadlinessItem(CharSequence[] texts, OnSeparateItemClickListener listener) {
            for (CharSequence text : texts) {
                addDeadlinessItem(text, listener);
            }
            return this;
        }

        public Builder addDisabledItem(int textRes) {
            return addDisabledItem(getText(textRes));
        }

        public Builder addDisabledItem(CharSequence text) {
            // Type 2 with no listener, so the row is gray and not clickable.
            return addItem(text, 2, null);
        }

        public Builder addDisabledItem(CharSequence[] texts) {
            for (CharSequence text : texts) {
                addDisabledItem(text);
            }
            return this;
        }

        /**
         * Appends to all three lists in one step so they stay the same length and index-aligned.
         */
        private Builder addItem(CharSequence text, int type, OnSeparateItemClickListener listener) {
            if (this.items == null) this.items = new ArrayList<>();
            this.items.add(text);
            if (this.types == null) this.types = new ArrayList<>();
            this.types.add(type);
            if (this.listeners == null) this.listeners = new ArrayList<>();
            this.listeners.add(listener);
            return this;
        }

        public SheetDialog create() {
            // Title and items are set before the views exist; initView applies them later, and the
            // dialog can be cancelled by back or outside touch.
            SheetDialog dialog = new SheetDialog(ctx);
            dialog.setTitle(title, subTitle);
            dialog.setItems(items, types, listeners);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }

    public interface OnSeparateItemClickListener {
        /**
         * index is the row's position in the order items were added to the Builder.
         */
        void onClick(SheetDialog dialog, int index);
    }
}
