/*
 * Runs a two-step face-matching screen: the first step shows the user's head photo or an upload
 * prompt, and tapping start sends "v2/home/face_mate" and swaps to a result list. The upload route
 * goes through takeLauncher, and an OK result re-runs showSelf so the step reflects the new photo.
 * While the request is pending, the scan animation runs. MinTimeSubscriber gets a random delay,
 * and its onStart starts the animation while both delay callbacks pause it. The shared account
 * field decides the uid sent and is passed to the result adapter as a flag.
 */
package com.obnonex.vlog.home.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.MinTimeSubscriber;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.home.adapter.FaceMatchResultAdapter;
import com.obnonex.vlog.me.activity.UpHeadActivity;

import java.util.Random;

/**
 * 面相匹配
 */
public class FaceMatchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "ID" extra; when null or empty, the request sends uid "0" and the adapter
     * receives true.
     */
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusMode(false);
        super.setNavigationBarColor(android.R.color.black);
        setContentView(R.layout.home_activity_face_match);
        $TouchableButton(R.id.mBackButton).setOnClickListener(v -> onBackPressed());
        if (getIntent() != null) {
            account = getIntent().getStringExtra("ID");
        }
        // showSelf runs here and again after a successful upload, so it must set up both branches
        // from scratch each time.
        showSelf();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both child animators repeat infinitely, so the set never ends by itself and is cancelled
        // here.
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
            scanLineAnimator = null;
        }
    }

    /**
     * Registered in a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    private ActivityResultLauncher takeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            showSelf();
        }
    });

    private void showSelf() {
        $View(R.id.mViewStub0).setVisibility(View.VISIBLE);
        OverScrollDecoratorHelper.setUpOverScroll($NestedScrollView(R.id.mStepLayout0));
        // The upload button's visibility doubles as the "no head photo yet" state that onClick
        // checks before starting a match.
        if (UserHolder.get().hasHead()) {
            String imgUrl = UserHolder.get().getValue("head_url", null);
            ImageUtil.display($ImageView(R.id.mHeadView1), imgUrl);
            $View(R.id.mUpButton).setVisibility(View.GONE);
            $View(R.id.mUpTipView).setVisibility(View.INVISIBLE);
            // Listeners are cleared because an earlier showSelf call may have set them in the else
            // branch before the photo was uploaded.
            $View(R.id.mUpButton).setOnClickListener(null);
            $View(R.id.mHeadView1).setOnClickListener(null);
        } else {
            $View(R.id.mUpButton).setVisibility(View.VISIBLE);
            $View(R.id.mUpTipView).setVisibility(View.VISIBLE);
            $TouchableButton(R.id.mHeadView1).setOnClickListener(this);
            $TouchableButton(R.id.mUpButton).setOnClickListener(this);
        }
        $TouchableButton(R.id.mStartButton).setOnClickListener(this);
    }

    private void showResult(JSONObject data) {
        $TextView(R.id.mTitleView).setText("配对结果");
        $View(R.id.mViewStub0).setVisibility(View.GONE);
        $View(R.id.mViewStub1).setVisibility(View.VISIBLE);
        new FaceMatchResultAdapter($RecyclerView(R.id.mStepLayout1), data, TextUtils.isEmpty(account));
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps so one tap cannot launch the upload screen or the request
        // twice.
        if (ButtonClickUtil.isFastClick()) return;
        if (v.getId() == R.id.mUpButton || v.getId() == R.id.mHeadView1) {
            Intent intent = new Intent(this, UpHeadActivity.class);
            takeLauncher.launch(intent);
        } else if (v.getId() == R.id.mStartButton) {
            if ($View(R.id.mUpButton).getVisibility() == View.VISIBLE) {
                ToastUtil.show("请上传真实形象照进行匹配计算");
                return;
            }
            // nextInt(4000) yields 0 to 3999, so the delay ranges from 2000 to 5999 ms.
            long delay = new Random().nextInt(4000) + 2000;
            HttpRequest.get("v2/home/face_mate", new MinTimeSubscriber<JSONObject>(delay) {

                @Override
                protected void onStart() {
                    showScanAnimator(true);
                    super.onStart();
                }

                @Override
                protected void delaySuccess(JSONObject data, String msg) {
                    showScanAnimator(false);
                    showResult(data);
                }

                @Override
                protected void delayFailure(int status, String msg) {
                    showScanAnimator(false);
                    ToastUtil.show(msg);
                }

            }, "uid", TextUtils.isEmpty(account) ? "0" : account);
        }
    }

    private AnimatorSet scanLineAnimator = null;

    private void showScanAnimator(boolean start) {
        if (scanLineAnimator == null) {
            // Built once, on the first call; that call comes from a click, so layout has run and
            // the measured heights are not zero. Example: a 20 px line in a 400 px parent moves
            // from -20 to 420, fully leaving the parent at both ends.
            int start_y = -$View(R.id.mScanLineView).getMeasuredHeight();
            int end_y = ((ViewGroup) $View(R.id.mScanLineView).getParent()).getMeasuredHeight() - start_y;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat($View(R.id.mScanLineView), "translationY", start_y, end_y);
            objectAnimator.setDuration(1500);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator eightAnimator = ObjectAnimator.ofFloat($View(R.id.mEightView), "rotation", 0, 180, 360);
            eightAnimator.setDuration(6000);
            eightAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            scanLineAnimator = new AnimatorSet();
            scanLineAnimator.play(objectAnimator).with(eightAnimator);
            // An AnimatorSet interpolator applies to its child animations, so the sweep and the
            // rotation both move at constant speed.
            scanLineAnimator.setInterpolator(new LinearInterpolator());
        }
        if (start) {
            $View(R.id.mScanLineView).setVisibility(View.VISIBLE);
            $View(R.id.mStartButton).setVisibility(View.GONE);
            scanLineAnimator.start();
        } else {
            $View(R.id.mScanLineView).setVisibility(View.GONE);
            $View(R.id.mStartButton).setVisibility(View.VISIBLE);
            // The set is only paused here and kept for reuse; it is cancelled and dropped in
            // onDestroy.
            scanLineAnimator.pause();
        }
    }

}
