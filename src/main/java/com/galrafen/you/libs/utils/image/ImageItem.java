/*
 * Plain mutable record for one selected image or video, delivered in lists to Callback.callback;
 * its fields are public and unchecked.
 */
package com.galrafen.you.libs.utils.image;

/**
 * 选择结果：图片或视频
 */
public class ImageItem {
    /**
     * 本地路径
     */
    public String path;
    public String fileName;
    /**
     * 字节数
     */
    public long size;
    public long width;
    public long height;
    /**
     * 视频时长（毫秒）
     */
    public long duration;
    /**
     * "image" 或 "video"
     */
    public String type;
}
