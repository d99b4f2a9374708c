/*
 * Declares the lookup contract that the activity, dialog, fragment and holder controllers
 * implement. $View returns any view by id with its type chosen by the caller, and each other
 * method fixes that type to one widget class. In the implementations here, every one of them
 * resolves through $View, so they share its cache and return null for an id that matches nothing.
 */
package com.galrafen.you.libs.base.controller;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.galrafen.you.libs.widget.LimitedEditText;
import com.galrafen.you.libs.widget.MarkGroup;
import com.galrafen.you.libs.widget.TitleEditText;
import com.galrafen.you.libs.widget.TitleHead;
import com.galrafen.you.libs.widget.TitleValueText;

public interface FindViewByIdController {
    
    <T extends View> T $View(@IdRes int id);
    
    TextView $TextView(@IdRes int id);
    
    ImageView $ImageView(@IdRes int id);
    
    Button $Button(@IdRes int id);
    
    ImageButton $ImageButton(@IdRes int id);
    
    FrameLayout $FrameLayout(@IdRes int id);
    
    LinearLayout $LinearLayout(@IdRes int id);
    
    RelativeLayout $RelativeLayout(@IdRes int id);
    
    RecyclerView $RecyclerView(@IdRes int id);
    
    GridView $GridView(@IdRes int id);
    
    ScrollView $ScrollView(@IdRes int id);
    
    NestedScrollView $NestedScrollView(@IdRes int id);
    
    ViewPager $ViewPager(@IdRes int id);
    
    ViewPager2 $ViewPager2(@IdRes int id);
    
    EditText $EditText(@IdRes int id);
    
    LimitedEditText $LimitedEditText(@IdRes int id);
    
    CheckBox $CheckBox(@IdRes int id);
    
    RadioGroup $RadioGroup(@IdRes int id);
    
    RadioButton $RadioButton(@IdRes int id);
    
    WebView $WebView(@IdRes int id);
    
    ProgressBar $ProgressBar(@IdRes int id);
    
    AppBarLayout $AppBarLayout(@IdRes int id);
    
    /**
     * Unlike the other methods, this one changes the view before returning it: the implementations
     * make it clickable and add a press effect, and the result is typed only as View.
     */
    View $TouchableButton(@IdRes int id);
    
    TitleHead $TitleHead(@IdRes int id);
    
    TitleEditText $TitleEditText(@IdRes int id);
    
    TitleValueText $TitleValueText(@IdRes int id);
    
    MarkGroup $MarkGroup(@IdRes int id);
}
