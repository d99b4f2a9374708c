/*
 * Offers the current user a batch of suggested users to like or greet in one tap. request checks a
 * quota stored under "t_autoLike" and fetches the suggestions. It records a use only after a
 * non-empty list arrives, then shows the dialog on the top activity. The dialog's texts depend on
 * the user's VIP state and gender, and its adapter renders the list. Submit posts the selected
 * ids. The toast flag decides whether progress and error feedback appear, so a silent call fails
 * without any UI.
 */
package com.obnonex.vlog.home.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.OpUtil;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.R;
import com.obnonex.vlog.home.adapter.AutoLikeAdapter;
import com.obnonex.vlog.home.model.OtherUserVo;

import java.util.List;

public class AutoLikeDialog extends BaseDialog {

    public static void request(boolean toast) {
        // Reads the same key that onSuccess writes, so a chance is only counted once suggestions
        // have arrived; the toast text says today's chances are used up.
        if (!OpUtil.can("t_autoLike", 1)) {
            if (toast) {
                ToastUtil.show("今日机会已用完，明天再来吧");
            }
            return;
        }
        // Progress is shown only for toast calls, and both callback paths dismiss it under the
        // same flag, so show and dismiss stay paired.
        if (toast) {
            ProgressUtil.show();
        }
        HttpRequest.get("v2/user/get_star_hello_user", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject js, String successMsg) {
                if (toast) {
                    ProgressUtil.dismiss();
                }
                List<OtherUserVo> list = JSONUtil.getList(js, "user", OtherUserVo.class);
                // A missing or empty list records nothing and opens no dialog, so the chance is
                // not spent.
                if (list == null || list.size() <= 0) {
                    if (toast) {
                        ToastUtil.show("数据错误，请稍后再试");
                    }
                    return;
                }
                OpUtil.write("t_autoLike");
                // Shown on whichever activity is on top when the response arrives, not on a
                // context supplied by the caller.
                new AutoLikeDialog(ActivityUtil.getOptions().getTopActivity(), list).show();
            }

            @Override
            protected void onFailure(int failureCode, String failureMsg) {
                if (toast) {
                    ProgressUtil.dismiss();
                    ToastUtil.show(failureMsg);
                }
            }
        });
    }

    private AutoLikeAdapter adapter;
    private List<OtherUserVo> list;

    public AutoLikeDialog(Context context, List<OtherUserVo> list) {
        super(context, false);
        // The back key closes the dialog, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.list = list;
    }

    @Override
    public void show() {
        // Only a non-empty list shows the dialog, so the analytics event is logged only when
        // something actually appears; otherwise show does nothing.
        if (list != null && list.size() > 0) {
            UmengKit.get().onEvent("002_3");
            super.show();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        $TouchableButton(R.id.mCloseButton).setOnClickListener(v -> dismiss());
        $TouchableButton(R.id.mSubmitButton).setOnClickListener(v -> toSubmit());
        // Either kind of VIP gets one set of texts; other users get texts chosen by whether the
        // gender value is 2 or anything else.
        if (UserHolder.get().isSVip() || UserHolder.get().isBVip()) {
            $TextView(R.id.mTitleView).setText("一键拍拍打声招呼");
            $TextView(R.id.mSubTitleView).setText("平台红娘为你推荐");
            $TextView(R.id.mSubmitButton).setText("一键拍拍");
        } else {
            if (UserHolder.get().getGender() == 2) {
                $TextView(R.id.mTitleView).setText("一键关注匹配率更高");
                $TextView(R.id.mSubTitleView).setText("相互关注后可正常聊天");
                $TextView(R.id.mSubmitButton).setText("一键关注");
            } else {
                $TextView(R.id.mTitleView).setText("一键喜欢匹配率更高");
                $TextView(R.id.mSubTitleView).setText("相互喜欢后可正常聊天");
                $TextView(R.id.mSubmitButton).setText("一键喜欢");
            }
        }
        // The adapter is created once and reused if initView runs again, while its data is reset
        // each time.
        if (adapter == null) {
            adapter = new AutoLikeAdapter($RecyclerView(R.id.mRecyclerView));
        }
        adapter.setData(list);
    }

    private void toSubmit() {
        // Selected ids come back from the adapter as one string; an empty string means nothing is
        // selected and no request is sent.
        String uids = adapter.getIds();
        if (TextUtils.isEmpty(uids)) {
            return;
        }
        UmengKit.get().onEvent("002_4");
        HttpRequest.post("v2/user/star_hello", new SimpleSubscriber(true) {
            @Override
            protected void onSuccess(Object o, String successMsg) {
                // The toast reuses the submit button's current text, so the success message
                // matches whichever variant initView set.
                ToastUtil.show(AutoLikeDialog.this.$TextView(R.id.mSubmitButton).getText().toString() + "成功");
                AutoLikeDialog.this.dismiss();
            }
        }, "uids", uids);
    }

    @Override
    protected int getDialogWidth(int screenWidth) {
        // Takes the full screen width.
        return screenWidth;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.home_dialog_auto_like;
    }
}
