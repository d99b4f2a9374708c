/*
 * Renders a jump message in one of two layouts inside the same content view. When the JumpVo has
 * no user id it uses an older text-with-link layout; otherwise it shows a user card with avatar,
 * info text and action labels. bindContentView picks the layout and wires a tap that hands the URL
 * to the kit options' jumpUrl, and setBackgroundResource then styles whichever layout
 * bindContentView left visible. When the attachment or its data is missing, both layouts are
 * hidden.
 */
package com.galrafen.you.imkit.session.viewholder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.imkit.session.extension.JumpAttachment;
import com.galrafen.you.imkit.session.model.JumpVo;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;

public class MsgViewHolderJump extends MsgViewHolderBase {

    private View oldLayout;
    private TextView mContentViewOld;
    private TextView mJumpButtonOld;

    private View newLayout;
    private ImageView mHeadView;
    private TextView mActionView;
    private TextView mActionButton;
    private View mDividerLine;
    private TextView mInfoView;

    public MsgViewHolderJump(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_jump;
    }

    @Override
    protected void inflateContentView() {
        oldLayout = findViewById(R.id.mOldLayout);
        mContentViewOld = (TextView) findViewById(R.id.mContentView);
        mJumpButtonOld = (TextView) findViewById(R.id.mJumpButton);
        // Paint.setFlags replaces every paint flag, so anti-aliasing is switched back on right
        // after the underline is set.
        mJumpButtonOld.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mJumpButtonOld.getPaint().setAntiAlias(true);

        newLayout = findViewById(R.id.mNewLayout);
        mHeadView = (ImageView) findViewById(R.id.mHeadView);
        mActionView = (TextView) findViewById(R.id.mActionView);
        mActionButton = (TextView) findViewById(R.id.mActionButton);
        mDividerLine = findViewById(R.id.mDividerLine);
        mInfoView = (TextView) findViewById(R.id.mInfoView);
    }

    @Override
    protected void bindContentView() {
        JumpAttachment attachment = (JumpAttachment) message.getAttachment();
        // Both layouts are hidden so nothing from a previously bound message stays visible.
        if (attachment == null || attachment.getData() == null) {
            oldLayout.setVisibility(View.GONE);
            newLayout.setVisibility(View.GONE);
            return;
        }
        final JumpVo vo = attachment.getData();
        if (TextUtils.isEmpty(vo.getUserId())) {
            // 旧的消息
            oldLayout.setVisibility(View.VISIBLE);
            newLayout.setVisibility(View.GONE);

            // LinkMovementMethod makes link spans in the text clickable, and the bubble's
            // long-click listener is attached to this text view as well.
            mContentViewOld.setMovementMethod(LinkMovementMethod.getInstance());
            mContentViewOld.setOnLongClickListener(longClickListener);
            // MoonUtil sets the content on the text view, turning emoji codes into image spans
            // aligned to the text bottom.
            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), mContentViewOld, vo.getContent(), ImageSpan.ALIGN_BOTTOM);
            if (TextUtils.isEmpty(vo.getUrl())) {
                mJumpButtonOld.setVisibility(View.GONE);
                // The listener is cleared along with hiding the button, so a reused holder does
                // not keep a link from an earlier message.
                mJumpButtonOld.setOnClickListener(null);
            } else {
                ButtonClickUtil.setAlphaChange(mJumpButtonOld);
                final String url = vo.getUrl();
                mJumpButtonOld.setVisibility(View.VISIBLE);
                mJumpButtonOld.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DemoCache.getKitOptions().jumpUrl(url);
                    }
                });
            }
        } else {
            // 新的消息
            oldLayout.setVisibility(View.GONE);
            newLayout.setVisibility(View.VISIBLE);
            ImageUtil.display(mHeadView, vo.getUserHead());
            mInfoView.setText(vo.getUserInfo());
            mActionView.setText(vo.getAction1());
            mActionButton.setText(vo.getAction2());

            if (TextUtils.isEmpty(vo.getUrl())) {
                // INVISIBLE hides the divider but keeps its space in the card, while the action
                // button is removed with GONE; the card takes no taps when there is no URL.
                mDividerLine.setVisibility(View.INVISIBLE);
                mActionButton.setVisibility(View.GONE);
                newLayout.setOnClickListener(null);
            } else {
                // In the card layout the whole card, not only the action label, is the tap target.
                ButtonClickUtil.setAlphaChange(newLayout);
                final String url = vo.getUrl();
                mDividerLine.setVisibility(View.VISIBLE);
                mActionButton.setVisibility(View.VISIBLE);
                newLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DemoCache.getKitOptions().jumpUrl(url);
                    }
                });
            }
        }
    }

    @Override
    protected void setBackgroundResource(boolean isLeft) {
        contentContainer.setBackgroundResource(0);
        int distance = AndroidUtil.getDimen(R.dimen.x38);
        int padding = AndroidUtil.getDimen(R.dimen.x20);
        // Which layout gets the bubble depends on the visibility set in bindContentView, so that
        // method must already have run for the current message.
        if (oldLayout.getVisibility() == View.VISIBLE) {
            if (isLeft) {
                mContentViewOld.setBackgroundResource(leftBackground());
                // The wider x38 padding sits on the outer side: left for left-side messages, right
                // otherwise.
                mContentViewOld.setPadding(distance, padding, padding, padding);
            } else {
                mContentViewOld.setBackgroundResource(rightBackground());
                mContentViewOld.setPadding(padding, padding, distance, padding);
            }
        } else {
            if (isLeft) {
                newLayout.setBackgroundResource(leftBackground());
                // The card gets no bottom padding, unlike the old text bubble.
                newLayout.setPadding(distance, padding, padding, 0);
            } else {
                newLayout.setBackgroundResource(rightBackground());
                newLayout.setPadding(padding, padding, distance, 0);
            }
            // The bubble drawable on the card is tinted plain white, so the card does not show the
            // drawable's own colours.
            newLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }
    }
}
