/*
 * Lists three verifications, real person, real name and education, each with a status icon, and
 * sends taps to the matching flow. Status is read from UserHolder and the icons are redrawn in
 * onResume, so changes made while the screen was hidden show on return. Education taps branch on
 * the status code: 0 shows a pending toast, 1 asks before redoing it, 2 requires real-name
 * verification first, and any other code opens the education screen directly.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.register.activity.UserHeadActivity;

public class AuthCenterActivity extends BaseActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_auth_center);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        $TouchableButton(R.id.mBackButton).setOnClickListener(this);

        $TouchableButton(R.id.mPersonView).setOnClickListener(this);
        $TouchableButton(R.id.mNameView).setOnClickListener(this);
        $TouchableButton(R.id.mEducationView).setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redrawn on each resume rather than once in onCreate, so the icons follow any change made
        // in the flows opened from here.
        setStatus();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.mBackButton)
        {
            onBackPressed();
        }
        else if (v.getId() == R.id.mPersonView)
        {
            // Users already verified only get a toast.
            if (UserHolder.get().isRealPersonAuth())
            {
                ToastUtil.show("您已完成认证");
                return;
            }

            // Without a profile photo the user first goes to UserHeadActivity with
            // NextType.AuthPersonCheckSVip instead of person verification.
            if (!UserHolder.get().hasHead())
            {
                UserHeadActivity.start(UserHeadActivity.NextType.AuthPersonCheckSVip);
                return;
            }
            AuthPersonActivity.start(false, false);
        }
        else if (v.getId() == R.id.mNameView)
        {
            // Unlike the other rows, no status check is made before opening real-name
            // verification.
            AuthNameActivity.enter(false);
        }
        else if (v.getId() == R.id.mEducationView)
        {
            // Status 0 is treated as under review, so a new submission is refused until it
            // changes.
            int education = UserHolder.get().getEducationAuthStatus();
            if (education == 0)
            {
                ToastUtil.show("正在审核中，请耐心等待");
                return;
            }

            // Status 1 is treated as already passed; the education form opens again only after the
            // user confirms.
            if (education == 1)
            {
                new AlertDialog.Builder(this)
                        .setContentMessage("您已通过学历认证")
                        .setButtonText("取消", "重新认证")
                        .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener()
                        {
                            @Override
                            public void onPositiveClick(View v, Bundle data)
                            {
                                JumpUtil.enter(AuthEducationActivity.class);
                            }

                            @Override
                            public void onNegativeClick(View v, Bundle data)
                            {
                            }
                        }).build()
                        .show();
                return;
            }

            // Status 2 requires real-name verification first; the dialog offers to start it.
            if (education == 2)
            {
                if (!UserHolder.get().isRealNameAuth())
                {
                    new AlertDialog.Builder(this)
                            .setContentMessage("请先进行实名认证")
                            .setButtonText("取消", "去认证")
                            .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener()
                            {
                                @Override
                                public void onPositiveClick(View v, Bundle data)
                                {
                                    AuthNameActivity.enter(false);
                                }

                                @Override
                                public void onNegativeClick(View v, Bundle data)
                                {
                                }
                            }).build()
                            .show();
                    return;
                }
            }
            // Reached for status 2 once real name is done, and for any code not handled above,
            // e.g. -1.
            JumpUtil.enter(AuthEducationActivity.class);
        }
    }

    private void setStatus()
    {
        // Person verification has only two icons, while name and education map several status
        // codes to icons.
        $View(R.id.mPersonStatus).setBackgroundResource(UserHolder.get().isRealPersonAuth()
                ? R.drawable.me_icon_auth_status_success
                : R.drawable.me_icon_auth_status_never);

        // Real name: 0 shows the failed icon, 1 success, and any other value the never-done icon.
        int realname = UserHolder.get().getRealNameStatus();
        if (realname == 0)
            $View(R.id.mNameStatus).setBackgroundResource(R.drawable.me_icon_auth_status_failed);
        else if (realname == 1)
            $View(R.id.mNameStatus).setBackgroundResource(R.drawable.me_icon_auth_status_success);
        else
            $View(R.id.mNameStatus).setBackgroundResource(R.drawable.me_icon_auth_status_never);

        // Education: 0 shows in progress, -1 failed, 1 success, and others, including 2, the
        // never-done icon.
        int education = UserHolder.get().getEducationAuthStatus();
        if (education == 0)
            $View(R.id.mEducationStatus).setBackgroundResource(R.drawable.me_icon_auth_status_ing);
        else if (education == -1)
            $View(R.id.mEducationStatus).setBackgroundResource(R.drawable.me_icon_auth_status_failed);
        else if (education == 1)
            $View(R.id.mEducationStatus).setBackgroundResource(R.drawable.me_icon_auth_status_success);
        else
            $View(R.id.mEducationStatus).setBackgroundResource(R.drawable.me_icon_auth_status_never);
    }
}
