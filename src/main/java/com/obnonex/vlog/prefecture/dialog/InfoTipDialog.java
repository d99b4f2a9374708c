/*
 * Shows a dialog that marks three account states (isSignOnly, isRealPersonAuth, isRealNameAuth) as
 * done or pending, and on submit sends the user to the earliest unfinished step. initView reads
 * the current user from UserHolder to pick the header image and tint each check icon. toCommit
 * dismisses the dialog, then checks the steps in a fixed order and starts at most one activity.
 * signSubTitle is kept from the constructor only to pass on to SignActivity.
 */
package com.obnonex.vlog.prefecture.dialog;

import android.content.Context;
import android.graphics.Color;

import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.widget.IconButton;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.activity.AuthNameActivity;
import com.obnonex.vlog.me.activity.AuthPersonActivity;
import com.obnonex.vlog.me.activity.SignActivity;
import com.obnonex.vlog.register.activity.UserHeadActivity;

public class InfoTipDialog extends BaseDialog {

    private String signSubTitle;

    public InfoTipDialog(Context context, String signSubTitle){
        super(context, false);
        this.signSubTitle = signSubTitle;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.prefecture_dialog_info_tip;
    }

    @Override
    protected void initView() {
        super.initView();
        // Gender value 1 picks the first header background; every other value picks the second.
        $ImageView(R.id.mTopView).setImageResource(UserHolder.get().getGender() == 1 ? R.drawable.home_bg_info_tip_1 : R.drawable.home_bg_info_tip_2);
        ((IconButton)$View(R.id.mCheckView1)).setIconTintColor(getColor(UserHolder.get().isSignOnly()));
        ((IconButton)$View(R.id.mCheckView2)).setIconTintColor(getColor(UserHolder.get().isRealPersonAuth()));
        ((IconButton)$View(R.id.mCheckView3)).setIconTintColor(getColor(UserHolder.get().isRealNameAuth()));

        $TouchableButton(R.id.mSubmitButton).setOnClickListener(view -> toCommit());
        $TouchableButton(R.id.mCloseButton).setOnClickListener(view -> dismiss());
    }

    /**
     * Done steps get the darker color and pending ones the lighter one.
     */
    private int getColor(boolean isCheck){
        return Color.parseColor(isCheck ? "#333333" : "#CCCCCC");
    }

    @Override
    protected int getDialogWidth(int defaultMatchWidth) {
        // Ignores the default full width passed in and uses the fixed x560 dimension in pixels.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.x560);
    }

    /**
     * Each branch returns, so only the earliest missing step opens: sign state, then head image,
     * then real-person, then real-name. The head image check has no icon in this dialog. If all
     * four pass, the dialog just closes.
     */
    private void toCommit(){
        dismiss();
        if(!UserHolder.get().isSignOnly()){
            SignActivity.start(signSubTitle, true);
            return;
        }
        if(!UserHolder.get().hasHead()){
            UserHeadActivity.start(UserHeadActivity.NextType.AuthAll);
            return;
        }
        if (!UserHolder.get().isRealPersonAuth()) {
            AuthPersonActivity.start(false, true);
            return;
        }
        if (!UserHolder.get().isRealNameAuth()) {
            AuthNameActivity.enter(true);
            return;
        }
    }
}
