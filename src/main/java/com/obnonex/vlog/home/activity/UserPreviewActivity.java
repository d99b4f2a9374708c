package com.obnonex.vlog.home.activity;

import android.os.Bundle;
import android.view.View;

import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.home.model.UserCardVo;

/**
 * Shows a UserCardVo taken from the intent with the same card UI, but it never fetches data,
 * registers for events or shows the guide. Back works normally. Every other click, after the
 * fast-click guard, shows a toast saying preview mode only allows viewing.
 */
public class UserPreviewActivity extends AbstractUserCardUI {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_user_preview);
        // No data closes the screen before any view code touches it.
        data = (UserCardVo) getIntent().getSerializableExtra("DATA");
        if (data == null) {
            finish();
            return;
        }
        setNavigationBarColor(R.color.sy_w_background);
        initView();
        initData();
        setListeners();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mBackButton) {
            onBackPressed();
            return;
        }

        if (ButtonClickUtil.isFastClick()) {
            return;
        }
        ToastUtil.show("预览状态仅支持查看哦");
    }
}
