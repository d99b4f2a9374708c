/*
 * Shows one picked bottle with buttons to close, report, toggle alike and answer, and keeps the
 * bottle's alike state, its count and a cached AnswerDialog in step. It is opened only through
 * show(BottleVo), because the plain show() throws. Reopening after a sheet or AnswerDialog closes
 * therefore goes through super.show(), which reuses the views already bound. The report sheet and
 * AnswerDialog each hide this dialog first and bring it back when they close without a result.
 * Alike changes go through alikeResult and are announced on the Dispatcher as BottleEvent
 * messages.
 */
package com.obnonex.vlog.bottle.dialog;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.SheetDialog;
import com.galrafen.you.libs.custom.event.BottleEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.IconButton;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.model.BottleVo;
import com.obnonex.vlog.me.activity.ReportActivity;

public class PickDialog extends BaseDialog implements View.OnClickListener {
    private BottleVo bottle;
    private AnswerDialog answerDialog = null;

    public PickDialog(Context context) {
        super(context, true);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        throw new RuntimeException("Please use show(BottleVo) instead.");
    }

    /**
     * Bottles are compared by reference, so a different object drops the cached AnswerDialog and
     * the next one gets the new id. A null bottle is stored and nothing is shown.
     */
    public void show(BottleVo bottle) {
        if (this.bottle != bottle) {
            answerDialog = null;
        }
        this.bottle = bottle;
        if (bottle == null) {
            return;
        }
        super.show();
        $View(R.id.mAlikeButton).setVisibility(View.VISIBLE);
        $View(R.id.mAnswerButton).setVisibility(View.VISIBLE);
        $TouchableButton(R.id.mCloseButton).setOnClickListener(this);
        $TouchableButton(R.id.mMoreButton).setOnClickListener(this);
        $TouchableButton(R.id.mAlikeButton).setOnClickListener(this);
        $TouchableButton(R.id.mAnswerButton).setOnClickListener(this);
        // The gender default avatar is set as the background, so it stays behind whatever
        // displayBlur loads.
        $ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(bottle.getGender()));
        ImageUtil.displayBlur($ImageView(R.id.mHeadView), bottle.getHead(), bottle.isSecret());
        $TextView(R.id.mNameView).setText(bottle.getNickname());
        $TextView(R.id.mAgeView).setText(UserHolder.getAgeProvinceText(bottle.getAge(), bottle.getProvince()));
        $TextView(R.id.mContentView).setText(bottle.getContent());
        IconButton mAlikeButton = (IconButton) $View(R.id.mAlikeButton);
        mAlikeButton.setSelected(bottle.isAlike());
        mAlikeButton.setText(bottle.isAlike() ? "已共鸣" : "共鸣");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mCloseButton) {
            cancel();
            return;
        }
        
        if (v.getId() == R.id.mMoreButton) {
            dismiss();
            // Reopening uses super.show() because this class's show() throws; it runs however the
            // sheet closes, including after the report item.
            SheetDialog sheetDialog = (new SheetDialog.Builder(ActivityUtil.getOptions().getTopActivity()))
                    .addNormalItem("举报", (dialog, which) -> ReportActivity.bottleReport(bottle.getId()))
                    .create();
            sheetDialog.setOnDismissListener(dialog1 -> super.show());
            sheetDialog.show();
            return;
        }

        if (v.getId() == R.id.mAlikeButton) {
            HttpRequest.post("v2/sad/praise", new SimpleSubscriber<JSONObject>(true) {
                @Override
                protected void onSuccess(JSONObject data, String timestamp) {
                    super.onSuccess(data, timestamp);
                    // A type of 2 means alike and anything else un-alike; the dialog closes only
                    // when the result is alike.
                    boolean isAlike = data.getIntValue("type") == 2;
                    alikeResult(isAlike, true);
                    if (isAlike) {
                        PickDialog.this.cancel();
                    }
                }
            }, "id", bottle.getId());
            return;
        }
        
        if (v.getId() == R.id.mAnswerButton) {
            // Built once per bottle and reused while that bottle is shown, with the bottle id
            // taken at creation.
            if (answerDialog == null) {
                answerDialog = new AnswerDialog(getContext(), bottle.getId(), vo -> {
                    if (vo != null) {
                        if (vo.isAlikeMeanWhile()) {
                            // fromAlike is false, so alikeResult posts no event of its own; this
                            // path posts code 5 instead.
                            alikeResult(true, false);
                            Dispatcher.getInstance().postMsg(new BottleEvent(bottle.getId(), 5));
                        } else {
                            Dispatcher.getInstance().postMsg(new BottleEvent(bottle.getId(), 7));
                        }
                        cancel();
                        return;
                    }
                    // A null answer means AnswerDialog closed without posting, so this dialog is
                    // shown again.
                    super.show();
                });
            }
            // Dismissed first so the two dialogs are not stacked; if the bottle id is not
            // positive, AnswerDialog.show returns and neither dialog remains visible.
            dismiss();
            answerDialog.show();
        }
    }

    private void alikeResult(boolean alike, boolean fromAlike) {
        // Returning when the state already matches keeps the count from moving twice. For example,
        // an answer with alikeMeanWhile on a bottle already alike changes nothing.
        if (bottle.isAlike() == alike) {
            return;
        }
        bottle.setAlike(alike);
        // The count moves one step toward the new state: switching to alike adds 1, switching back
        // subtracts 1.
        bottle.addAlikeCount(alike ? 1 : -1);
        IconButton mAlikeButton = (IconButton) $View(R.id.mAlikeButton);
        mAlikeButton.setSelected(alike);
        mAlikeButton.setText(alike ? "已共鸣" : "共鸣");
        if (fromAlike) {
            Dispatcher.getInstance().postMsg(new BottleEvent(bottle.getId(), alike ? 3 : 4));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bottle_dialog_pick;
    }
}
