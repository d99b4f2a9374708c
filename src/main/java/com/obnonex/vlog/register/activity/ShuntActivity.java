/*
 * Entry screen for one-tap login, gated by a privacy agreement checkbox. onCreate registers for
 * events, sets the checkbox from JumpUtil.isGuide3, shows the privacy dialog when JumpUtil.isGuide
 * is true, and calls SecVerifyUtil.preVerify. A click first reshows the privacy dialog if
 * required, then requires the checkbox, and only then calls SecVerifyUtil.login. An
 * AgreePrivacyEvent re-syncs the checkbox, and onDestroy dismisses the popups and unregisters.
 */
package com.obnonex.vlog.register.activity;

import android.os.Bundle;
import android.view.View;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.AgreePrivacyEvent;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.NavigationBarUtil;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.dialog.PrivacyDialog;
import com.obnonex.vlog.me.dialog.ShuntTipPop;
import com.obnonex.vlog.me.utils.PrivacyUtil;
import com.obnonex.vlog.register.utils.SecVerifyUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 一键登录/暗号登录，选择界面
 */
public class ShuntActivity extends BaseActivity implements View.OnClickListener {

    private PrivacyDialog privacyDialog = null;
    private ShuntTipPop tipPop = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_shunt);

        // Paired with unRegister in onDestroy, so onAgreePrivacyEvent arrives only while the
        // activity lives.
        Dispatcher.getInstance().register(this);

        UmengKit.get().onEvent("001_2");

        $TouchableButton(R.id.mLoginButton).setOnClickListener(this);


        $CheckBox(R.id.mAgreementView).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Every toggle is saved under IS_FIRST_3. Checking the box also calls
            // showPrivacyDialog, which shows the dialog only when JumpUtil.isGuide is true.
            Hawk.put("IS_FIRST_3", isChecked);
            if(isChecked) {
                showPrivacyDialog();
            }
        });

        PrivacyUtil.setText($TextView(R.id.mAgreementView), R.string.privacy_content_7, true, true);
        // Runs after the listener is attached, so a change of state here also runs the listener.
        changeAgreementChecked();

        showPrivacyDialog();

        SecVerifyUtil.preVerify();
    }


    @Override
    public void onBackPressed() {
        // Back moves the task to the background instead of finishing this screen.
        super.moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.setStatusMode(false);
        super.hideNavigationBar();
        $View(R.id.mRootLayout).setPadding(0, 0, 0, NavigationBarUtil.getNavigationBarHeight(this));

        // Each time the screen comes to the front, the user held by UserHolder is deleted.
        UserHolder.get().deleteUser();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (tipPop != null) {
            tipPop.dismiss();
            tipPop = null;
        }

        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }

        Dispatcher.getInstance().unRegister(this);
    }

    private void changeAgreementChecked() {
        $CheckBox(R.id.mAgreementView).setChecked(JumpUtil.isGuide3());
    }

    /**
     * Returns true only when the dialog was shown, which lets onClick stop there. The dialog is
     * created once and reused.
     */
    private boolean showPrivacyDialog() {
        if(!JumpUtil.isGuide()){
            return false;
        }
        if(privacyDialog == null){
            privacyDialog = new PrivacyDialog(this);
        }
        privacyDialog.show();
        return true;
    }

    @Override
    public void onClick(View view) {
        if (showPrivacyDialog()) {
            return;
        }
        // Applies to any click. The tip popup is created once and anchored on the checkbox.
        if (!$CheckBox(R.id.mAgreementView).isChecked()) {
            if (tipPop == null) {
                tipPop = new ShuntTipPop(this);
            }
            tipPop.show($CheckBox(R.id.mAgreementView));
            return;
        }
        // Only mLoginButton is given this listener in onCreate.
        if (view.getId() == R.id.mLoginButton) {
            UmengKit.get().onEvent("001_3");
            SecVerifyUtil.login();
        }
    }

    @Subscribe
    public void onAgreePrivacyEvent(AgreePrivacyEvent event) {
        changeAgreementChecked();
    }
}
