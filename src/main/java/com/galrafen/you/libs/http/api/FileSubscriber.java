package com.galrafen.you.libs.http.api;

/**
 * 文件上传订阅者，额外回调上传进度（主线程）
 */
public abstract class FileSubscriber<T> extends HttpSubscriber<T> {

    /**
     * 上传进度
     *
     * @param totalSize 所有文件总字节数
     * @param size      已写出字节数
     */
    public abstract void onLoading(long totalSize, long size);

}
