/*
 * Describes a view that can bounce: the view itself, and whether it has reached its start or its
 * end.
 */
package com.galrafen.you.libs.helper.overscroll.adapters;

import android.view.View;

/**
 * 越界回弹所装饰的视图：提供视图本身，以及它是否已滚到开头、末尾
 */
public interface IOverScrollDecoratorAdapter {

    View getView();

    /**
     * 已滚到开头（竖直为顶部，水平为左端），可以向开头方向越界
     */
    boolean isInAbsoluteStart();

    /**
     * 已滚到末尾，可以向末尾方向越界
     */
    boolean isInAbsoluteEnd();
}
