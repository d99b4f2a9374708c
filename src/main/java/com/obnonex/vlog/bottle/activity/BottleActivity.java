/*
 * Runs the bottle screen. A tab row is bound to a three-page pager, the header can shrink on short
 * displays, and two buttons throw or pick a bottle. Remaining daily counts are cached through
 * OpUtil, fetched from the server on create and redrawn on resume. Throwing opens a ThrowDialog
 * whose success callback plays the throw animation. Picking requests a bottle, updates the pick
 * count from the reply, then plays the pick animation that leads to showPickDialog. The unread
 * badge comes from the intent's "COUNT" extra and later from BottleMessageEvent posts received
 * between Dispatcher register and unRegister.
 */
package com.obnonex.vlog.bottle.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.OpUtil;
import com.galrafen.you.libs.custom.event.BottleEvent;
import com.galrafen.you.libs.custom.event.BottleMessageEvent;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.galrafen.you.libs.http.api.MinTimeSubscriber;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.RatioFrameLayout;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.adapter.BottleTabAdapter;
import com.obnonex.vlog.bottle.dialog.PickDialog;
import com.obnonex.vlog.bottle.dialog.ThrowDialog;
import com.obnonex.vlog.bottle.fragment.PickFragment;
import com.obnonex.vlog.bottle.fragment.StoreFragment;
import com.obnonex.vlog.bottle.fragment.ThrowFragment;
import com.obnonex.vlog.bottle.model.BottleVo;
import com.obnonex.vlog.bottle.model.view.BottleModel;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.adapter.SimpleFragmentAdapter;

import i.farmer.widget.recyclerview.tabs.RecyclerTabView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class BottleActivity extends BottleAnimActivity implements View.OnClickListener{

    /**
     * Created in onCreate; its data is told whether the app bar is fully collapsed, so anything
     * sharing the model can read that flag.
     */
    private BottleModel shareModel = null;
    /**
     * Built on the first throw click and then reused; released in onDestroy.
     */
    private ThrowDialog throwDialog = null;
    /**
     * Built on the first showPickDialog call and then reused; released in onDestroy.
     */
    private PickDialog pickDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottle_activity);
        super.setStatusMode(false);
        super.setNavigationBarColor("#F5F5F5");
        // Registration here is paired with unRegister in onDestroy so onBottleMessageEvent only
        // runs while the activity exists.
        Dispatcher.getInstance().register(this);

        $TouchableButton(R.id.mBackButton).setOnClickListener(this);
        $TouchableButton(R.id.mActionButton).setOnClickListener(this);
        $TouchableButton(R.id.mThrowButton).setOnClickListener(this);
        $TouchableButton(R.id.mPickButton).setOnClickListener(this);

        RecyclerTabView tabView = (RecyclerTabView) $View(R.id.mTabView);
        BottleTabAdapter tabAdapter = new BottleTabAdapter(this);
        tabView.setAdapter(tabAdapter);

        ViewPager2 viewList = $ViewPager2(R.id.mChildList);
        OverScrollDecoratorHelper.setUpOverNo(viewList);
        // Keeps as many neighbouring pages loaded as there are tabs, so switching tabs does not
        // recreate the fragments.
        viewList.setOffscreenPageLimit(tabAdapter.getItemCount());
        List<Fragment> list = new ArrayList<>();
        list.add(new StoreFragment());
        list.add(new ThrowFragment());
        list.add(new PickFragment());
        SimpleFragmentAdapter fragmentAdapter = new SimpleFragmentAdapter(this, list);
        // The pager does not save its own state; the fragment list is rebuilt from scratch on
        // every onCreate.
        viewList.setSaveEnabled(false);
        viewList.setAdapter(fragmentAdapter);
        tabView.setUpWithViewPager2(viewList);
        // A missing intent or extra gives 0, which hides the badge.
        setMessageCount(getIntent() == null? 0 : getIntent().getIntExtra("COUNT", 0));

        shareModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(BottleModel.class);
        AppBarLayout appBarLayout = (AppBarLayout) $View(R.id.mAppBarLayout);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, i) -> {
            // The offset equals minus the total scroll range only when fully collapsed, e.g. range
            // 300 and offset -300 gives true, while -299 gives false.
            boolean isEnd = i == -appBarLayout1.getTotalScrollRange();
            shareModel.getData().setInAbsoluteEnd(isEnd);
        });

        // Runs after setContentView because it looks up mTopLayout; the count refresh at the end
        // is asynchronous and redraws the badges when the reply arrives.
        dealException();
        super.showHandTip(0);
        refreshLeftCount();
    }

    // Shrinks the top area when the screen is too short for the full-height header
    private void dealException() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float width = metrics.widthPixels;
        float height = metrics.heightPixels;
        float space = getResources().getDimension(R.dimen.x90);
        // Example with a 1080x1920 display and the dimension at 60 px: 1080/750*838 = 1206.72, so
        // (1920 - 1206.72 - 60)/1080 ≈ 0.60, which is below 0.7 and shrinks the header.
        float currentRatio = (height - width / 750.0F * 838.0F - space) / width;
        if (currentRatio < 0.7){
            RatioFrameLayout topLayout = (RatioFrameLayout) $View(R.id.mTopLayout);
            topLayout.setRatio(750, 650, true);
        }
    }

    private void setMessageCount(int count){
        $View(R.id.mMessageCountView).setVisibility(count > 0? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden; 150 shows "99+" and 7 shows "7".
        $TextView(R.id.mMessageCountView).setText(count > 99? "99+" : "" + count);
    }

    private void showThrowCount(){
        int today = OpUtil.getCount("bottleThrowTimes");
        int max = Configs.getInt("losesadcount", 3);
        // The stored value is max minus the server's count, so with max 3 and a stored 2 this
        // shows 1. A stored value above max makes left negative, and the badge is then hidden.
        int left = max - today;
        String count = "" + left;
        $TextView(R.id.mThrowCountView).setText(count);
        $View(R.id.mThrowCountView).setVisibility(left > 0? View.VISIBLE : View.GONE);
    }

    private void showPickCount(){
        int today = OpUtil.getCount("bottlePickTimes");
        int max = Configs.getInt("picksadcount", 3);
        int left = max - today;
        String count = "" + left;
        $TextView(R.id.mPickCountView).setText(count);
        $View(R.id.mPickCountView).setVisibility(left > 0? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the cached counts, picking up changes made while another screen was on top.
        showThrowCount();
        showPickCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (throwDialog != null){
            throwDialog.onDestroy();
            throwDialog = null;
        }
        if (pickDialog != null){
            pickDialog.onDestroy();
            pickDialog = null;
        }
        Dispatcher.getInstance().unRegister(this);
    }

    @Override
    public void onClick(View view) {
        // Back bypasses the fast-click guard so it always responds.
        if (view.getId() == R.id.mBackButton){
            onBackPressed();
        } else {
            if (ButtonClickUtil.isFastClick())
                return;

            if (view.getId() == R.id.mActionButton){
                // Posts a zero count, which this activity also receives, clearing the badge before
                // the message screen opens.
                Dispatcher.getInstance().postMsg(new BottleMessageEvent(0));
                JumpUtil.enter(BottleMessageActivity.class);
            } else if (view.getId() == R.id.mThrowButton){
                // The hand tip advances even when a check below returns early.
                super.showHandTip(1);
                if (isAnimRunning())
                    return;

                if (throwDialog != null && throwDialog.isShowing())
                    return;

                // Uses the same key and default max as showThrowCount, so the gate and the badge
                // agree.
                if (!OpUtil.can("bottleThrowTimes", Configs.getInt("losesadcount", 3))){
                    ToastUtil.show("今日次数已用完，明天再来吧");
                    return;
                }

                if (throwDialog == null){
                    throwDialog = new ThrowDialog(this);
                    // The callback is attached only once, when the dialog is first built.
                    throwDialog.setCallback(new ThrowDialog.OnCallback() {
                        @Override
                        public void refreshCount() {
                            showThrowCount();
                        }

                        @Override
                        public void throwSuccess(String img) {
                            showThrowAnim(img);
                        }
                    });
                }
                throwDialog.show();

            } else if (view.getId() == R.id.mPickButton){
                super.showHandTip(2);
                if (isAnimRunning())
                    return;

                if (pickDialog != null && pickDialog.isShowing())
                    return;

                if (!OpUtil.can("bottlePickTimes", Configs.getInt("picksadcount", 3))){
                    ToastUtil.show("今日次数已用完，明天再来吧");
                    return;
                }

                // The loading animation starts in onStart before the superclass call; results
                // arrive through the delay callbacks, with getLoadingMinTime() passed as the
                // minimum time.
                HttpRequest.get("v2/sad/pick_sad", new MinTimeSubscriber<JSONObject>(getLoadingMinTime()) {
                    @Override
                    protected void onStart() {
                        showPickLoadingAnim();
                        super.onStart();
                    }

                    @Override
                    protected void delaySuccess(JSONObject jsonObject, String msg) {
                        int count = jsonObject.getIntValue("count");
                        int max = Configs.getInt("picksadcount", 3);
                        // Overwrites the cached pick count from the server reply, the same way
                        // refreshLeftCount does.
                        OpUtil.write("bottlePickTimes", max - count);
                        showPickCount();
                        BottleVo item = JSONUtil.getObject(jsonObject, "sad", BottleVo.class);
                        if (item != null) {
                            // Posts the picked bottle's id with type 2 before the pick animation
                            // starts.
                            Dispatcher.getInstance().postMsg(new BottleEvent(item.getId(), 2));
                            showPickBottleAnim(item);
                        } else {
                            // An empty reply takes the failure path with code 0, so the loading
                            // animation is hidden and a toast is shown without changing the count.
                            delayFailure(0, "没有捡到瓶子，重新尝试一下吧");
                        }
                    }

                    @Override
                    protected void delayFailure(int code, String msg) {
                        hidePickLoadingAnim();
                        ToastUtil.show(msg);
                        // Code 10030 writes max, so showPickCount computes 0 left and hides the
                        // badge.
                        if (code == 10030){
                            int max = Configs.getInt("picksadcount", 3);
                            OpUtil.write("bottlePickTimes", max);
                            showPickCount();
                        }
                    }
                });
            }
        }
    }

    @Subscribe
    public void onBottleMessageEvent(BottleMessageEvent event){
        setMessageCount(event.count);
    }

    @Override
    protected void showPickDialog() {
        // The show listener clears the inherited pickBottle once the dialog has opened, and
        // cancelling hides the bottle.
        if (pickDialog == null){
            pickDialog = new PickDialog(this);
            pickDialog.setOnShowListener(dialog -> pickBottle = null);
            pickDialog.setOnCancelListener(dialog -> {
                hideBottle();
            });
        }
        // Passes the inherited pickBottle before the show listener clears it.
        pickDialog.show(pickBottle);
    }

    private void refreshLeftCount() {
        HttpRequest.get("v2/sad/sad_count", new EmptyHttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject, String msg) {
                // Both cached counts are rewritten only on success, and the badges are redrawn
                // afterwards.
                int loseCount = jsonObject.getIntValue("lose_count");
                int loseMax = Configs.getInt("losesadcount", 3);
                OpUtil.write("bottleThrowTimes", loseMax - loseCount);
                int pickCount = jsonObject.getIntValue("pick_count");
                int pickMax = Configs.getInt("picksadcount", 3);
                OpUtil.write("bottlePickTimes", pickMax - pickCount);
                showThrowCount();
                showPickCount();
            }
        });
    }
}
