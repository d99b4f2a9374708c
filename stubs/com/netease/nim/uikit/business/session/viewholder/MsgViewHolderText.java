// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.viewholder;

import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A text message in a bubble.
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    protected TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        // Builds the text view in code with a fixed size, colour and width, where the NIM UI kit's
        // holder finds it in the text layout that getContentResId names.
        bodyTextView = new TextView(context);
        bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x30));
        bodyTextView.setTextColor(0xFF26282E);
        bodyTextView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.x480));
        contentContainer.addView(bodyTextView);
    }

    @Override
    protected void bindContentView() {
        MoonUtil.identifyFaceExpression(context, bodyTextView, getDisplayText(), ImageSpan.ALIGN_BOTTOM);
        bodyTextView.setOnLongClickListener(longClickListener);
    }

    @Override
    protected void setBackgroundResource(boolean isLeft) {
        super.setBackgroundResource(isLeft);
        int distance = context.getResources().getDimensionPixelSize(R.dimen.x38);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.x20);
        // The wider inset is on the bubble's pointed side.
        if (isLeft) {
            contentContainer.setPadding(distance, padding, padding, padding);
        } else {
            contentContainer.setPadding(padding, padding, distance, padding);
        }
    }

    protected String getDisplayText() {
        return message.getContent();
    }
}
