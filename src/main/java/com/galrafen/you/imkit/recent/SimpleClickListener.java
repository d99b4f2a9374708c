/*
 * Gives empty bodies to the four click callbacks of the uikit SimpleClickListener, so a subclass
 * overrides only the callbacks it needs. The base class still detects taps, child taps and long
 * presses, and passes the touch event for row long presses.
 */
package com.galrafen.you.imkit.recent;

import android.view.MotionEvent;
import android.view.View;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.IRecyclerView;

public class SimpleClickListener<T extends IRecyclerView> extends com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener<T>{
    @Override
    public void onItemClick(T adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(T adapter, View view, int position) {

    }

    @Override
    public void onItemLongClick(T adapter, View view, int position, MotionEvent motionEvent) {

    }

    @Override
    public void onItemChildLongClick(T adapter, View view, int position) {

    }
}
