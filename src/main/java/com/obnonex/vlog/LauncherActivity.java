/*
 * Shows the splash screen: it drops duplicate launches, may show a privacy-update dialog, then
 * after a delay routes logged-in users into registration, avatar upload or the user-fill form, and
 * otherwise plays a five-strip slide animation. When the animation finishes, next() picks the main
 * screen or ShuntActivity. Dismissing the privacy dialog is what starts first(). The five
 * AnimatorSet fields are built once and reused, and onDestroy cancels them.
 */
package com.obnonex.vlog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.OpUtil;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ThreadUtils;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.custom.simple.SimpleAnimatorListener;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.dialog.PrivacyDialog;
import com.obnonex.vlog.register.activity.ShuntActivity;
import com.obnonex.vlog.register.activity.UserHeadActivity;
import com.obnonex.vlog.register.utils.UserFillUtil;

public class LauncherActivity extends BaseActivity {

    //总动画执行时长 毫秒
    private final int ANIM_TIME_TOTAL = 800;
    //第一段动画执行时长 毫秒
    private final int ANIM_TIME_FIRST = 50;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher tap only brings an existing task to the front, the flag is set, and
        // finishing here keeps a second splash from running over the live app.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
            return;
        }
        setContentView(R.layout.me_activity_launcher);
        super.setStatusMode(true);
        super.hideNavigationBar();
        if(!JumpUtil.isGuide()){
            //友盟
            Configs.get();
            UmengKit.get().init();
        }
        //launcher 为 true 时检查隐私协议是否有更新
        String[] res = null;
        // The extra defaults to true, so a plain launch without it counts as a launcher start; a
        // null res means no dialog, and first() runs straight away.
        if(getIntent().getBooleanExtra("launcher",true)){
            res = Configs.checkUpdatePrivacy(JumpUtil.isGuide());
        }
        if(null != res){
            PrivacyDialog dialog = new PrivacyDialog(this,res);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override public void onDismiss(DialogInterface dialog){
                    first();
                }
            });
            dialog.show();
        }else{
            first();
        }
    }
    private void first(){
        // ANIM_TIME_TOTAL (800) is passed as the second argument, so the routing below is tied to
        // the same 800 ms figure as the animation length.
        ThreadUtils.runOnUiThread(()->{
            boolean canEnterUserFill = false;
            if(JumpUtil.isLogined()){
                // A true result means registration handling took over, so neither the avatar check
                // nor the animation runs.
                if(UserFillUtil.enterRegister()){
                    return;
                }

                if(!UserHolder.get().hasHead()){
                    UserHeadActivity.start(
                            UserHeadActivity.NextType.UserFill, "重启APP上传头像"
                    );
                    return;
                }
                // Reads the "t_canEnterUserFill" option against 1; together with the write below,
                // the fill form is entered at most once.
                canEnterUserFill = OpUtil.can("t_canEnterUserFill",1);
            }

            if(canEnterUserFill && UserFillUtil.enter(this)){
                //进入填充表，只记录一次
                OpUtil.write("t_canEnterUserFill");
            }else{
                // If the layout or the animation setup throws, next() is called directly so the
                // user is not left on the splash.
                try{
                    $View(R.id.mAnimLayout).setVisibility(View.VISIBLE);
                    anim();
                }catch(Exception e){
                    next();
                }
            }
        },ANIM_TIME_TOTAL);
    }
    private void next(){
        // Cancelling a running AnimatorSet in onDestroy still fires onAnimationEnd, so this guard
        // stops navigation from a screen that is being torn down.
        if(isDestroyedCompatible()){return;}
        // Only a launcher start by a logged-in user goes to main or registration; every other case
        // goes to ShuntActivity.
        if(getIntent().getBooleanExtra("launcher",true) && JumpUtil.isLogined()){
            if(UserFillUtil.enterRegister()){
                return;
            }
            JumpUtil.enterMain(false);
        }else{
            JumpUtil.enter(ShuntActivity.class);
        }
    }
    @Override
    public void onBackPressed() {}
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(null != set1){
            set1.cancel();
            set1 = null;
        }
        if(null != set2){
            set2.cancel();
            set2 = null;
        }
        if(null != set3){
            set3.cancel();
            set3 = null;
        }
        if(null != set4){
            set4.cancel();
            set4 = null;
        }
        if(null != set5){
            set5.cancel();
            set5 = null;
        }
    }
    /**
     * Each set is created once in anim() and reused if anim() runs again; onDestroy cancels and
     * nulls all five.
     */
    private AnimatorSet set1,set2,set3,set4,set5;
    private void anim(){
        int max = AndroidUtil.getDimen(R.dimen.x750);
        int m = AndroidUtil.getDimen(R.dimen.x546);
        int min = AndroidUtil.getDimen(R.dimen.x390);
        if(null == set1){
            set1 = fromRight($View(R.id.mView1),max,m,min);
        }
        set1.start();

        if(null == set2){
            set2 = fromLeft($View(R.id.mView2),max,m,min);
        }
        set2.start();

        if(null == set3){
            set3 = fromRight($View(R.id.mView3),max,m,min);
        }
        set3.start();

        if(null == set4){
            set4 = fromLeft($View(R.id.mView4),max,m,min);
        }
        set4.start();

        // All five sets use the same two durations and start together, so only the last one
        // carries the listener that calls next().
        if(null == set5){
            set5 = fromRight($View(R.id.mView5),max,m,min);
            set5.addListener(new SimpleAnimatorListener(){
                @Override public void onAnimationEnd(Animator animation){
                    next();
                }
            });
        }
        set5.start();
    }
    //从右边划进来，min 是第二段动画划出的距离，第二段时长为 ANIM_TIME_TOTAL 减去第一段时长
    private AnimatorSet fromRight(View view,int max,int m,int min){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = max + m;
        view.setLayoutParams(lp);
        //(1.从右到左进入)
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view,"translationX",max,0);
        animator1.setDuration(ANIM_TIME_FIRST);
        animator1.setRepeatCount(0);

        //从右到左划出
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view,"translationX",0,-min);
        animator2.setDuration(ANIM_TIME_TOTAL- animator1.getDuration());
        animator2.setRepeatCount(0);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator1,animator2);
        return set;
    }
    /**
     * The mirror of fromRight: the strip starts fully off the left edge at -(max + m) and ends at
     * -m + min. With max 100, m 60 and min 40 it goes from -160 to -60, then to -20.
     */
    private AnimatorSet fromLeft(View view,int max,int m,int min){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = max + m;
        view.setLayoutParams(lp);
        //(1.从左到右进入)
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view,"translationX",-max-m,-m);
        animator1.setDuration(ANIM_TIME_FIRST);
        animator1.setRepeatCount(0);

        //从左到右划出
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view,"translationX",-m,-m+min);
        animator2.setDuration(ANIM_TIME_TOTAL- animator1.getDuration());
        animator2.setRepeatCount(0);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator1,animator2);
        return set;
    }
}
