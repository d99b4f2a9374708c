/*
 * Replaces the one-tap login page of the Mob SecVerify SDK with a custom layout. The SDK's own
 * body and title are hidden, the inflated layout is added to its container, and the custom back,
 * login and switch-account buttons forward their clicks to the SDK's hidden controls so the SDK
 * still drives the flow. onCreate sets the window theme and builds the views. onResume copies the
 * masked number and slogan from the SDK views and builds the agreement text with clickable links.
 * The custom agreement checkbox is mirrored into the SDK's checkbox, and login is blocked with a
 * tip popup until it is checked.
 */
package com.obnonex.vlog.register.adapter;

import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mob.secverify.ui.component.LoginAdapter;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.NavigationBarUtil;
import com.galrafen.you.libs.utils.StatusBarUtil;
import com.galrafen.you.libs.widget.ClickableLinkMovementMethod;
import com.galrafen.you.libs.widget.span.ClickableSpan;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.dialog.ShuntTipPop;

public class ShuntLoginAdapter extends LoginAdapter {

    private TextView mPhoneView;
    private TextView mTipView;
    private TextView mLoginButton;
    private TextView mOtherButton;
    private CheckBox mAgreementView;
    private View mRootLayout;

    /**
     * Created on the first blocked login and reused after that; dismissed and cleared in
     * onDestroy.
     */
    private ShuntTipPop tipPop = null;
    /**
     * Terms link for the detected operator, set in setPhoneText and read when its span is clicked;
     * it keeps its old value if the operator matches none of the codes.
     */
    private String url;

    /**
     * Operator codes are compared after getOperator() is upper-cased, so a lowercase code still
     * matches.
     */
    private final String OPERATOR_CMCC = "CMCC";
    private final String OPERATOR_CTCC = "CTCC";
    private final String OPERATOR_CUCC = "CUCC";

    @Override
    public void onCreate() {
        super.onCreate();
        UmengKit.get().onEvent("001_4");

        // The theme is applied before the views are built. With LAYOUT_HIDE_NAVIGATION the content
        // extends under the navigation bar, so the bottom padding below keeps the layout above it.
        setImmTheme();
        initView();

        mRootLayout.setPadding(0, 0, 0, NavigationBarUtil.getNavigationBarHeight(getActivity()));
        // The custom checkbox and the SDK's own checkbox start from the same state, and the
        // listener set in initView keeps them in step afterwards.
        mAgreementView.setChecked(!JumpUtil.isGuide2());
        getAgreementCheckbox().setChecked(!JumpUtil.isGuide2());
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setDarkMode(getActivity());
        // Refreshed on every resume; setPhoneText changes nothing until the SDK's masked number
        // view is non-empty.
        setPhoneText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismiss the popup so it does not outlive the activity.
        if (tipPop != null) {
            tipPop.dismiss();
            tipPop = null;
        }
    }

    private void initView() {
        // The SDK's default views are hidden rather than removed, so their click handlers can
        // still be triggered below.
        getBodyView().setVisibility(View.GONE);
        getTitlelayout().setVisibility(View.GONE);

        mRootLayout = View.inflate(getActivity(), R.layout.register_mob_shunt, null);
        // -1 is MATCH_PARENT for both width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        getContainerView().addView(mRootLayout, params);

        mPhoneView = mRootLayout.findViewById(R.id.mPhoneView);
        mTipView = mRootLayout.findViewById(R.id.mTipView);

        View viewBack = mRootLayout.findViewById(R.id.mBackButton);
        ButtonClickUtil.setAlphaChange(viewBack);
        viewBack.setOnClickListener(v -> {
            // The hidden close image is made clickable before performClick so the SDK's close
            // handling runs.
            getLeftCloseImage().setClickable(true);
            getLeftCloseImage().performClick();
        });

        mLoginButton = mRootLayout.findViewById(R.id.mLoginButton);
        mLoginButton.setClickable(true);
        mLoginButton.setOnClickListener(v -> {

            // When the agreement is unchecked, the popup is shown and the login is not started.
            if (showPrivacyDialog()) {
                return;
            }
            // Delegates to the SDK's hidden login button so the SDK performs the actual login.
            getLoginBtn().performClick();
        });

        mOtherButton = mRootLayout.findViewById(R.id.mActionButton);
        mOtherButton.setClickable(true);
        mOtherButton.setOnClickListener(v -> {
            // Same forwarding as the back button, here to the SDK's switch-account text.
            getSwitchAccText().setClickable(true);
            getSwitchAccText().performClick();
        });

        ButtonClickUtil.setAlphaChange(mLoginButton, mOtherButton);

        mAgreementView = mRootLayout.findViewById(R.id.mAgreementView);
        mAgreementView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Stores the inverse of the checked state, then mirrors it into the SDK checkbox so
            // both agree.
            Hawk.put("IS_FIRST_2", !isChecked);
            getAgreementCheckbox().setChecked(isChecked);
        });
    }

    private void setPhoneText() {
        // The masked number is read from the SDK's own view; while it is empty nothing changes,
        // and the next onResume tries again.
        String tempPhone = getSecurityPhoneText().getText().toString();
        if (TextUtils.isEmpty(tempPhone)) {
            return;
        }

        mPhoneView.setText(tempPhone);
        mTipView.setText(getSloganText().getText());
        mLoginButton.setText("本机号码一键登录");

        String operator = getOperator();
        if (operator != null) {
            operator = operator.toUpperCase();
        }

        // Stays null for an unknown or null operator, in which case only the user agreement and
        // the privacy policy are linked.
        String humanReadable = null;
        if (OPERATOR_CMCC.equals(operator)) { // 移动
            url = "https://wap.cmpassport.com/resources/html/contract.html";
            humanReadable = "《中国移动认证服务条款》";
        } else if (OPERATOR_CUCC.equals(operator)) { // 联通
            url = "https://ms.zzx9.cn/html/oauth/protocol2.html";
            humanReadable = "《中国联通认证服务条款》";
        } else if (OPERATOR_CTCC.equals(operator)) { // 电信
            url = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
            humanReadable = "《中国电信认证服务条款》";
        }

        String text = "登录注册即代表您同意";
        if (!TextUtils.isEmpty(humanReadable)) {
            // Example: with no operator term, 《用户协议》 starts at index 10. An operator term of 12
            // characters plus the two-character separator moves it to 24.
            text += (humanReadable + "、\n");
        }
        text += "《用户协议》和《隐私政策》";

        SpannableString string = new SpannableString(text);

        if (!TextUtils.isEmpty(humanReadable)) {
            // Positions come from indexOf on the assembled text, so each span follows wherever its
            // phrase ended up.
            int start = text.indexOf(humanReadable);
            int end = start + humanReadable.length();
            string.setSpan(new ClickableSpan(true, true) {
                @Override
                public void onClick(@NonNull View view) {
                    JumpUtil.url(url);
                }

            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int start = text.indexOf("《用户协议》");
        // 6 is the length of 《用户协议》 including both brackets; with no operator term it covers
        // indices 10 to 16.
        int end = start + 6;
        string.setSpan(new ClickableSpan(true, true) {
            @Override
            public void onClick(@NonNull View view) {
                JumpUtil.url(JumpUtil.userAgreement());
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = text.indexOf("《隐私政策》");
        // Also six characters, the length of 《隐私政策》.
        end = start + 6;
        string.setSpan(new ClickableSpan(true, true) {
            @Override
            public void onClick(@NonNull View view) {
                JumpUtil.url(JumpUtil.privacyPolicy());
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAgreementView.setText(string);
        // Without a link movement method the spans would not receive clicks.
        mAgreementView.setMovementMethod(ClickableLinkMovementMethod.getInstance());

    }

    /**
     * Returns true when login must be blocked; the popup is anchored to the agreement checkbox.
     */
    private boolean showPrivacyDialog() {
        // 同意隐私政策才运行登录
        if (mAgreementView.isChecked()) {
            return false;
        }

        if (tipPop == null) {
            tipPop = new ShuntTipPop(getActivity());
        }
        tipPop.show(mAgreementView);

        return true;
    }

    private void setImmTheme() {
        Window window = getActivity().getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //底部导航栏
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //部分机型的title会被顶上去,不要加这个Flag：View.SYSTEM_UI_FLAG_FULLSCREEN
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // This call replaces the flags set just above, so on Android M and later the status
            // bar gets dark icons and LAYOUT_STABLE is no longer set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        //适配刘海屏
        getContainerView().setFitsSystemWindows(false);

        // 28 is Android P, the first level with display cutout modes; short-edge mode lets the
        // layout extend into the cutout area.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        window.setNavigationBarColor(getActivity().getResources().getColor(R.color.sy_w_background, null));
    }

}
