/*
 * Shows a full-screen, non-cancelable tip with another user's avatar, closed only through the
 * click view. The overrides set a fade animation, 0.8 background alpha and a screen-wide, -1-high
 * window.
 */
package com.obnonex.vlog.message.dialog;

import android.content.Context;
import android.view.Window;

import androidx.annotation.NonNull;

import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.ImageUtil;
import com.obnonex.vlog.R;

public class HeartBeatGuide extends BaseDialog {

    private String head;
    private int gender;

    public HeartBeatGuide(@NonNull Context context, String head, int gender) {
        super(context, false);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.head = head;
        this.gender = gender;
    }

    @Override
    protected void initView() {
        super.initView();
        // The gender-based default avatar is the background, so it stays visible behind or instead
        // of the loaded head image.
        $ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(gender));
        ImageUtil.display($ImageView(R.id.mHeadView), head);
        // The tip wording depends on the current user's gender, where 1 picks the first phrase,
        // not on the gender passed in.
        $TextView(R.id.mTipView).setText((UserHolder.get().getGender() == 1 ? "相互喜欢" : "相互关注") + "成功\n点击开始聊天吧");
        $TouchableButton(R.id.mClickView).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void setWindowAnimations(Window window) {
        window.setWindowAnimations(R.style.popupWindowAnimAlpha);
    }

    @Override
    protected float backgroundAlpha() {
        return 0.8f;
    }

    @Override
    protected int getDialogHeight() {
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT; with the full screen width below, the
        // dialog covers the screen.
        return -1;
    }

    @Override
    protected int getDialogWidth(int screenWidth) {
        return screenWidth;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.message_guide_heart_beat;
    }
}
