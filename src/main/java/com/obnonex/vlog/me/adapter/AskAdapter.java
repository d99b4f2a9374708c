/*
 * Builds the questionnaire list shown before account cancellation. A tip header and a blank footer
 * are attached once in the constructor, and each question row is rebuilt with one tappable text
 * view per option. Every tap flips the option's checked flag, repaints the affected rows and calls
 * refreshButton. refreshButton tells the callback whether every question now has at least one
 * checked option. getResult encodes the same checked state into an answer string, or returns null
 * while any question is unanswered.
 */
package com.obnonex.vlog.me.adapter;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.OnResult;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.model.AskVo;

import java.util.List;

public class AskAdapter extends BaseQuickAdapter<AskVo, BaseViewHolder> {

    /**
     * Receives true only when every question has a checked option; it must be set before the first
     * option tap, because refreshButton calls it without a null check.
     */
    private OnResult<Boolean> callback;

    public AskAdapter(RecyclerView recyclerView, List<AskVo> list) {
        super(recyclerView, R.layout.me_item_ask, list);

        // The adapter installs its own layout manager and attaches itself, so callers only pass
        // the RecyclerView and the question list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(this);

        addTip();
        addFooter();
    }

    public void setCallback(OnResult<Boolean> callback) {
        this.callback = callback;
    }

    private void addTip() {
        TextView textView = new TextView(mContext);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -2);
        params.leftMargin = params.rightMargin = AndroidUtil.getDimen(R.dimen.x32);
        params.topMargin = AndroidUtil.getDimen(R.dimen.x40);
        textView.setLayoutParams(params);
        textView.setTextColor(AndroidUtil.getColor(R.color.sy_w_main_dark));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtil.getDimen(R.dimen.x28));
        textView.setText("在您注销前，我们希望您能花1分钟时间填写下面的问卷，这将有助于我们改善产品体验");
        addHeaderView(textView);
    }

    private void addFooter() {
        Space space = new Space(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, AndroidUtil.getDimen(R.dimen.x180));
        space.setLayoutParams(params);
        addFooterView(space);
    }

    @Override
    protected void convertData(BaseViewHolder helper, AskVo item, int position, boolean isSelected) {
        // Numbers questions from 1 using the bound position, so the first question reads "1. …",
        // followed by a single-choice or multi-choice label from isSingle.
        helper.$TextView(R.id.mQuestionTv).setText((position + 1) + ". " + item.getQuestion() + "（" + (item.isSingle() ? "单选" : "多选") + "）");

        // Bound rows are reused, so old option views are cleared before this question's options
        // are added again.
        helper.$LinearLayout(R.id.mOptionsLayout).removeAllViews();
        for (int i = 0; i < item.getOptions().size(); i++) {
            AskVo.Item option = item.getOptions().get(i);
            View optionView = getOptionView(option);
            // Children are added in option order, so child index i in this layout matches option
            // i; the click handler depends on that to find another option's view.
            helper.$LinearLayout(R.id.mOptionsLayout).addView(optionView);
            optionView.setOnClickListener((view) -> {
                // setChecked returns -1 when no other view needs repainting; any other value is
                // used as the child index of an option to draw unchecked.
                int checkIndex = option.setChecked(!option.isChecked());
                if (checkIndex != -1) {
                    // 单选的话，把其它项重置
                    setChecked((TextView) helper.$LinearLayout(R.id.mOptionsLayout).getChildAt(checkIndex), false);
                }
                // Redraws the tapped option from the model's flag after the toggle, not from the
                // earlier value.
                setChecked((TextView) view, option.isChecked());
                // 结果回调
                refreshButton();
            });
        }
    }

    private TextView getOptionView(AskVo.Item option) {
        TextView textView = new TextView(mContext);
        ButtonClickUtil.setAlphaChange(textView);
        textView.setClickable(true);
        setChecked(textView, option.isChecked());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtil.getDimen(R.dimen.x28));
        textView.setText(option.getName());
        textView.setCompoundDrawablePadding(AndroidUtil.getDimen(R.dimen.x16));

        int padding = AndroidUtil.getDimen(R.dimen.x24);
        textView.setPadding(padding, padding, padding, padding);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
        textView.setLayoutParams(params);

        return textView;
    }

    /**
     * Checked options get the dark main colour and a tinted check icon. mutate() keeps the tint
     * off other users of the same drawable, and unchecked icons have their colour filter cleared.
     * Bounds are set by hand because setCompoundDrawables needs them.
     */
    private void setChecked(TextView option, boolean check) {
        option.setTextColor(AndroidUtil.getColor(check ? R.color.sy_w_main_dark : R.color.sy_w_text_dark));

        Drawable drawable = AndroidUtil.getDrawable(check ? R.drawable.sy_icon_checked : R.drawable.wbg_main_check_circle_normal);
        if (check) {
            drawable.mutate().setTint(AndroidUtil.getColor(R.color.sy_w_main_dark));
        } else {
            drawable.clearColorFilter();
        }

        int size = AndroidUtil.getDimen(R.dimen.x28);
        drawable.setBounds(0, 0, size, size);
        option.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Stops at the first question with no checked option and reports false. Otherwise it reports
     * true, which also happens for an empty list.
     */
    private void refreshButton() {
        // 任何一题未填写完成，按钮都不可用
        for (AskVo askVo : mData) {
            boolean isComplete = false;
            for (AskVo.Item option : askVo.getOptions()) {
                if (option.isChecked()) {
                    isComplete = true;
                    break;
                }
            }
            if (!isComplete) {
                callback.onResult(false);
                return;
            }
        }
        callback.onResult(true);
    }

    /**
     * Joins answers as "questionId:optionId[,optionId]" with ";" between questions. For example,
     * question 3 with options 7 and 9 checked and single-choice question 4 with option 2 checked
     * gives "3:7,9;4:2".
     */
    public String getResult() {
        String result = null;
        for (AskVo askVo : mData) {
            String subResult = null;
            for (AskVo.Item option : askVo.getOptions()) {
                if (option.isChecked()) {
                    if (subResult == null) {
                        subResult = option.getId() + "";
                    } else {
                        subResult += "," + option.getId();
                    }
                    // For single-choice questions only the first checked option is taken, even if
                    // more are flagged.
                    if (askVo.isSingle()) {
                        break;
                    }
                }
            }
            // One unanswered question makes the whole result null; an empty list also yields null.
            if (subResult == null) {
                return null;
            }
            if (result == null) {
                result = askVo.getId() + ":" + subResult;
            } else {
                result += ";" + askVo.getId() + ":" + subResult;
            }
        }
        return result;
    }
}
