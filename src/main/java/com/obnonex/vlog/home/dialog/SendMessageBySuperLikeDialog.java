/*
 * Lets the user write a message and send it with a super like to another user. initView caps the
 * input length, shows a live count, prefills a random greeting and shows the target's avatar.
 * toCommit checks, in order, for non-empty text, super VIP status and the IM kit's permission
 * before posting. Server failure codes route the user to the VIP flow or to the matching setup or
 * verification screen. The dialog closes after success and after any failure.
 */
package com.obnonex.vlog.home.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpGoRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.me.activity.AuthNameActivity;
import com.obnonex.vlog.me.activity.AuthPersonActivity;
import com.obnonex.vlog.register.activity.UserHeadActivity;

import java.util.List;
import java.util.Random;

public class SendMessageBySuperLikeDialog extends BaseDialog {

    private String uid;
    private String headUrl;
    private int gender;

    public SendMessageBySuperLikeDialog(Context context, String uid, String headUrl, int gender) {
        super(context, false);

        this.uid = uid;
        this.headUrl = headUrl;
        this.gender = gender;

        // Adjust-pan keeps the layout size and scrolls the window so the edit box stays visible
        // above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initView() {
        super.initView();

        $LimitedEditText(R.id.mEditMessage).setMaxLength(Constant.max_length_send_msg);
        $LimitedEditText(R.id.mEditMessage).setOnChangedListener((inputStr, inputLen, leaveLen) -> $TextView(R.id.mNumTv).setText(inputLen));

        List<String> displayLists = RequestUtil.getHelloList();

        // A random greeting becomes the default text; Random.nextInt throws on 0, so getHelloList
        // must return at least one entry.
        $EditText(R.id.mEditMessage).setText(displayLists.get(new Random().nextInt(displayLists.size())));
        // The gender default avatar is set as the background, beneath whatever image ImageUtil
        // loads from headUrl.
        $View(R.id.mRoundImage).setBackgroundResource(UserHolder.getDefaultAvatar(gender));
        ImageUtil.display(($ImageView(R.id.mRoundImage)), headUrl);
        $ImageView(R.id.mCloseButton).setOnClickListener(v -> dismiss());
        $TextView(R.id.mTextViewSend).setOnClickListener(v -> toCommit());
    }

    private void toCommit() {
        // Trimmed, so a message of only spaces counts as empty.
        String msg = $EditText(R.id.mEditMessage).getText().toString().trim();

        if (TextUtils.isEmpty(msg)) {
            ToastUtil.show("请填写您要发送的消息");
            return;
        }

        // A non super VIP user is sent to VipUtil.sVip with the super-like source, and nothing is
        // posted.
        if (!UserHolder.get().isSVip()) {
            //非会员
            VipUtil.sVip(VIPFrom.super_like_00);
            return;
        }

        // Stops quietly when the IM kit's check refuses sending to this uid.
        if (!DemoCache.getKitOptions().isAllowSendMessage(getContext(), uid, false)) {
            return;
        }
        HttpGoRequest.post("super_like/send", new SimpleSubscriber(true) {
            @Override
            protected void onSuccess(Object o, String msg) {
                // Replaces the server's message with a fixed confirmation before the parent
                // handles success.
                super.onSuccess(o, "Ta已收到你的超级喜欢");
                SendMessageBySuperLikeDialog.this.dismiss();
            }

            @Override
            protected void onFailure(int failCode, String failMsg) {
                super.onFailure(failCode, failMsg);

                // Each known code opens the step the server reports as missing; any other code
                // gets only the parent's failure handling.
                if (failCode == 10023) {//仅会员可发起超级喜欢
                    VipUtil.sVip(VIPFrom.super_like_00);
                } else if (failCode == 10024) {//您未上传头像
                    UserHeadActivity.start(UserHeadActivity.NextType.Nothing);
                } else if (failCode == 10027) {//您未认证真人
                    AuthPersonActivity.start(false, true);
                } else if (failCode == 10028) {//您未认证实名
                    AuthNameActivity.enter(true);
                }
                // Dismissed after every failure, including when another screen has just been
                // opened.
                SendMessageBySuperLikeDialog.this.dismiss();
            }
        }, "to_uid", uid, "content", msg);
    }

    @Override
    protected int getDialogWidth(int screenWidth) {
        // Takes the full screen width.
        return screenWidth;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.home_super_like_dialog;
    }
}
