/*
 * Full-screen dialog for sending a message to the author of a post, built from one ChatUserVo.
 * initView fills in the user header, a last-login/province line, a preview of the post's text and
 * up to three of its pictures, and the message box. The refresh button spins once and swaps in a
 * random message from RequestUtil.getHelloList. The send button posts the trimmed message, and a
 * dismiss cancels the spin animation through onDestroy.
 */
package com.obnonex.vlog.say.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.TimeUtil2;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.image.ShapeImageView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.say.model.ChatUserVo;

import java.util.List;
import java.util.Random;

public class SendMessageSayDialog extends BaseDialog {

    private ChatUserVo data;
    private RotateAnimation rotateAnimation;

    public SendMessageSayDialog(Context context, ChatUserVo data) {
        super(context, true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.data = data;
        // Dismissing goes through onDestroy, so the rotation animation is cancelled and released
        // whichever way the dialog closes.
        setOnDismissListener(dialog -> onDestroy());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        $View(R.id.mClickView).setOnClickListener(v -> dismiss());
        $TouchableButton(R.id.mRefreshButton).setOnClickListener(v -> {
            initAnimation();
            $ImageView(R.id.mRefreshButton).startAnimation(rotateAnimation);
            // nextInt needs a list with at least one entry, or it throws.
            List<String> messageList = RequestUtil.getHelloList();
            $EditText(R.id.mEditMessage).setText(messageList.get(new Random().nextInt(messageList.size())));
        });
        $TouchableButton(R.id.mSendButton).setOnClickListener(v -> toCommit());

        $View(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(data.getGender()));
        ImageUtil.display($ImageView(R.id.mHeadView), data.getHead());
        $TextView(R.id.mNameView).setText(data.getNickname());

        // Joins the formatted last-login time and the province with " · " only when both are
        // non-empty; either one alone is shown without a separator.
        String time = TimeUtil2.format(data.getLastLogin());
        if (!TextUtils.isEmpty(data.getProvince())) {
            if (!TextUtils.isEmpty(time))
                time += " · ";
            time += data.getProvince();
        }
        $TextView(R.id.mTimeView).setText(time);

        showSayLayout();
        $LimitedEditText(R.id.mEditMessage).setMaxLength(Constant.max_length_send_msg, true);
        $EditText(R.id.mEditMessage).setText(data.getMsg());
    }

    private void showSayLayout() {
        // Posted so the layout has been measured; the picture widths are worked out from
        // mSayLayout's measured width.
        $View(R.id.mSayLayout).post(() -> {
            boolean show = false;
            if (TextUtils.isEmpty(data.getSayContent())) {
                $View(R.id.mContentView).setVisibility(View.GONE);
                $TextView(R.id.mContentView).setText("");
            } else {
                $View(R.id.mContentView).setVisibility(View.VISIBLE);
                $TextView(R.id.mContentView).setText(data.getSayContent());
                show = true;
            }
            // Walks from the last child back so removeViewAt does not shift the indices still to
            // be visited, and clears images added by an earlier run.
            for (int i = $RelativeLayout(R.id.mSayLayout).getChildCount() - 1; i >= 0; i--) {
                View child = $RelativeLayout(R.id.mSayLayout).getChildAt(i);
                if (child instanceof ImageView)
                    $RelativeLayout(R.id.mSayLayout).removeViewAt(i);
            }
            if (data.getSayPics() != null && data.getSayPics().length > 0) {
                // At most three pictures are shown; any more are ignored.
                int length = Math.min(data.getSayPics().length, 3);
                int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.x16);
                int width = ($View(R.id.mSayLayout).getMeasuredWidth() - $View(R.id.mSayLayout).getPaddingLeft() - $View(R.id.mSayLayout).getPaddingRight());
                // With text shown, each picture is sized as one of three slots whatever their
                // count; without text, the width is shared among the pictures shown. For 660 px of
                // width and 16 px padding: with text, (660 - 32) / 3 = 209; with no text and two
                // pictures, (660 - 16) / 2 = 322.
                if ($View(R.id.mContentView).getVisibility() == View.VISIBLE) {
                    width = (width - padding * 2) / 3;
                } else {
                    width = (width - padding * (length - 1)) / length;
                }
                for (int i = 0; i < length; i++) {
                    final ShapeImageView imageView = new ShapeImageView.Builder(getContext())
                            .setRadius(padding)
                            .build();
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBackgroundResource(R.drawable.sy_image_default);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                    if ($View(R.id.mContentView).getVisibility() == View.VISIBLE)
                        params.addRule(RelativeLayout.BELOW, R.id.mContentView);
                    params.topMargin = padding;
                    // Each square is placed by its left margin, one picture width plus padding per
                    // step: 0, 225, 450 for width 209.
                    params.leftMargin = (width + padding) * i;
                    $RelativeLayout(R.id.mSayLayout).addView(imageView, params);
                    ImageUtil.display(imageView, data.getSayPics()[i]);
                }
                show = true;
            }
            // The whole preview stays hidden when the post has neither text nor pictures.
            $View(R.id.mSayLayout).setVisibility(show ? View.VISIBLE : View.GONE);
        });
    }

    private void initAnimation() {
        if (rotateAnimation == null) {
            // Mode 1 is Animation.RELATIVE_TO_SELF, so the icon turns one full circle around its
            // own centre.
            rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1,
                    0.5F, 1, 0.5F);
            rotateAnimation.setDuration(500L);
            // Created once and reused on later taps; fillAfter keeps the view at the final angle
            // when the turn ends.
            rotateAnimation.setFillAfter(true);
        }
    }

    private void toCommit() {
        String msg = $EditText(R.id.mEditMessage).getText().toString().trim();
        // Whitespace-only input counts as empty after trim, so it shows a toast and sends nothing.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.show("请填写您要发送的消息");
            return;
        }
        HttpRequest.post("v2/user/send_daily_msg2", new SimpleSubscriber(true) {
            @Override
            protected void onSuccess(Object result, String msg) {
                super.onSuccess(result, msg);
                SendMessageSayDialog.this.dismiss();
            }

            @Override
            protected void onFailure(int code, String msg) {
                // For server code 10025 the dialog calls VipUtil.auth instead of the default
                // failure handling, and stays open.
                if (10025 == code) {
                    VipUtil.auth(VIPFrom.unlock_chat_3);
                    return;
                }
                super.onFailure(code, msg);
            }
        }, "uid", data.getUid(), "id", data.getSayId(), "type", data.getType(), "content", msg);
    }

    @Override
    protected int getDialogHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogWidth(int width) {
        return width;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.say_dialog_send_message;
    }

}
