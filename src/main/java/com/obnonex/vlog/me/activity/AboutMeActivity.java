/*
 * Shows a fixed about screen whose back button closes it, with a hard-coded version label and an
 * agreement text view that PrivacyUtil fills from the privacy_content_4 string resource.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;
import android.view.View;

import com.galrafen.you.libs.base.BaseActivity;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.utils.PrivacyUtil;

/**
 * 版本信息
 */
public class AboutMeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_aboutme);
        setStatusMode(false);
        setNavigationBarColor(R.color.sy_w_background);
        $TouchableButton(R.id.mBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        $TextView(R.id.version).setText("版本 4.6.0");
        // PrivacyUtil receives both the view and the resource id and fills the text, rather than a
        // plain setText on the view.
        PrivacyUtil.setText($TextView(R.id.mAgreementTv), R.string.privacy_content_4);
    }
}
