/*
 * Drives the view animations of the bottle screen: a swinging hand hint, the airship's looping
 * search while a pick is pending, the picked bottle popping up and shrinking back, and the throw
 * sequence into the black hole. Each animator or set is built on first use and then reused, and
 * the lifecycle callbacks pause, resume and cancel them. A pick expects showPickLoadingAnim first,
 * then showPickBottleAnim, which ends the search, stores the bottle and plays the reveal whose end
 * calls the subclass's showPickDialog. pickBottle is shared state: while it is non-null, every
 * onResume replays the reveal.
 */
package com.obnonex.vlog.bottle.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.OpUtil2;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.model.BottleVo;
import com.obnonex.vlog.custom.simple.SimpleAnimatorListener;

/**
 * 捡瓶子动画管理
 */
abstract class BottleAnimActivity extends BaseActivity {

    /*♣️ 声明变量 ♣️*/
    /**
     * 提示的动画对象
     */
    private ObjectAnimator handAnimator = null;

    /**
     * 捡瓶子的动画
     */
    private AnimatorSet airShipSet = null;

    /**
     * 飞船移动的时间
     * 单位 ms
     */
    private final long airShipTime;

    /**
     * 飞船亮灯一次的时间
     * 单位 ms
     */
    private final long airShipLightTime;

    /**
     * 飞船是否在播放动画
     */
    private boolean isAirShipLoading;

    /**
     * 捡到的瓶子
     */
    protected BottleVo pickBottle;

    /**
     * Reveal of the picked bottle; its end listener opens the pick dialog, so it is the one set
     * whose listeners are removed before cancelling in onDestroy.
     */
    private AnimatorSet bottleSet; // 瓶子的动画
    /**
     * Reverse of bottleSet, played by hideBottle: the airship fades back in while the bottle
     * shrinks away.
     */
    private AnimatorSet bottleSet2;
    /**
     * Also moves and shrinks mBottleView2 and fades the airship out and in again, as one 2400 ms
     * sequence.
     */
    private AnimatorSet blackHoleSet; // 黑洞的动画

    /**
     * Kept in a field because the throw set's end listener is created only once and reads this
     * field, so each throw shows the message from its own call.
     */
    private String successMessage;

    /*♣️ 接口方法 ♣️*/
    BottleAnimActivity() {
        // The flight lasts 1500 ms, then the light flicker starts and loops in 1000 ms rounds
        // until the search is ended.
        airShipTime = 1500L;
        airShipLightTime = 1000L;

        isAirShipLoading = false;

        pickBottle = null;

        bottleSet = null;
        bottleSet2 = null;
        blackHoleSet = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // showHandTip creates the hint animator but never starts it, so the hand only starts
        // swinging here, on the next resume after creation; start() replays it from the beginning.
        if (handAnimator != null) {
            handAnimator.start();
        }

        // The flag, not isRunning(), decides: hidePickLoadingAnim clears it, so a search that was
        // ended while in the background is not brought back.
        if (airShipSet != null && isAirShipLoading) {
            airShipSet.resume();
        }

        // Covers picks that arrived while the screen was in the background, since
        // showPickBottleAnim then only stores the bottle; pickBottle is never cleared here, so
        // each later resume replays the reveal and reopens the dialog.
        if (pickBottle != null) {
            afterPickBottle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handAnimator != null) {
            handAnimator.pause();
        }

        // Only a running set is paused; onResume relies on isAirShipLoading to decide whether to
        // resume it.
        if (airShipSet != null && airShipSet.isRunning()) {
            airShipSet.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handAnimator != null) {
            handAnimator.cancel();
            handAnimator = null;
        }

        if (airShipSet != null) {
            airShipSet.cancel();
            airShipSet = null;
        }

        // Cancelling a set also fires onAnimationEnd, which here would call showPickDialog during
        // destroy; removing the listeners first stops that. The other sets keep theirs, so their
        // end listeners still hide views.
        if (bottleSet != null) {
            bottleSet.removeAllListeners();
            bottleSet.cancel();
            bottleSet = null;
        }

        if (bottleSet2 != null) {
            bottleSet2.cancel();
            bottleSet2 = null;
        }

        if (blackHoleSet != null) {
            blackHoleSet.cancel();
            blackHoleSet = null;
        }
    }

    /*♣️ 工具方法 ♣️*/
    private float getSize(int dimenId) throws Resources.NotFoundException {
        // Returns the dimension in pixels as a float; callers that cast to int drop the fraction.
        return getResources().getDimension(dimenId);
    }

    /*♣️ 功能方法 ♣️*/
    protected boolean isAnimRunning() {
        // The hand hint is not counted. airShipSet holds an infinitely repeating flicker, so it
        // reports running for the whole search until hidePickLoadingAnim ends it.
        if (airShipSet != null && airShipSet.isRunning()) {
            return true;
        }

        if (bottleSet != null && bottleSet.isRunning()) {
            return true;
        }

        if (bottleSet2 != null && bottleSet2.isRunning()) {
            return true;
        }

        if (blackHoleSet != null && blackHoleSet.isRunning()) {
            return true;
        }

        return false;
    }

    /**
     * 移动手的位置和播放动画
     */
    protected void showHandTip(int type) {
        // Type 1 and type 2 each write their own flag before the checks below; any other type
        // writes nothing and only re-reads both flags.
        if (type == 1) {
            OpUtil2.write("bottleThrowGuide", true);
        }

        if (type == 2) {
            OpUtil2.write("bottlePickGuide", true);
        }

        int marginRight = 0;

        // The throw flag is checked first, so when both checks pass the x156 margin wins; when
        // neither passes the margin stays 0 and the hint is hidden.
        if (OpUtil2.can("bottleThrowGuide", true)) {
            marginRight = (int) (getSize(R.dimen.x156));
        } else if (OpUtil2.can("bottlePickGuide", true)) {
            marginRight = (int) (getSize(R.dimen.m14));
        }

        if (marginRight != 0) {
            $View(R.id.mHandView).setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) $View(R.id.mHandView).getLayoutParams();

            // Layout params are only reapplied when the margin actually changes, which avoids an
            // extra layout pass on repeat calls.
            if (params.rightMargin != marginRight) {
                params.rightMargin = marginRight;
                $View(R.id.mHandView).setLayoutParams(params);
            }

            if (handAnimator == null) {
                // Keyframes wobble around -10 degrees (between -17 and 0), one round per second,
                // repeating without end.
                handAnimator = ObjectAnimator.ofFloat($View(R.id.mHandView), "rotation", -10.0f, 0.0f, -10.0f, -17.0f, -10.0f, -5.0f, -10.0f, -14.0f, -10.0f, -10.0f, -10.0f);

                handAnimator.setDuration(1000L);
                handAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }
        } else { // 不需要播放引导动画的情况
            $View(R.id.mHandView).setVisibility(View.GONE);

            // end() and then null, so onResume has nothing left to restart.
            if (handAnimator != null) {
                handAnimator.end();
                handAnimator = null;
            }
        }
    }

    /**
     * 显示捡瓶子的动画
     */
    protected void showPickLoadingAnim() {
        if (airShipSet == null) {
            // The path is fed to translationX/translationY, so it is an offset from the view's own
            // layout position. Each arcTo joins from the current point with a straight line, so
            // the ship starts at offset (0, 0), traces the three arcs and stops at the rect's
            // 90-degree point, where the first arc began.
            RectF rect = new RectF(getSize(R.dimen.m120), getSize(R.dimen.m50), getSize(R.dimen.x120), 0);
            Path path = new Path();
            path.moveTo(0, 0);
            path.arcTo(rect, 90, 90);
            path.arcTo(rect, 180, -180);
            path.arcTo(rect, 0, 90);

            ObjectAnimator airShipAnim = ObjectAnimator.ofFloat($View(R.id.mAirShipView), "translationX", "translationY", path);
            airShipAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            airShipAnim.setDuration(airShipTime);

            ObjectAnimator airShipAnim2 = ObjectAnimator.ofFloat($View(R.id.mAirShipLightView), "alpha", 1f, 0.5f, 0.7f, 0.3f, 0.75f, 1f, 0.5f);
            airShipAnim2.setDuration(airShipLightTime);
            airShipAnim2.setRepeatCount(ValueAnimator.INFINITE);

            airShipSet = new AnimatorSet();
            // The flicker only begins after the flight ends, and because it repeats forever the
            // set never finishes by itself.
            airShipSet.play(airShipAnim).before(airShipAnim2);
        }

        // Set before start so that a pause during the search is resumed by onResume.
        isAirShipLoading = true;
        airShipSet.start();
    }

    /**
     * 关闭捡瓶子的动画
     */
    protected void hidePickLoadingAnim() {
        // Cleared even when no set exists yet, so a later onResume never resumes a search that was
        // stopped.
        isAirShipLoading = false;

        if (airShipSet == null) return;
        airShipSet.end();
    }

    /**
     * 显示飞船捡到瓶子
     */
    protected void showPickBottleAnim(BottleVo bottle) {
        // A network reply can arrive after the screen is destroyed; touching the views then is
        // skipped.
        if (isDestroyedCompatible()) {
            return;
        }

        hidePickLoadingAnim();

        this.pickBottle = bottle;

        // In the background only the bottle is stored; onResume plays the reveal when the screen
        // comes back.
        if (isForeground) { // 现在在前台才做执行动画
            afterPickBottle();
        }
    }

    /**
     * 捡到瓶子后的事情
     */
    private void afterPickBottle() {
        if (bottleSet == null) {
            ObjectAnimator airShipAnim = ObjectAnimator.ofFloat($View(R.id.mAirShipView), "alpha", 1f, 0f);

            // The bottle scales from 0 up to 1 with a small bounce (1.2, 0.9, 1.2) and settles at
            // 1; the 500 ms set duration also applies to both children.
            PropertyValuesHolder scaleXPVH = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f, 1.2f, 0.9f, 1.0f, 1.2f, 1.0f);
            PropertyValuesHolder scaleYPVH = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f, 1.2f, 0.9f, 1.0f, 1.2f, 1.0f);

            ObjectAnimator bottleAnim = ObjectAnimator.ofPropertyValuesHolder($View(R.id.mBottleView), scaleXPVH, scaleYPVH);

            bottleSet = new AnimatorSet();
            bottleSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    $View(R.id.mAirShipView).setVisibility(View.VISIBLE);
                    $View(R.id.mBottleView).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Alpha is reset to 1 after the fade so the ship is opaque the next time it is
                    // made visible.
                    $View(R.id.mAirShipView).setAlpha(1f);
                    $View(R.id.mAirShipView).setVisibility(View.GONE);

                    $View(R.id.mBottleView).setVisibility(View.VISIBLE);
                    showPickDialog();
                }
            });
            bottleSet.setDuration(500L);
            bottleSet.play(airShipAnim).with(bottleAnim);
        }

        bottleSet.start();
    }

    protected void hideBottle() {
        if (bottleSet2 == null) {
            // Runs the reveal backwards: the ship alpha goes 0 to 1 while the bottle scales from 1
            // to 0, in 500 ms.
            ObjectAnimator airShipAnim = ObjectAnimator.ofFloat($View(R.id.mAirShipView), "alpha", 0f, 1f);
            PropertyValuesHolder scaleXPVH = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
            PropertyValuesHolder scaleYPVH = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
            ObjectAnimator bottleAnim = ObjectAnimator.ofPropertyValuesHolder($View(R.id.mBottleView), scaleXPVH, scaleYPVH);
            bottleSet2 = new AnimatorSet();
            bottleSet2.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    $View(R.id.mAirShipView).setVisibility(View.VISIBLE);
                    $View(R.id.mBottleView).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The bottle is hidden and its scale reset to 1, so the view is left at normal
                    // size while it is gone.
                    $View(R.id.mAirShipView).setVisibility(View.VISIBLE);
                    $View(R.id.mBottleView).setVisibility(View.GONE);
                    $View(R.id.mBottleView).setScaleX(1f);
                    $View(R.id.mBottleView).setScaleY(1f);
                }
            });
            bottleSet2.setDuration(500L);
            bottleSet2.play(airShipAnim).with(bottleAnim);
        }

        bottleSet2.start();
    }

    /**
     * 扔瓶子时的动画
     *
     * @param message 成功的提示语
     */
    protected void showThrowAnim(String message) {
        // Stored before the set starts because the shared end listener reads it to show the toast.
        this.successMessage = message;

        if (blackHoleSet == null) {
            // 飞船的动画
            ObjectAnimator airShipAnim = ObjectAnimator.ofFloat($View(R.id.mAirShipView), "alpha", 1f, 0f);
            airShipAnim.setDuration(500L);
            airShipAnim.setStartDelay(0L);

            // 黑洞的动画
            PropertyValuesHolder blackHoleScaleXPVH = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.2f, 0.9f, 1.0f, 1.2f, 1f);
            PropertyValuesHolder blackHoleScaleYPVH = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.2f, 0.9f, 1.0f, 1.2f, 1f);
            ObjectAnimator blackHoleAnim1 = ObjectAnimator.ofPropertyValuesHolder($View(R.id.mBlackHoleView), blackHoleScaleXPVH, blackHoleScaleYPVH);
            blackHoleAnim1.setInterpolator(new LinearInterpolator());
            blackHoleAnim1.setDuration(500L);
            blackHoleAnim1.setStartDelay(0L);

            // 瓶子沿弧线移动
            RectF rect1 = new RectF(getSize(R.dimen.m228), getSize(R.dimen.m280), 0, getSize(R.dimen.x280));
            Path path1 = new Path();
            path1.moveTo(0, 0);
            path1.arcTo(rect1, 0, -90);
            ObjectAnimator bottleAnim1 = ObjectAnimator.ofFloat($View(R.id.mBottleView2), "translationX", "translationY", path1);
            bottleAnim1.setDuration(500L);
            bottleAnim1.setStartDelay(400L);

            PropertyValuesHolder bottleScaleXPVH = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
            PropertyValuesHolder bottleScaleYPVH = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
            ObjectAnimator bottleAnim2 = ObjectAnimator.ofPropertyValuesHolder($View(R.id.mBottleView2), bottleScaleXPVH, bottleScaleYPVH);
            bottleAnim2.setDuration(500L);
            bottleAnim2.setStartDelay(900L);

            // 黑洞收缩
            PropertyValuesHolder blackScaleXPVH = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
            PropertyValuesHolder blackScaleYPVH = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
            ObjectAnimator blackHoleAnim2 = ObjectAnimator.ofPropertyValuesHolder($View(R.id.mBlackHoleView), blackScaleXPVH, blackScaleYPVH);
            // Anticipate-overshoot makes the hole swell slightly before collapsing and pass below
            // scale 0 before settling at 0.
            blackHoleAnim2.setInterpolator(new AnticipateOvershootInterpolator());
            blackHoleAnim2.setDuration(500L);
            blackHoleAnim2.setStartDelay(1400L);

            // 飞船的第二个动画
            ObjectAnimator airShipAnim2 = ObjectAnimator.ofFloat($View(R.id.mAirShipView), "alpha", 0f, 1f);
            // The ship can be GONE after a reveal, so it is made visible only when this fade-in
            // actually begins, at 1900 ms.
            airShipAnim2.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    $View(R.id.mAirShipView).setVisibility(View.VISIBLE);
                }
            });
            airShipAnim2.setInterpolator(new DecelerateInterpolator());
            airShipAnim2.setDuration(500L);
            airShipAnim2.setStartDelay(1900L);

            blackHoleSet = new AnimatorSet();
            blackHoleSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    $View(R.id.mBlackHoleView).setVisibility(View.VISIBLE);
                    $View(R.id.mBottleView2).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    $View(R.id.mBlackHoleView).setVisibility(View.GONE);
                    $View(R.id.mBottleView2).setVisibility(View.GONE);

                    // The toast is shown only in the foreground; the views are hidden either way.
                    if (isForeground) {
                        ToastUtil.show(successMessage);
                    }
                }
            });

            // Everything starts together and the start delays set the order: 0–500 ms the hole
            // grows and the ship fades out, 400–900 the bottle moves along the arc, 900–1400 it
            // shrinks, 1400–1900 the hole collapses, 1900–2400 the ship fades back in.
            blackHoleSet.playTogether(blackHoleAnim1, blackHoleAnim2, bottleAnim2, bottleAnim1, airShipAnim, airShipAnim2);
        }

        blackHoleSet.start();
    }

    /**
     * 加载的动画时间，单位 ms
     */
    protected long getLoadingMinTime() {
        // Fixed at 3000 ms here; subclasses may override it.
        return 3000L;
    }

    /**
     * 显示捡瓶子的弹窗
     */
    protected abstract void showPickDialog();
}
