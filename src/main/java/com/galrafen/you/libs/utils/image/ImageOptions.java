package com.galrafen.you.libs.utils.image;

/**
 * 图片选择参数。Defaults: one image, camera button shown, no crop (1:1 when cropping), no gif,
 * crop frame and grid shown, no compression, crop quality 100, back camera, selection not kept,
 * image tip shown.
 */
public class ImageOptions {
    public int imageCount = 1;
    public boolean isCamera = true;
    public boolean isCrop = false;
    public int cropW = 1;
    public int cropH = 1;
    public boolean isGif = false;
    public boolean showCropCircle = false;
    public boolean showCropFrame = true;
    public boolean showCropGrid = true;
    public boolean isCompress = false;
    public int quality = 100;
    public boolean isCameraFront = false;
    public boolean isRecordSelected = false;
    public boolean showImageTip = true;
}
