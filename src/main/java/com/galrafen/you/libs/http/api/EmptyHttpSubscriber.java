/*
 * A subscriber whose success and failure callbacks do nothing, for requests whose result the
 * caller ignores.
 */
package com.galrafen.you.libs.http.api;

/**
 * 不关心结果的订阅者：成功和失败默认都不处理，需要时重写对应方法
 */
public class EmptyHttpSubscriber<T> extends HttpSubscriber<T> {

    @Override
    protected void onSuccess(T data, String msg) {
    }

    @Override
    protected void onFailure(int errCode, String msg) {
    }

}
