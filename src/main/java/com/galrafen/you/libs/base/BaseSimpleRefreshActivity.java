/*
 * Provides a base activity showing a titled list screen: onCreate sets the layout, status bar and
 * navigation bar color, then places a SimpleRefreshListHelper's view into mRootView. Subclasses
 * decide refresh and load-more support and may add a right-side action button. onClick routes the
 * back button to onBackPressed and the action button to onActionClick, and setTitle writes to the
 * layout's title view.
 */
package com.galrafen.you.libs.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.helper.SimpleRefreshListHelper;
import com.galrafen.you.libs.http.api.IJson;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;

public abstract class BaseSimpleRefreshActivity<T extends IJson, A extends BaseQuickAdapter<T, BaseViewHolder>> extends BaseActivity implements View.OnClickListener {

    protected SimpleRefreshListHelper<T, A> listHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, because mBackButton and mRootView are
        // found in it; an overriding getLayoutRes must supply both IDs.
        setContentView(getLayoutRes());
        super.setStatusMode(false);
        super.setNavigationBarColor(getNavigationBarColor());

        $TouchableButton(R.id.mBackButton).setOnClickListener(this);
        // canRefresh and canLoadMore are read once here, so later changes to their results have no
        // effect on this helper.
        listHelper = new SimpleRefreshListHelper<T, A>(this, canRefresh(), canLoadMore());
        ViewGroup container = $View(R.id.mRootView);
        container.addView(listHelper.getContentView(setTopLineShow(), setBackgroundColor()));
    }

    protected int getNavigationBarColor(){
        return R.color.sy_w_background;
    }

    protected abstract boolean canRefresh();

    protected abstract boolean canLoadMore();

    protected boolean setTopLineShow(){
        return true;
    }

    protected int setBackgroundColor(){
        // Returning 0 leaves the choice of background color to the list helper.
        return 0;
    }

    protected int getLayoutRes(){
        return R.layout.sy_activity_base_simple_refresh;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.mBackButton){
            onBackPressed();
            return;
        }

        if(v.getId() == R.id.mActionButton){
            onActionClick();
        }
    }

    protected void onActionClick(){

    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both setTitle overloads end up here, writing to the mTitleView text view instead of the
        // window title.
        $TextView(R.id.mTitleView).setText(title);
    }

    protected void setActionButton(@StringRes int titleId){
        setActionButton(getResources().getString(titleId));
    }

    protected void setActionButton(CharSequence title){
        // The action button stays hidden until this runs; it also registers the click listener
        // that leads to onActionClick.
        $TextView(R.id.mActionButton).setText(title);
        $TouchableButton(R.id.mActionButton).setOnClickListener(this);
        $TextView(R.id.mActionButton).setVisibility(View.VISIBLE);
    }

    protected void setActionButtonEnabled(boolean enabled){
        $TextView(R.id.mActionButton).setEnabled(enabled);
    }

}
