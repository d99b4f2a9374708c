// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.module.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.audio.AudioMessageHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The input bar of a chat screen, looked up in the given view: the text box
 * (@id/editTextMessage), the send button (@id/buttonSendMessage), the "+" button
 * (@id/buttonMoreFuntionInText) with the action panel (@id/actionsLayout, filled with one button
 * per action), and, when the text/audio switch is shown, the switch buttons
 * (@id/buttonAudioMessage, @id/buttonTextMessage) and the hold-to-talk button (@id/audioRecord),
 * and, when the customization offers stickers, the sticker button (@id/emoji_button) with its
 * panel (@id/emoticonPickerView: one button per file in assets/sticker/<category>/).
 * The constructor calls initViews() and then initInputBarListener().
 */
public class InputPanel implements AudioMessageHelper.AudioRecordListener {

    /**
     * Longest voice message, in seconds.
     */
    private static final int MAX_RECORD_TIME = 60;

    protected Container container;

    protected View view;

    protected List<BaseAction> actions;

    /**
     * true: text only, no text/audio switch.
     */
    private final boolean isTextOnly;

    /**
     * true: the hold-to-talk button shows first.
     */
    private final boolean isAudioFirst;

    protected EditText messageEditText;

    protected View sendMessageButtonInInputBar;

    protected View moreFuntionButtonInInputBar;

    protected ViewGroup actionPanelBottomLayout;

    protected View switchToAudioButtonInInputBar;

    protected View switchToTextButtonInInputBar;

    protected TextView audioRecordBtn;

    protected AudioMessageHelper audioMessageHelper;

    protected View emojiButtonInInputBar;

    protected ViewGroup emoticonPickerView;

    private boolean cancelled;

    public InputPanel(Container container, View view, List<BaseAction> actions,
                      boolean isTextOnly, boolean isAudioFirst) {
        this.container = container;
        this.view = view;
        this.actions = actions;
        this.isTextOnly = isTextOnly;
        this.isAudioFirst = isAudioFirst;
        init();
    }

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this(container, view, actions, false, false);
    }

    private void init() {
        initViews();
        initInputBarListener();
        initTextEdit();
        initAudioRecordButton();
        initActionPanel();
        initStickerPanel();
        showSendButton(false);
    }

    /**
     * The screen was opened again for a (maybe) different conversation.
     */
    public void reload(Container container, List<BaseAction> actions) {
        this.container = container;
        this.actions = actions;
        messageEditText.setText("");
        initActionPanel();
        initStickerPanel();
        showSendButton(false);
    }

    protected void initViews() {
        messageEditText = view.findViewById(R.id.editTextMessage);
        sendMessageButtonInInputBar = view.findViewById(R.id.buttonSendMessage);
        moreFuntionButtonInInputBar = view.findViewById(R.id.buttonMoreFuntionInText);
        actionPanelBottomLayout = view.findViewById(R.id.actionsLayout);
        switchToAudioButtonInInputBar = view.findViewById(R.id.buttonAudioMessage);
        switchToTextButtonInInputBar = view.findViewById(R.id.buttonTextMessage);
        audioRecordBtn = view.findViewById(R.id.audioRecord);
        emojiButtonInInputBar = view.findViewById(R.id.emoji_button);
        emoticonPickerView = view.findViewById(R.id.emoticonPickerView);
        audioMessageHelper = new AudioMessageHelper(MAX_RECORD_TIME, this);
    }

    protected void initInputBarListener() {
        sendMessageButtonInInputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextMessageSendButtonPressed();
            }
        });
        if (moreFuntionButtonInInputBar != null) {
            moreFuntionButtonInInputBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleActionPanelLayout();
                }
            });
        }
        if (switchToAudioButtonInInputBar != null && switchToTextButtonInInputBar != null) {
            switchToAudioButtonInInputBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToAudioLayout(true);
                }
            });
            switchToTextButtonInInputBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToAudioLayout(false);
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTextEdit() {
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showSendButton(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideActionPanelLayout();
                    container.proxy.onInputPanelExpand();
                }
                return false;
            }
        });
    }

    /**
     * Hold to talk: recording starts on press (if canRecordAudio()), ends on release; releasing
     * outside the button drops it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initAudioRecordButton() {
        boolean show = !isTextOnly && switchToAudioButtonInInputBar != null && audioRecordBtn != null;
        if (switchToAudioButtonInInputBar != null) {
            switchToAudioButtonInInputBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (switchToTextButtonInInputBar != null) {
            switchToTextButtonInInputBar.setVisibility(View.GONE);
        }
        if (audioRecordBtn != null) {
            audioRecordBtn.setVisibility(View.GONE);
        }
        if (!show) {
            return;
        }
        audioRecordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelled = false;
                        if (canRecordAudio() && audioMessageHelper.startRecord()) {
                            audioRecordBtn.setText("松开 结束");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        cancelled = event.getY() < 0;
                        audioRecordBtn.setText(cancelled ? "松开手指，取消发送" : "松开 结束");
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopAudioRecordAnim();
                        audioMessageHelper.handleEndRecord(!cancelled && event.getAction() == MotionEvent.ACTION_UP, MAX_RECORD_TIME);
                        break;
                }
                return true;
            }
        });
        switchToAudioLayout(isAudioFirst);
    }

    private void switchToAudioLayout(boolean audio) {
        audioRecordBtn.setVisibility(audio ? View.VISIBLE : View.GONE);
        messageEditText.setVisibility(audio ? View.GONE : View.VISIBLE);
        switchToAudioButtonInInputBar.setVisibility(audio ? View.GONE : View.VISIBLE);
        switchToTextButtonInInputBar.setVisibility(audio ? View.VISIBLE : View.GONE);
        if (audio) {
            hideInputMethod();
            hideActionPanelLayout();
        }
    }

    /**
     * One button (icon over title) per action.
     */
    private void initActionPanel() {
        if (actionPanelBottomLayout == null) {
            return;
        }
        actionPanelBottomLayout.removeAllViews();
        actionPanelBottomLayout.setVisibility(View.GONE);
        if (actions == null) {
            return;
        }
        Context context = view.getContext();
        for (final BaseAction action : actions) {
            action.setContainer(container);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setText(action.getTitleId());
            button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionPanelBottomLayout.addView(button);
        }
    }

    /**
     * The sticker button shows when the customization offers stickers; a sticker is sent as the
     * custom message of customization.createStickerAttachment(category, file name).
     */
    private void initStickerPanel() {
        if (emojiButtonInInputBar == null || emoticonPickerView == null) {
            return;
        }
        emoticonPickerView.removeAllViews();
        emoticonPickerView.setVisibility(View.GONE);
        final SessionCustomization customization = container.customization;
        boolean show = customization != null && customization.withSticker;
        emojiButtonInInputBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        emojiButtonInInputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emoticonPickerView.getVisibility() == View.VISIBLE) {
                    emoticonPickerView.setVisibility(View.GONE);
                } else {
                    hideInputMethod();
                    hideActionPanelLayout();
                    emoticonPickerView.setVisibility(View.VISIBLE);
                    container.proxy.onInputPanelExpand();
                }
            }
        });
        Context context = view.getContext();
        try {
            for (String path : stickerFiles(context, "sticker")) {
                String folder = path.substring(0, path.lastIndexOf('/'));
                final String category = folder.substring(folder.lastIndexOf('/') + 1);
                final String item = path.substring(path.lastIndexOf('/') + 1);
                ImageView button = new ImageView(context);
                button.setContentDescription(item);
                int size = context.getResources().getDimensionPixelSize(R.dimen.x120);
                button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                button.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open(path)));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MsgAttachment attachment = customization.createStickerAttachment(category, item);
                        if (attachment != null) {
                            container.proxy.sendMessage(MessageBuilder.createCustomMessage(container.account,
                                    container.sessionType, "贴图消息", attachment));
                        }
                    }
                });
                emoticonPickerView.addView(button);
            }
        } catch (IOException e) {
            emojiButtonInInputBar.setVisibility(View.GONE);
        }
    }

    /**
     * The asset files under dir ("sticker/<category>/<item>"), in name order.
     */
    private static List<String> stickerFiles(Context context, String dir) throws IOException {
        List<String> files = new ArrayList<>();
        String[] names = context.getAssets().list(dir);
        if (names == null || names.length == 0) {
            files.add(dir);
            return files;
        }
        Arrays.sort(names);
        for (String name : names) {
            files.addAll(stickerFiles(context, dir + "/" + name));
        }
        return files;
    }

    private void toggleActionPanelLayout() {
        if (actionPanelBottomLayout == null) {
            return;
        }
        if (actionPanelBottomLayout.getVisibility() == View.VISIBLE) {
            hideActionPanelLayout();
        } else {
            hideInputMethod();
            actionPanelBottomLayout.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        }
    }

    private void hideActionPanelLayout() {
        if (actionPanelBottomLayout != null) {
            actionPanelBottomLayout.setVisibility(View.GONE);
        }
        if (emoticonPickerView != null) {
            emoticonPickerView.setVisibility(View.GONE);
        }
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        messageEditText.clearFocus();
    }

    /**
     * Closes the keyboard and the action panel.
     */
    public void collapse(boolean immediately) {
        // The immediately argument is ignored here, so hiding always happens at once. In the
        // public NIM UI kit, false delays the hiding.
        hideInputMethod();
        hideActionPanelLayout();
    }

    /**
     * Sends the typed text as a text message; the box is cleared when the screen takes it.
     */
    protected void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        IMMessage textMessage = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        if (container.proxy.sendMessage(textMessage)) {
            messageEditText.setText("");
        }
    }

    /**
     * With text: the send button instead of "+" (which shows only when there are actions).
     */
    protected void showSendButton(boolean show) {
        sendMessageButtonInInputBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (moreFuntionButtonInInputBar != null) {
            boolean hasActions = actions != null && !actions.isEmpty();
            moreFuntionButtonInInputBar.setVisibility(!show && hasActions ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Whether recording may start now (e.g. permissions held).
     */
    protected boolean canRecordAudio() {
        return true;
    }

    protected void stopAudioRecordAnim() {
        if (audioRecordBtn != null) {
            audioRecordBtn.setText("按住 说话");
        }
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        stopAudioRecordAnim();
        // Ends and sends at once. The public NIM UI kit first asks in a dialog whether to send a
        // recording that reached the maximum time, and ends it only on OK.
        audioMessageHelper.handleEndRecord(true, maxTime);
    }

    @Override
    public void onRecordSuccess(File audioFile, long duration) {
        IMMessage audioMessage = MessageBuilder.createAudioMessage(container.account, container.sessionType, audioFile, duration);
        container.proxy.sendMessage(audioMessage);
    }
}
