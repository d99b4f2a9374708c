/*
 * Takes the text of a new bottle, posts it with an anonymity flag and an optional location, and
 * reports the outcome through OnCallback. Like AnswerDialog, it pads its root layout above the
 * keyboard through a global-layout listener that loadData adds and the dismiss listener removes.
 * After a post it stores a value under bottleThrowTimes, computed from the configured losesadcount
 * and the server's count. A failure with code 10030 resets that value to the configured total.
 */
package com.obnonex.vlog.bottle.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.OpUtil;
import com.galrafen.you.libs.custom.OpUtil2;
import com.galrafen.you.libs.custom.event.BottleEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;

public class ThrowDialog extends BaseDialog implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * refreshCount is called after every stored change to bottleThrowTimes; throwSuccess follows
     * only a successful post, after refreshCount.
     */
    public interface OnCallback {
        void refreshCount();
        void throwSuccess(String timestamp);
    }
    /**
     * Stays null until setCallback, and each use checks for null.
     */
    private OnCallback callback = null;

    public void setCallback(OnCallback callback) {
        this.callback = callback;
    }

    public ThrowDialog(Context context) {
        super(context, true);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Padding, listener and keyboard are reset only when $View finds the root layout.
        setOnDismissListener(dialog -> {
            if ($View(R.id.mRootLayout) != null) {
                $View(R.id.mRootLayout).setPadding(0, 0, 0, 0);
                addOnGlobalLayoutListener(false);
                KeyboardUtil.showKeyboard($EditText(R.id.mInputView), false);
            }
        });
    }

    @Override
    protected void loadData(boolean isInitialize) {
        super.loadData(isInitialize);
        addOnGlobalLayoutListener(true);
        $EditText(R.id.mInputView).post(() -> {
            $EditText(R.id.mInputView).requestFocus();
            KeyboardUtil.showKeyboard($EditText(R.id.mInputView), true);
        });
    }

    private void addOnGlobalLayoutListener(boolean add) {
        if (add) {
            $View(R.id.mRootLayout).getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            $View(R.id.mRootLayout).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        int paddingBottom = KeyboardUtil.onGlobalLayout(getWindow());
        // Checking first stops setPadding's own layout pass from triggering another change.
        if ($View(R.id.mRootLayout).getPaddingBottom() != paddingBottom) {
            $View(R.id.mRootLayout).setPadding(0, 0, 0, paddingBottom);
        }
    }

    @Override
    protected int getDialogHeight() {
        return -1;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bottle_dialog_throw;
    }

    @Override
    protected void initView() {
        super.initView();
        $TouchableButton(R.id.mCloseButton).setOnClickListener(v -> dismiss());
        $TouchableButton(R.id.mSubmitButton).setOnClickListener(v -> submit());
        // The tip layout shows when OpUtil2.can returns true for bottleThrowTip; the hide button
        // writes that key and hides the layout at once.
        boolean tip = OpUtil2.can("bottleThrowTip", true);
        $View(R.id.mTipLayout).setVisibility(tip ? View.VISIBLE : View.GONE);
        if (tip) {
            $TouchableButton(R.id.mTipHideButton).setOnClickListener(v -> {
                OpUtil2.write("bottleThrowTip", true);
                $View(R.id.mTipLayout).setVisibility(View.GONE);
            });
        }
        $LimitedEditText(R.id.mInputView).setMaxLength(Constant.max_bottle_text, true);
    }

    private void submit() {
        if (ButtonClickUtil.isFastClick()) {
            return;
        }
        String text = $LimitedEditText(R.id.mInputView).getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show("请写下你的忧愁再丢出去吧");
            return;
        }
        double latitude = Hawk.get("gps_latitude", 0.0);
        double longitude = Hawk.get("gps_longitude", 0.0);
        // Sent as "longitude,latitude" only when both are positive, e.g. latitude 31.2 and
        // longitude 121.5 give "121.5,31.2". The 0.0 defaults or any non-positive coordinate send
        // an empty string.
        final String location = latitude > 0.0 && longitude > 0.0 ? (longitude + "," + latitude) : "";
        HttpRequest.post("v2/sad/lose_sad", new SimpleSubscriber<JSONObject>(true) {
            @Override
            protected void onSuccess(JSONObject data, String timestamp) {
                int count = data.getIntValue("count");
                // With losesadcount missing, the default 3 is used, so a server count of 1 stores
                // 2.
                OpUtil.write("bottleThrowTimes", Configs.getInt("losesadcount", 3) - count);
                // A response without a sad object posts the event with id 0.
                int id = data.getJSONObject("sad") != null ? data.getJSONObject("sad").getIntValue("id") : 0;
                Dispatcher.getInstance().postMsg(new BottleEvent(id, 1));
                $LimitedEditText(R.id.mInputView).setText("");
                if (callback != null) {
                    callback.refreshCount();
                    callback.throwSuccess(timestamp);
                }
                // The input is cleared and the callbacks run before dismiss, so the next open
                // starts empty.
                ThrowDialog.this.dismiss();
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Only code 10030 touches bottleThrowTimes, setting it to the full configured
                // total; other failures leave both the value and the callback alone.
                if (code == 10030) {
                    OpUtil.write("bottleThrowTimes", Configs.getInt("losesadcount", 3));
                    if (callback != null) {
                        callback.refreshCount();
                    }
                }
            }
        }, "content", text, "is_anonymous", $CheckBox(R.id.mSecretView).isChecked() ? 1 : 0, "location", location);
    }
}
