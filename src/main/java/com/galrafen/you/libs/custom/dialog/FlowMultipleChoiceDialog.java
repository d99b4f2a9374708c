/*
 * Shows a dialog of checkable tags in a FlowLayout, one CheckBox per entry in data, and returns
 * the checked labels joined by separate through the callback. initView builds the tags and, when
 * maxTagLength is above zero, a trailing custom-tag button; loadData then applies the default
 * selection. A per-tag listener enforces maxSelect by undoing a check that goes over the limit,
 * and canCheck recounts the checked boxes for both that listener and newly added custom tags. The
 * custom-tag button opens one reused AddTagDialog, whose result becomes a new tag.
 */
package com.galrafen.you.libs.custom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.ArrayRes;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ToastUtil;

import i.farmer.widget.FlowLayout;

import java.util.Arrays;
import java.util.List;

public class FlowMultipleChoiceDialog extends BaseWheelDialog {
    /**
     * Upper limit on checked tags; only a value above zero makes addTag attach the limit listener,
     * so -1 leaves taps unrestricted.
     */
    private int maxSelect = -1;
    /**
     * Used both to join confirmed labels and to split the default selection; String.split reads it
     * as a regular expression.
     */
    private String separate = "/";

    /**
     * A value above zero enables the custom-tag button and is passed to AddTagDialog as its length
     * limit.
     */
    private int maxTagLength = -1;
    private AddTagDialog addTagDialog = null;

    /**
     * Counts custom tags added through AddTagDialog; it is never decremented.
     */
    private int hasAddDefineCount = 0;
    /**
     * Cap on custom tags; zero or less means no cap.
     */
    private int maxDefineCount = -1;

    private List<String> data;

    public FlowMultipleChoiceDialog(Context ctx, List<String> data, OnWheelCallback callback) {
        super(ctx, callback);
        this.data = data;
    }

    /**
     * The resource array goes through the String[] constructor and then Arrays.asList.
     */
    public FlowMultipleChoiceDialog(Context ctx, @ArrayRes int data, OnWheelCallback callback) {
        this(ctx, ctx.getResources().getStringArray(data), callback);
    }

    public FlowMultipleChoiceDialog(Context ctx, String[] data, OnWheelCallback callback) {
        this(ctx, Arrays.asList(data), callback);
    }

    /**
     * Only takes effect for tags built after the call, because addTag decides whether to attach
     * the limit listener from the value at that moment.
     */
    public void setMaxSelect(int max) {
        this.maxSelect = max;
    }

    public void setMaxDefineCount(int max) {
        this.maxDefineCount = max;
    }

    /**
     * Must be set before addData runs for the custom-tag button to be added.
     */
    public void setMaxTagLength(int length) {
        this.maxTagLength = length;
    }

    /**
     * Stores a one-shot preselection for the next loadData; "A/B" with separator "/" checks the
     * tags labelled A and B.
     */
    public void setDefSelect(String defSelect, String separate) {
        this.initData = defSelect;
        this.separate = separate;
    }

    @Override
    protected View addChildView() {
        return getLayoutInflater().inflate(R.layout.sy_dialog_flow_multi_choice, null);
    }

    @Override
    protected void initView() {
        super.initView();
        addData();
    }

    /**
     * Checks each tag whose text equals one piece of initData and unchecks all others; duplicate
     * labels are all checked. initData is then cleared, so a later call without a new default
     * unchecks every tag.
     */
    @Override
    protected void loadData(boolean showCache) {
        super.loadData(showCache);
        int tempMax = this.maxSelect;

        // disable the limit check while restoring the initial selection
        this.maxSelect = -1;
        String[] hasSelect = TextUtils.isEmpty(this.initData) ? null : this.initData.split(separate);
        FlowLayout rootView = (FlowLayout) $View(R.id.mDataView);
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View view = rootView.getChildAt(i);
            if (view instanceof CheckBox) {
                boolean checked = false;
                if (hasSelect != null) {
                    for (String s : hasSelect) {
                        if (s.equals(((CheckBox) view).getText().toString())) checked = true;
                    }
                }
                ((CheckBox) view).setChecked(checked);
            }
        }
        this.initData = null;
        // Restored only after every setChecked call, because each call fires the listener, which
        // reads maxSelect at that time.
        this.maxSelect = tempMax;
    }

    /**
     * Tags are added in list order; with empty or null data neither tags nor the custom button are
     * created.
     */
    private void addData() {
        if (this.data != null && this.data.size() > 0) {
            for (String s : data) {
                addTag(s, false);
            }
            if (maxTagLength > 0) {
                addDefineButton();
            }
        }
    }

    /**
     * Counts checked CheckBoxes in child order and stops as soon as the limit is passed. With
     * newAdd true the box just checked is already counted: maxSelect 3 and a fourth checked gives
     * 4 > 3, false. With newAdd false the tag is not added yet, so one is added: three checked
     * gives 3 + 1 > 3, false.
     */
    private boolean canCheck(boolean newAdd) {
        FlowLayout rootView = (FlowLayout) $View(R.id.mDataView);
        int count = 0;
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View view = rootView.getChildAt(i);
            if (view instanceof CheckBox) {
                count += ((CheckBox) view).isChecked() ? 1 : 0;
                if (newAdd) {
                    if (count > this.maxSelect) return false;
                } else {
                    if (count + 1 > this.maxSelect) return false;
                }
            }
        }
        return true;
    }

    @Override
    protected boolean onConfirmClick() {
        FlowLayout rootView = (FlowLayout) $View(R.id.mDataView);
        // Labels are joined in child order with no trailing separator; with nothing checked the
        // callback receives an empty string.
        String result = "";
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View view = rootView.getChildAt(i);
            if (view instanceof CheckBox) {
                if (((CheckBox) view).isChecked()) {
                    if (TextUtils.isEmpty(result)) result = ((CheckBox) view).getText().toString();
                    else
                        result += separate + ((CheckBox) view).getText().toString();
                }
            }
        }
        callback.callback(result);
        // Unlike the base confirm path, this dismisses the dialog itself before returning true.
        dismiss();
        return true;
    }

    /**
     * Adds a plain TextView, not a CheckBox, so tag loops in canCheck, loadData and onConfirmClick
     * skip it.
     */
    private void addDefineButton() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(AndroidUtil.getColor("#1DACFF"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtil.getDimen(R.dimen.x30));
        tv.setText("自定义");
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        int padding = AndroidUtil.getDimen(R.dimen.x24);
        tv.setPadding(padding, 0, padding, 0);
        tv.setMinWidth(AndroidUtil.getDimen(R.dimen.x207));
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidUtil.getDimen(R.dimen.x88)));

        tv.setBackgroundResource(R.drawable.wbg_1dacff_a_16);
        tv.setOnClickListener(v -> {
            // Refuses further custom tags once the count reaches a positive cap, showing the limit
            // in a toast.
            if (maxDefineCount > 0 && hasAddDefineCount >= maxDefineCount) {
                ToastUtil.show("自定义最多不超过" + maxDefineCount + "个");
                return;
            }
            // Created once on first click and reused, so the same instance and callback serve
            // every later custom tag.
            if (addTagDialog == null) addTagDialog = new AddTagDialog(getContext(), maxTagLength, data -> {
                hasAddDefineCount++;
                // The new tag starts checked only if one more fits the limit; it becomes a view
                // only and data is left unchanged.
                addTag(data, canCheck(false));

                // The scroll runs 200 ms later rather than at once, after the new tag has been
                // added to the layout.
                $ScrollView(R.id.mScrollView).postDelayed(() -> $ScrollView(R.id.mScrollView).fullScroll(View.FOCUS_DOWN), 200);
            });
            addTagDialog.show();
        });
        FlowLayout rootView = (FlowLayout) $View(R.id.mDataView);
        rootView.addView(tv);
    }

    private void addTag(String data, boolean checked) {
        CheckBox tv = new CheckBox(getContext());
        tv.setTextColor(AndroidUtil.getColor(R.color.sy_w_text_dark));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtil.getDimen(R.dimen.x30));
        tv.getPaint().setFakeBoldText(true);
        tv.setText(data);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        int padding = AndroidUtil.getDimen(R.dimen.x24);
        tv.setPadding(padding, 0, padding, 0);
        tv.setMinWidth(AndroidUtil.getDimen(R.dimen.x207));
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidUtil.getDimen(R.dimen.x88)));

        tv.setButtonDrawable(null);
        tv.setBackgroundResource(R.drawable.wbg_main_check_r_16);
        // Set before any listener is attached, so the starting state never triggers the limit
        // check.
        tv.setChecked(checked);
        if (maxSelect > 0) {
            tv.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (maxSelect > 0 && isChecked) {
                    if (!canCheck(true)) {
                        // toggle fires the listener again with isChecked false, which the
                        // isChecked test ignores, so the undo does not recurse.
                        buttonView.toggle();
                        ToastUtil.show("最多不超过" + maxSelect + "个");
                    }
                }
            });
        }
        FlowLayout rootView = (FlowLayout) $View(R.id.mDataView);
        // keep the custom-define button as the last child
        if (rootView.getChildCount() > 0 && !(rootView.getChildAt(rootView.getChildCount() - 1) instanceof CheckBox))
            rootView.addView(tv, rootView.getChildCount() - 1);
        else rootView.addView(tv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the reused AddTagDialog together with this dialog.
        if (this.addTagDialog != null) {
            addTagDialog.onDestroy();
            addTagDialog = null;
        }
    }
}
