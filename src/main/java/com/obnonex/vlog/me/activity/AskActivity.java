/*
 * Runs a questionnaire and then leads on to CancellationActivity. Questions come from the
 * "cancellation_ask" JSON cached in Hawk; if none can be parsed the screen goes straight on.
 * AskAdapter drives whether submit is enabled and builds the answer string. A successful post to
 * v2/user/answer_questionnaire, or the optional skip button, opens CancellationActivity and closes
 * this screen.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.adapter.AskAdapter;
import com.obnonex.vlog.me.model.AskVo;

import java.util.List;

public class AskActivity extends BaseActivity
{
    private AskAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_ask);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        List<AskVo> list = null;

        // A missing or malformed cached value leaves list null through the swallowed exception,
        // which counts as having no questions.
        String json = Hawk.get("cancellation_ask", null);
        try
        {
            list = JSONUtil.getList(JSONArray.parseArray(json), AskVo.class);
        }
        catch (Exception ignored)
        {
        }
        if (list == null || list.size() <= 0)
        {
            // Return right after jump so no views are bound for a screen that is already
            // finishing.
            jump();
            return;
        }

        adapter = new AskAdapter($RecyclerView(R.id.mListView), list);
        // The adapter reports through this callback whether submit may be pressed.
        adapter.setCallback(enable -> $View(R.id.mSubmitButton).setEnabled(enable));

        $TouchableButton(R.id.mBackButton).setOnClickListener(view -> onBackPressed());

        // A config switch decides whether the user may skip the questionnaire.
        boolean askJumpShow = Configs.isAskJumpShow();
        if (askJumpShow)
        {
            $View(R.id.mActionButton).setVisibility(View.VISIBLE);
            $TouchableButton(R.id.mActionButton).setOnClickListener(view -> jump());
        }
        else
        {
            $View(R.id.mActionButton).setVisibility(View.GONE);
        }
        $TouchableButton(R.id.mSubmitButton).setOnClickListener(view -> submit());
    }

    private void jump()
    {
        JumpUtil.enter(CancellationActivity.class);
        finish();
    }

    private void submit()
    {
        // Rapid repeat taps are ignored so the answers are not posted twice.
        if (ButtonClickUtil.isFastClick())
            return;

        String result = adapter.getResult();
        // A null result is taken as an unfinished questionnaire; the user is asked to complete it
        // first.
        if (result == null)
        {
            ToastUtil.show("请先填写完问卷");
            return;
        }

        HttpRequest.post("v2/user/answer_questionnaire",
                new SimpleSubscriber<Object>(true)
                {
                    @Override
                    protected void onSuccess(Object object, String message)
                    {
                        // The parent handler runs first, then the user moves on.
                        super.onSuccess(object, message);
                        jump();
                    }
                },
                "question", result);
    }
}
