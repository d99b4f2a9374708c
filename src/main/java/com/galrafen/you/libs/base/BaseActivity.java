/*
 * Provides a base activity that tracks foreground and destroyed state, drops fragments left in the
 * fragment manager at creation, and can report keyboard show and hide events. Lifecycle overrides
 * drive the shared flags: onCreate clears isDestroyed, onResume and onPause toggle isForeground
 * and add or remove the layout listener, and onDestroy sets isDestroyed. Subclasses turn on
 * keyboard events through enableKeyboardStateListener and receive them in onKeyboardStateChanged.
 * Helpers set status bar mode and navigation bar color, and finish closes the activity without a
 * transition animation.
 */
package com.galrafen.you.libs.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galrafen.you.libs.base.controller.ActivityViewController;
import com.galrafen.you.libs.compact.AndroidBug5497Workaround;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.StatusBarUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Activity基类
 */
public abstract class BaseActivity extends ActivityViewController {

    /**
     * Read only in onResume, so a change takes effect at the next resume.
     */
    private boolean mEnableListenKeyboardState = false;

    protected boolean isForeground = false;

    protected boolean isDestroyed = false;

    /**
     * On API 17 and above the framework's own destroyed state is used; below that, the activity
     * counts as destroyed once onDestroy has set the flag or once it is finishing.
     */
    public boolean isDestroyedCompatible(){
        if(Build.VERSION.SDK_INT >= 17){
            return isDestroyedCompatible17();
        }

        return isDestroyed || super.isFinishing();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompatible17(){
        return super.isDestroyed();
    }

    public boolean isForeground(){
        return isForeground;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // android 8.0 透明或浮动的 Activity 将方向固定为竖屏
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }

        beforeSetContentView();

        super.onCreate(savedInstanceState);
        isDestroyed = false;
        // Runs after super.onCreate, so any fragments the manager holds at that point, such as
        // ones restored from saved state, are removed before the subclass adds its own.
        clearAllFragmentExistBeforeCreate();
    }

    protected void beforeSetContentView(){

    }

    public void clearAllFragmentExistBeforeCreate(){
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList.size() == 0){
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for(Fragment fragment : fragmentList){
            fragmentTransaction.remove(fragment);
        }
        // commitNow applies the removals at once, so later code in onCreate sees an empty fragment
        // manager.
        fragmentTransaction.commitNow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        if(mEnableListenKeyboardState){
            // Registering here and removing in onPause keeps the listener attached only while the
            // activity is in the foreground.
            addKeyboardStateListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        removeKeyBoardStateListener();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity without a transition; superFinish
        // keeps the default one.
        overridePendingTransition(0,0);
    }

    protected void superFinish(){
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the shared PermissionRequest instance only when this activity implements
        // its Callback interface.
        if(this instanceof PermissionRequest.Callback){
            // 处理系统权限
            PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onKeyboardStateChanged(boolean isVisiable, int keyboardHeight){

    }

    protected void enableKeyboardStateListener(boolean isEnable){
        this.mEnableListenKeyboardState = isEnable;
    }

    /**
     * One listener instance is kept in a field so that the same object is passed to add and
     * remove. isCurrentActive starts false and survives pause and resume, so the callback fires
     * only on a change in visibility: heights 0, 600, 600, 700, 0 give (true, 600) and then
     * (false, 0).
     */
    private ViewTreeObserver.OnGlobalLayoutListener onKeyboardStateChangedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        boolean isCurrentActive = false;
        @Override
        public void onGlobalLayout() {
            int keyHeight = KeyboardUtil.onGlobalLayout(getWindow());
            boolean isActive = keyHeight > 0;
            if(isCurrentActive != isActive){
                isCurrentActive = isActive;
                onKeyboardStateChanged(isActive, keyHeight);
            }
        }
    };

    private void addKeyboardStateListener(){
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onKeyboardStateChangedListener);
    }

    private void removeKeyBoardStateListener(){
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(onKeyboardStateChangedListener);
    }

    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the platform's internal Window styleable array by reflection and calls
            // ActivityInfo's hidden static check. Any failure leaves the result false, and the
            // TypedArray is recycled in the finally block even if the call throws.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private boolean fixOrientation() {
        try {
            // Sets the private mActivityInfo orientation to portrait, returning false if
            // reflection fails.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected void setStatusMode(boolean isLightMode){
        if(isLightMode){
            StatusBarUtil.setLightMode(this);
        }else{
            StatusBarUtil.setDarkMode(this);
        }
    }

    protected void hideNavigationBar(){
        hideNavigationBar(android.R.color.transparent);
    }

    protected void hideNavigationBar(int color){
        // 布局延伸到导航栏下方
        int flag = getWindow().getDecorView().getSystemUiVisibility();
        // ORs the flag into the current visibility bits, so flags already set stay in place while
        // the layout extends under the navigation bar.
        getWindow().getDecorView().setSystemUiVisibility(flag| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        setNavigationBarColor(color);
    }

    protected void setNavigationBarColor(@ColorRes int color){
        try {
            // Any exception from the resource lookup or the window call is swallowed, leaving the
            // bar color unchanged.
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, color));
        } catch (Exception e){

        }
    }

    protected void setNavigationBarColor(String color){
        try {
            // A string that Color.parseColor rejects throws, and the exception is ignored, so the
            // color stays as it was.
            getWindow().setNavigationBarColor(Color.parseColor(color));
        } catch (Exception e){

        }
    }

    protected void assistActivity(){
        // Hands the content view to AndroidBug5497Workaround, so it must be called after the
        // content view has been set.
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
    }
}
