/*
 * Shows one ad's image in a dialog whose close button, more button and image all go to one click
 * handler. Each click first dismisses the dialog. The more button then opens the ad list screen,
 * and the image hands the ad to JumpUtil.adsClick. show rejects a null ad before the dialog
 * appears.
 */
package com.obnonex.vlog.home.dialog;

import android.content.Context;
import android.view.View;

import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.utils.ImageUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.message.activity.AdsListActivity;
import com.obnonex.vlog.say.model.AdsVo;

public class AdsDialog extends BaseDialog implements View.OnClickListener {

    private AdsVo ads;

    public AdsDialog(Context context, AdsVo ads) {
        super(context, false);
        this.ads = ads;
    }

    @Override
    public void show() {
        // Checked here rather than in the constructor, so a dialog can be built with a null ad but
        // never shown with one; initView reads ads.getImage().
        if (ads == null) {
            throw new RuntimeException("Ads content can not be null!");
        }
        super.show();
    }

    @Override
    protected void initView() {
        $TouchableButton(R.id.mCloseButton).setOnClickListener(this);
        $TouchableButton(R.id.mMoreButton).setOnClickListener(this);
        $View(R.id.mImageView).setOnClickListener(this);

        ImageUtil.display(($ImageView(R.id.mImageView)), ads.getImage());
    }

    @Override

    public void onClick(View v) {
        // Dismisses on every click, so the close button needs no branch of its own.
        dismiss();
        if (v.getId() == R.id.mMoreButton) {
            JumpUtil.enter(AdsListActivity.class);
        } else if (v.getId() == R.id.mImageView) {
            JumpUtil.adsClick(getContext(), ads);
        }
    }

    @Override
    protected int getDialogWidth(int screenWidth) {
        // Twelve thirteenths of the screen width, truncated: 1080 px gives 12960 / 13f = 996.9, so
        // 996.
        return (int) (screenWidth * 12 / 13f);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.home_dialog_ads;
    }
}
