/*
 * Lets a caller limit which ends may bounce, on top of the view's own end checks.
 */
package com.galrafen.you.libs.helper.overscroll;

/**
 * 替代默认的顶部、底部判断：返回 true 的一端才可以越界回弹
 */
public interface IOverScrollCallback {

    boolean isInAbsoluteStart();

    boolean isInAbsoluteEnd();
}
