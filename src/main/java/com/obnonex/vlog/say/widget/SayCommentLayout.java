/*
 * Renders a list of comments as stacked text rows, one TextView per comment, with the commenter's
 * name and, for replies, the replied user's name tinted darker. setList rebuilds every row and
 * hides the layout when there are none. The callback set through setCallback is consulted while
 * each row is built, so it must be set before setList for rows to react to clicks and long
 * presses.
 */
package com.obnonex.vlog.say.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.widget.span.ColorSpan;
import com.obnonex.vlog.R;
import com.obnonex.vlog.say.model.SayCommentVo;

import java.util.List;

public class SayCommentLayout extends LinearLayout {

    public SayCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SayCommentLayout(Context context) {
        super(context);
    }

    /**
     * Clears old rows first, so repeated calls replace rather than append; a null or empty list
     * leaves the view GONE.
     */
    public void setList(List<SayCommentVo> list) {
        removeAllViews();
        if (list != null && list.size() > 0) {
            for (SayCommentVo item : list) {
                add(item);
            }
        }
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    private void add(final SayCommentVo item) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.sy_w_text_hint));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.x26));
        // nameLength covers only the commenter's name, which is the first span; start and end stay
        // 0 unless the comment is a reply.
        String text = item.getCommentUser().getNickname();
        int nameLength = text.length(), start = 0, end = 0;
        // A positive pid marks a reply. Example: names "A" and "B" give "A 回复 B：…", so nameLength
        // is 1, start is 5 and end is 6.
        if (item.getPid() > 0) {
            text += " 回复 ";
            start = text.length();
            text += item.getRepliedUser().getNickname();
            end = text.length();
        }
        text += "：" + item.getContent();
        Spannable spannable = new SpannableString(text);
        int color = AndroidUtil.getColor(R.color.sy_w_text_dark);
        spannable.setSpan(new ColorSpan(color), 0, nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Guards the second span so non-replies, where start and end are 0, add no extra
        // colouring.
        if (start > 0 && end > start) {
            spannable.setSpan(new ColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);

        // Listeners are attached only if a callback already exists when the row is built; a
        // callback set later does not reach existing rows.
        if (callback != null) {
            textView.setLongClickable(true);
            textView.setOnLongClickListener(view -> {
                callback.callback(item, true);
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            });
            textView.setClickable(true);
            textView.setOnClickListener(view -> {
                callback.callback(item, false);
            });
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(textView, params);
    }

    public OnCallback callback = null;

    public void setCallback(OnCallback callback) {
        this.callback = callback;
    }

    public interface OnCallback {
        void callback(SayCommentVo item, boolean isLongClick);
    }
}
