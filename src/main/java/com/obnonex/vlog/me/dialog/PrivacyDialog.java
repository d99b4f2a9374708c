/*
 * Shows a privacy consent dialog that cannot be cancelled by back or by touching outside. Agreeing
 * calls enter(), which marks the first launch done, initialises analytics, HTTP and configs, and
 * then posts an AgreePrivacyEvent for listeners. Refusing opens a second alert that cannot be
 * cancelled either: its agree button takes the same enter() path, and its other button finishes
 * every activity and ends the process. An optional data array replaces the title and first
 * paragraph; the analytics event fires only when no data was given.
 */
package com.obnonex.vlog.me.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.custom.event.AgreePrivacyEvent;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.LauncherApplication;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.utils.PrivacyUtil;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    private String[] data;//数据

    public PrivacyDialog(Context context) {
        super(context, false);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public PrivacyDialog(Context context, String[] data) {
        this(context);
        this.data = data;
    }

    @Override
    protected void initView() {
        super.initView();

        //设置Html
        PrivacyUtil.setText($TextView(R.id.mContentTv2), R.string.privacy_content_2);


        $TouchableButton(R.id.mRefusedButton).setOnClickListener(this);
        $TouchableButton(R.id.mAgreeButton).setOnClickListener(this);

        // Given data fills the title from index 0 and the first paragraph from index 1; a
        // one-element array sets the title and the exception leaves the paragraph as laid out.
        if(data!=null){
            try{
                $TextView(R.id.mTitleTv).setText(data[0]);
                $TextView(R.id.mContentTv1).setText(data[1]);
            }catch (Exception e){

            }
        }else{
            // Without data the paragraph is formatted from a string resource with the app name and
            // the two agreement titles.
            $TextView(R.id.mContentTv1).setText(AndroidUtil.getString(R.string.privacy_content_1, JumpUtil.getAppSimpleName(),"《用户协议》","《隐私政策》"));
        }

    }


    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped, so enter() or the refusal alert runs once per tap.
        if (ButtonClickUtil.isFastClick()) {
            return;
        }
        // The dialog closes before either branch runs, so the refusal alert replaces it instead of
        // stacking over it.
        dismiss();

        if (v.getId() == R.id.mAgreeButton) {
            if(data==null){
                UmengKit.get().onEvent("001_1");
            }
            enter();
        } else if (v.getId() == R.id.mRefusedButton) {
            disagree();
        }
    }

    private void enter() {
        //不再是第一次启动
        Hawk.put("IS_FIRST", false);
        // Both launch flags are written before anything is initialised, so code run by the steps
        // below already sees the first launch as done.
        Hawk.put("IS_FIRST_3", true);

        //初始化Umeng
        UmengKit.get().init();

        // HTTP is set up here, after analytics, so configs and later requests run only once
        // consent is given.
        LauncherApplication.getInstance().initHttp();

        Configs.get();

        //是否显示过隐私政策
        Configs.setHasShowPrivacy(JumpUtil.isLogined());

        //广播隐私已读
        Dispatcher.getInstance().postMsg(new AgreePrivacyEvent());
    }

    private void disagree() {
        // The alert can only be left through its two buttons, so the user must either agree or
        // quit.
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setContentMessage("亲爱的用户，我们获取你的资料信息只为提供更好的服务和使用体验，我们会全力保障你的信息安全。请点击同意开始使用吧")
                .setButtonText("退出APP", "同意")
                .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick(View view, Bundle bundle) {


                        if(data==null){
                            UmengKit.get().onEvent("001_1");
                        }

                        enter();
                    }

                    @Override
                    public void onNegativeClick(View view, Bundle bundle) {
                        try {
                            // Finishes all activities before ending the process; any exception is
                            // swallowed.
                            ActivityUtil.getOptions().finishAll(null);
                            System.exit(0);
                        } catch (Exception e) {

                        }
                    }
                }).build()
                .show();
    }


    @Override
    protected int getDialogWidth(int deviceWidth) {
        // Fills the full device width.
        return deviceWidth;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.me_dialog_privacy;
    }


}
