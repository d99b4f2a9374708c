/*
 * Provides the same lazy-loading fragment base as LazyFragment, except that the subclass builds
 * and returns the root view itself instead of naming a layout. onCreateView stores that view,
 * calls onViewCreated, and returns it, and the first onResume calls onLazyLoaded once. isVisible
 * follows the resume and pause callbacks, and mRootView is open to subclasses.
 */
package com.galrafen.you.libs.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.galrafen.you.libs.base.controller.FragmentViewController;
import com.galrafen.you.libs.utils.StatusBarUtil;

/**
 * Fragment基类
 */
public abstract class LazyFragment2 extends FragmentViewController {

    private boolean isFirstLoad = true;

    protected boolean isVisible = false;

    protected View mRootView;

    @Override
    protected View getRootView() {
        return mRootView;
    }

    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called on each onCreateView, so the returned view should not already be attached to a
        // parent when the fragment adds it.
        mRootView = getContentView();
        onViewCreated();
        return mRootView;
    }

    /**
     * 布局视图生成后调用
     */
    protected void onViewCreated(){

    }

    @Override
    public void onResume() {
        isVisible = true;
        super.onResume();
        // The flag is cleared before onLazyLoaded runs, so a resume triggered inside that call
        // does not load a second time.
        if(isFirstLoad){
            isFirstLoad = false;
            onLazyLoaded();
        }
    }

    @Override
    public void onPause() {
        isVisible = false;
        super.onPause();
    }

    /**
     * 首次可见时调用
     */
    protected abstract void onLazyLoaded();

    /**
     * Fragment可使用布局
     * @return 布局视图
     */
    protected abstract View getContentView();

    protected void setStatusMode(boolean isLightMode){
        if(isLightMode){
            StatusBarUtil.setLightMode(getActivity());
        }else{
            StatusBarUtil.setDarkMode(getActivity());
        }
    }
}
