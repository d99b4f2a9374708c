// Stand-in for Mob SecVerify's LoginAdapter (customises the one-tap auth page): not served here. The stand-in
// SecVerify never opens that page, so no adapter is created; the views are those of the page.
package com.mob.secverify.ui.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class LoginAdapter {
    private Activity activity;
    private ViewGroup containerView;
    private View bodyView;
    private View titlelayout;
    private ImageView leftCloseImage;
    private View loginBtn;
    private CheckBox agreementCheckbox;
    private TextView securityPhoneText;
    private TextView sloganText;
    private TextView switchAccText;
    private String operator;

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getTitlelayout() {
        return titlelayout;
    }

    public ImageView getLeftCloseImage() {
        return leftCloseImage;
    }

    public View getLoginBtn() {
        return loginBtn;
    }

    public CheckBox getAgreementCheckbox() {
        return agreementCheckbox;
    }

    public TextView getSecurityPhoneText() {
        return securityPhoneText;
    }

    public TextView getSloganText() {
        return sloganText;
    }

    public TextView getSwitchAccText() {
        return switchAccText;
    }

    public String getOperator() {
        return operator;
    }
}
