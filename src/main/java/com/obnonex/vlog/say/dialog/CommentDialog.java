/*
 * Full-screen dialog for writing a comment on a post, or a reply to an existing comment. Callers
 * must open it with show(sayId) or show(sayId, comment), which store the target before the base
 * show. While it is open, a global-layout listener pads the input row by the value KeyboardUtil
 * reports, and it dismisses the dialog when that value falls back to 0. A successful send posts a
 * SayEvent with the new comment as JSON through Dispatcher, then closes the dialog.
 */
package com.obnonex.vlog.say.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.event.SayEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.say.model.SayCommentVo;

public class CommentDialog extends BaseDialog implements ViewTreeObserver.OnGlobalLayoutListener {

    private int sayId;
    /**
     * Comment being replied to; null means a top-level comment.
     */
    private SayCommentVo comment;

    public CommentDialog(Context context) {
        super(context, true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setOnDismissListener(dialog -> {
            // On dismiss the padding is reset and the layout listener removed, so the next show
            // starts with no padding and only one listener.
            if ($View(R.id.mInputContainer) != null) {
                $View(R.id.mInputContainer).setPadding(0, 0, 0, 0);
                addOnGlobalLayoutListener(false);
                KeyboardUtil.showKeyboard($EditText(R.id.mContentView), false);
            }
        });
        // Focusing and opening the keyboard are posted to the edit text, so they run after the
        // shown window has laid it out.
        setOnShowListener(dialog -> $EditText(R.id.mContentView).post(() -> {
            $EditText(R.id.mContentView).requestFocus();
            KeyboardUtil.showKeyboard($EditText(R.id.mContentView), true);
        }));
    }

    @Override
    public void show() {
        // The plain show() would open the dialog without a sayId or target comment, so it always
        // throws.
        throw new RuntimeException("Please use super method.");
    }

    public void show(int sayId) {
        show(sayId, null);
    }

    public void show(int sayId, SayCommentVo pid) {
        this.sayId = sayId;
        this.comment = pid;
        super.show();
    }

    @Override
    protected void initView() {
        super.initView();
        $View(R.id.mClickView).setOnClickListener(v -> dismiss());
        $TouchableButton(R.id.mSendButton).setOnClickListener(v -> send());
        $LimitedEditText(R.id.mContentView).setMaxLength(Constant.max_comment_text, true);
    }

    @Override
    protected void loadData(boolean refresh) {
        super.loadData(refresh);
        // Pairs with the removal in the dismiss listener; the text is cleared so a reopened dialog
        // does not keep an earlier draft.
        addOnGlobalLayoutListener(true);
        if (comment != null) {
            $LimitedEditText(R.id.mContentView).setHint("回复" + comment.getCommentUser().getNickname());
        } else {
            $LimitedEditText(R.id.mContentView).setHint("我来说两句~");
        }
        $LimitedEditText(R.id.mContentView).setText("");
    }

    private void addOnGlobalLayoutListener(boolean add) {
        if (add) {
            $View(R.id.mInputContainer).getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            $View(R.id.mInputContainer).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        int softForm = KeyboardUtil.onGlobalLayout(getWindow());
        int cachedForm = $View(R.id.mInputContainer).getPaddingBottom();
        boolean isClose = false;
        // The input row's bottom padding holds the last reported value. A change from positive to
        // 0 counts as the keyboard closing: for example, padding 600 and a new value of 0 sets the
        // padding to 0 and dismisses the dialog.
        if (cachedForm > 0 && softForm == 0)
            isClose = true;
        if (cachedForm != softForm)
            $View(R.id.mInputContainer).setPadding(0, 0, 0, softForm);
        if (isClose && isShowing())
            dismiss();
    }

    private void send() {
        String content = $LimitedEditText(R.id.mContentView).getText().toString();
        // Empty text is ignored without any message; the text is not trimmed.
        if (TextUtils.isEmpty(content))
            return;
        Object[] params;
        if (comment != null) {
            // A reply is sent as type 2 with the target's cid as pid; a top-level comment is sent
            // as type 1 with no pid.
            params = new Object[]{"id", sayId, "content", content, "type", 2, "pid", comment.getCid()};
        } else {
            params = new Object[]{"id", sayId, "content", content, "type", 1};
        }
        HttpRequest.post("v2/daily/rated", new SimpleSubscriber<JSONObject>(true) {
            @Override
            protected void onSuccess(JSONObject obj, String msg) {
                super.onSuccess(obj, msg);
                int cid = obj.getIntValue("id");
                SayCommentVo vo;
                if (comment == null)
                    vo = new SayCommentVo(cid, 0, content, null);
                else
                    vo = new SayCommentVo(cid, comment.getPid() > 0 ? comment.getPid() : comment.getCid(), content, comment.getCommentUser());
                Dispatcher.getInstance().postMsg(new SayEvent(sayId, 3, JSONObject.toJSONString(vo)));
                CommentDialog.this.dismiss();
            }
        }, params);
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
        return R.layout.say_dialog_comment;
    }

}
