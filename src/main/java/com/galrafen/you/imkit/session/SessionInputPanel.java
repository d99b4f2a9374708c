/*
 * Adds image, WeChat-exchange and icebreaker buttons to the chat input bar, and tightens the
 * inherited send and recording behaviour. initViews finds the extra buttons, and
 * initInputBarListener (which relies on those views being set) wires their clicks. The image
 * button asks for storage and camera permissions and opens a single-image picker. The shared
 * callback sends each picked file as an image message through the container's proxy. Text sending
 * is refused when the input holds only blanks, and hitting the recording time limit shows a dialog
 * that must be confirmed to finish the recording.
 */
package com.galrafen.you.imkit.session;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.Callback;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.utils.image.ImageOptions;
import com.galrafen.you.libs.utils.image.SyanImagePicker;

import java.io.File;
import java.util.List;

public class SessionInputPanel extends InputPanel {

    /**
     * Found in initViews; each is null until super.initViews has run and the lookup succeeds.
     */
    private View mImageButton;
    private View mWxButton;
    private View mFirstBloodButton;

    public SessionInputPanel(Container container, View view, List<BaseAction> actions,
                             boolean isTextAudioSwitchShow, boolean isTextAudioSwitchDefaultVisibility) {
        super(container, view, actions, isTextAudioSwitchShow, isTextAudioSwitchDefaultVisibility);
    }

    public SessionInputPanel(Container container, View view, List<BaseAction> actions) {
        super(container, view, actions);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mImageButton = view.findViewById(R.id.image_button);
        mWxButton = view.findViewById(R.id.wx_button);
        mFirstBloodButton = view.findViewById(R.id.first_button);
    }

    @Override
    protected void initInputBarListener() {
        // The base listeners are wired first; the extra buttons below are added on top of them.
        super.initInputBarListener();

        ButtonClickUtil.setAlphaChange(mImageButton, mWxButton, mFirstBloodButton);

        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera is requested along with storage because the picker is opened with camera
                // capture enabled.
                String[] groups = { Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
                PermissionRequest.getInstance().request(container.activity, groups, new PermissionRequest.Callback() {
                    @Override
                    public boolean onPermissionResult(boolean isAllGranted) {
                        if (isAllGranted) {
                            ImageOptions options = new ImageOptions();
                            options.isCrop = false;
                            options.isCompress = true;
                            options.isCamera = true;
                            // Only one image per pick here, unlike the multi-select action, which
                            // allows six.
                            options.imageCount = 1;
                            SyanImagePicker.getInstance().showImagePicker(container.activity, options, callback);
                        }
                        return false;
                    }
                });
            }
        });

        mWxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System accounts get a toast instead of the exchange request; the same guard is
                // used for the icebreaker button.
                if (SessionHelper.isSystemAccount(container.account)) {
                    ToastUtil.show("无法与Ta交换微信哦");
                } else {
                    DemoCache.getKitOptions().exchangeWx(container.activity, container.account);
                }
            }
        });

        mFirstBloodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionHelper.isSystemAccount(container.account)) {
                    ToastUtil.show("无法与Ta发送破冰消息哦");
                } else {
                    // Posts the peer's account as "uid"; the subscriber is built with false and
                    // nothing is done with the result here.
                    HttpRequest.post("v2/user/ice", new SimpleSubscriber(false), "uid", container.account);
                }
            }
        });
    }

    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        // 先停止动画
        stopAudioRecordAnim();

        // Recording is stopped before the dialog, so it only decides whether the capped recording
        // is finished.
        AlertDialog.Builder builder = new AlertDialog.Builder(container.activity);
        builder.setContentMessage(container.activity.getResources().getString(R.string.recording_max_time));
        // Touching outside cannot dismiss the dialog, so the user has to pick a button; the
        // negative button does nothing.
        builder.setCanceledOnTouchOutside(false);
        builder.setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View v, Bundle extras) {
                // Finishes the recording through the audio helper, passing true and the maximum
                // time reached.
                audioMessageHelper.handleEndRecord(true, maxTime);
            }

            @Override
            public void onNegativeClick(View v, Bundle extras) {
            }
        });
        builder.build().show();
    }

    @Override
    protected boolean canRecordAudio() {
        // Recording needs storage and microphone together; one missing permission blocks it.
        String[] groups = { Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };
        if (PermissionRequest.getInstance().checkGroup(container.activity, groups)) {
            return true;
        } else {
            // The request has no callback and false is returned at once, so recording starts only
            // on a later press once permissions are granted.
            PermissionRequest.getInstance().request(container.activity, groups, null);
            return false;
        }
    }

    @Override
    protected void onTextMessageSendButtonPressed() {
        // Blanks are stripped before the emptiness check, so input such as "   " shows a toast and
        // is not sent.
        if (TextUtils.isEmpty(StringUtil.removeBlanks(messageEditText.getText().toString()))) {
            ToastUtil.show("请输入发送内容");
        } else {
            super.onTextMessageSendButtonPressed();
        }
    }

    @Override
    protected void showSendButton(boolean show) {
        // Ignores the requested state and always shows the send button.
        super.showSendButton(true);
    }

    /**
     * A non-null message means the picker reported an error or a cancel; only a list with no
     * message is sent.
     */
    private Callback callback = new Callback() {
        @Override
        public void callback(String message, List<ImageItem> imageList) {
            if (message != null) {
                // The cancel message is dropped quietly, and any other message is shown as a
                // toast.
                if (!message.equals("取消")) {
                    ToastUtil.show(message);
                }
            } else {
                if (imageList != null) {
                    for (ImageItem item : imageList) {
                        sendOne(item);
                    }
                }
            }
        }
    };

    /**
     * Skips null entries so that one bad item does not stop the rest of the list.
     */
    private void sendOne(ImageItem item) {
        if (item == null) {
            return;
        }

        File file = new File(item.path);
        // Builds the image message for the current peer and session type, with the file name as
        // the display name.
        IMMessage message = MessageBuilder.createImageMessage(container.account, container.sessionType, file, file.getName());
        container.proxy.sendMessage(message);
    }
}
