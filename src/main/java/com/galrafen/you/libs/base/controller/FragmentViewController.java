/*
 * Gives a fragment the cached lookup. $View searches the view returned by the subclass's
 * getRootView, or the fragment's getView when that is null, and caches each view it finds. All
 * typed shortcuts delegate to $View. Because the cache is dropped in onDestroyView, a fragment
 * whose view is recreated, for example on return from the back stack, looks views up in the new
 * tree instead of getting stale ones. Lookups made before any view exists return null and leave
 * nothing cached.
 */
package com.galrafen.you.libs.base.controller;

import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.widget.LimitedEditText;
import com.galrafen.you.libs.widget.MarkGroup;
import com.galrafen.you.libs.widget.TitleEditText;
import com.galrafen.you.libs.widget.TitleHead;
import com.galrafen.you.libs.widget.TitleValueText;

/**
 * 描述:适用于 {@link Fragment} 的基类
 * <p>
 */
public abstract class FragmentViewController extends Fragment
        implements FindViewByIdController {
    
    /**
     * Views already found, keyed by id. The cache is null until the first hit and again after
     * onDestroyView or onDestroy.
     */
    private SparseArray<View> views = null;
    
    @Override
    public void onDestroyView() {
        // The cache belongs to the current view tree, so it is dropped with it.
        super.onDestroyView();
        if (this.views != null && this.views.size() > 0)
            this.views.clear();
        this.views = null;
    }
    
    @Override
    public void onDestroy() {
        // The cache is also cleared in onDestroy, in case a subclass skips onDestroyView.
        super.onDestroy();
        if (this.views != null && this.views.size() > 0)
            this.views.clear();
        this.views = null;
    }
    
    /**
     * Subclasses supply the inflated layout root here, and $View searches it first. Returning null
     * is allowed and makes $View use getView. It is called up to twice per miss, so it should
     * return the same object on both calls.
     */
    protected abstract View getRootView();//必须覆盖该方法才行
    
    /**
     * Returns the cached view for id, or on a miss searches the current root and caches a non-null
     * result.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T $View(@IdRes int id) {
        View view = (this.views != null) ? this.views.get(id) : null;
        if (view == null) {
            // getRootView takes precedence, and getView is consulted only when it returns null; if
            // both are null, view stays null and the method returns null.
            if (getRootView() != null) {
                view = getRootView().findViewById(id);
            } else if (getView() != null) {
                view = getView().findViewById(id);
            }
            // Only successful finds are stored, so a call made before onCreateView finishes leaves
            // no entry behind, and the next call searches again.
            if (view != null) {
                if (this.views == null)
                    this.views = new SparseArray<>();
                this.views.put(id, view);
            }
        }
        if (view == null) return null;
        // The cast is unchecked: $RecyclerView on an id that holds a LinearLayout throws
        // ClassCastException inside $RecyclerView when the result takes its declared type.
        return (T) view;
    }
    
    @Override
    public TextView $TextView(int id) {
        return this.$View(id);
    }
    
    @Override
    public ImageView $ImageView(int id) {
        return this.$View(id);
    }
    
    @Override
    public Button $Button(int id) {
        return this.$View(id);
    }
    
    @Override
    public ImageButton $ImageButton(int id) {
        return this.$View(id);
    }
    
    @Override
    public FrameLayout $FrameLayout(int id) {
        return this.$View(id);
    }
    
    @Override
    public LinearLayout $LinearLayout(int id) {
        return this.$View(id);
    }
    
    @Override
    public RelativeLayout $RelativeLayout(int id) {
        return this.$View(id);
    }
    
    @Override
    public RecyclerView $RecyclerView(int id) {
        return this.$View(id);
    }
    
    @Override
    public GridView $GridView(int id) {
        return this.$View(id);
    }
    
    @Override
    public ScrollView $ScrollView(int id) {
        return this.$View(id);
    }
    
    @Override
    public NestedScrollView $NestedScrollView(int id) {
        return this.$View(id);
    }
    
    @Override
    public ViewPager $ViewPager(int id) {
        return this.$View(id);
    }
    
    @Override
    public ViewPager2 $ViewPager2(int id) {
        return this.$View(id);
    }
    
    @Override
    public EditText $EditText(int id) {
        return this.$View(id);
    }
    
    @Override
    public LimitedEditText $LimitedEditText(int id) {
        return this.$View(id);
    }
    
    @Override
    public CheckBox $CheckBox(int id) {
        return this.$View(id);
    }
    
    @Override
    public RadioGroup $RadioGroup(int id) {
        return this.$View(id);
    }
    
    @Override
    public RadioButton $RadioButton(int id) {
        return this.$View(id);
    }
    
    @Override
    public WebView $WebView(int id) {
        return this.$View(id);
    }
    
    @Override
    public ProgressBar $ProgressBar(int id) {
        return this.$View(id);
    }
    
    @Override
    public AppBarLayout $AppBarLayout(int id) {
        return this.$View(id);
    }
    
    /**
     * Marks the view clickable and adds the press alpha effect from ButtonClickUtil. The id must
     * resolve in the current root, since setClickable is called on the result directly; the second
     * and third $View calls are cache hits.
     */
    @Override
    public View $TouchableButton(int id) {//变成可点击
        this.$View(id).setClickable(true);
        ButtonClickUtil.setAlphaChange(this.$View(id));//设置透明点击效果
        return this.$View(id);
    }
    
    @Override
    public TitleHead $TitleHead(int id) {
        return this.$View(id);
    }
    
    @Override
    public TitleEditText $TitleEditText(int id) {
        return this.$View(id);
    }
    
    @Override
    public TitleValueText $TitleValueText(int id) {
        return this.$View(id);
    }
    
    @Override
    public MarkGroup $MarkGroup(int id) {
        return this.$View(id);
    }
}
