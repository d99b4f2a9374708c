/*
 * Wraps the PictureSelector library as a process-wide singleton. It opens the image gallery, the
 * camera, the video gallery or video recording, then turns the returned media into ImageItem lists
 * for a caller's callback. Each public open method first stores its options and callback in
 * fields, and a private method then reads those fields to build the selector request, tagged 188
 * for images or 909 for videos. The host must forward its onActivityResult to this object, which
 * routes by that code to onGetResult or onGetVideoResult. Because options and callback live in
 * shared fields, only one request can be pending, and a new open call replaces the previous
 * callback.
 */
package com.galrafen.you.libs.utils.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.danikula.videocache.HttpProxyCacheServer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.galrafen.you.libs.utils.ActivityUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SyanImagePicker {

    /**
     * Media chosen in earlier requests, passed back to the selector as preselected items. It is
     * replaced only when a result is non-empty and the matching options' isRecordSelected is true;
     * removeAllPhoto sets it to null.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Receiver of the next result. It is cleared after one success or one error, so each request
     * is answered at most once.
     */
    private Callback mPickerCallback;
    private ImageOptions imageOptions;
    private VideoOptions videoOptions;
    /**
     * Copied from the image options whenever the gallery or the camera opens, and read back
     * through isShowImageTip.
     */
    public boolean showImageTip;
    /**
     * Built lazily on the first remote video preview and reused after that.
     */
    private HttpProxyCacheServer proxy;
    private String videoCacheDir;

    /**
     * Private so the only instance comes from getInstance.
     */
    private SyanImagePicker() {

    }

    /**
     * 显示图片选择器
     */
    public void showImagePicker(Activity activity, ImageOptions options, Callback callback) {
        // Options and callback must be stored before openImagePicker runs, because it reads these
        // fields rather than taking parameters.
        this.imageOptions = options;
        this.mPickerCallback = callback;
        PictureSelector selector = PictureSelector.create(activity);
        openImagePicker(selector);
    }

    /**
     * 显示图片选择器
     */
    public void showImagePicker(Fragment fragment, ImageOptions options, Callback callback) {
        this.imageOptions = options;
        this.mPickerCallback = callback;
        PictureSelector selector = PictureSelector.create(fragment);
        openImagePicker(selector);
    }

    /**
     * 打开相机
     */
    public void openCamera(Activity activity, ImageOptions options, Callback callback) {
        this.imageOptions = options;
        this.mPickerCallback = callback;
        openCamera(activity);
    }

    /**
     * 打开视频选择器
     */
    public void openVideoPicker(Activity activity, VideoOptions options, Callback callback) {
        this.videoOptions = options;
        this.mPickerCallback = callback;
        openVideoPicker(activity);
    }

    /**
     * 打开相机进行视频录制
     */
    public void openVideo(Activity activity, VideoOptions options, Callback callback) {
        this.videoOptions = options;
        this.mPickerCallback = callback;
        openVideo(activity);
    }

    /**
     * Delegates to PictureFileUtils to delete the library's cache directory files for the given
     * context.
     */
    public void deleteCache(Context activity) {
        PictureFileUtils.deleteAllCacheDirFile(activity);
    }

    public void removePhotoAtIndex(int index) {
        // A null list, or an index at or beyond the current size, is ignored.
        if(selectList != null && selectList.size() > index) {
            selectList.remove(index);
        }
    }

    public void removeAllPhoto() {
        if(selectList != null) {
            // Drops the list reference instead of emptying it; a later recorded result assigns a
            // new list.
            selectList = null;
        }
    }

    private void openImagePicker(PictureSelector selector) {
        showImageTip = imageOptions.showImageTip;
        int count = imageOptions.imageCount;
        boolean isCamera = imageOptions.isCamera;
        boolean isCrop = imageOptions.isCrop;
        int cropW = imageOptions.cropW;
        int cropH = imageOptions.cropH;
        boolean isGif = imageOptions.isGif;
        boolean showCropCircle = imageOptions.showCropCircle;
        boolean showCropFrame = imageOptions.showCropFrame;
        boolean showCropGrid = imageOptions.showCropGrid;
        boolean isCompress = imageOptions.isCompress;
        int quality = imageOptions.quality;
        boolean isCameraFront = imageOptions.isCameraFront;

        // A count of 1 gives single-select mode; any other count, including 0, gives multi-select.
        int selectedMode = count == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE;

        // Request code 188 is what onActivityResult matches to send this result to onGetResult.
        selector.openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(count)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isPageStrategy(true, 100, true)
                .selectionMode(selectedMode)// 多选 or 单选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(isCamera) // 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .isEnableCrop(isCrop)// 是否裁剪
                .isCompress(isCompress)// 是否压缩
                .withAspectRatio(cropW, cropH)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(isCrop)// 是否显示uCrop工具栏，默认不显示
                .isGif(isGif)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(showCropCircle)// 是否圆形裁剪
                .showCropFrame(showCropFrame)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(showCropGrid)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音
                .cutOutQuality(quality)// 裁剪输出质量 默认100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .selectionData(selectList)// 是否传入已选图片
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .isCameraAroundState(isCameraFront) // 是否使用前置相机
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(188);
    }

    /**
     * 打开相机
     */
    private void openCamera(Activity activity) {
        // Camera capture reuses the gallery's crop and compress settings but sets no count, GIF or
        // preselection. It also returns under 188, so onGetResult handles a photo exactly like a
        // one-item gallery pick.
        boolean isCrop = imageOptions.isCrop;
        int cropW = imageOptions.cropW;
        int cropH = imageOptions.cropH;
        showImageTip = imageOptions.showImageTip;
        boolean showCropCircle = imageOptions.showCropCircle;
        boolean showCropFrame = imageOptions.showCropFrame;
        boolean showCropGrid = imageOptions.showCropGrid;
        boolean isCompress = imageOptions.isCompress;
        int quality = imageOptions.quality;
        boolean isCameraFront = imageOptions.isCameraFront;

        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isEnableCrop(isCrop)// 是否裁剪
                .isCompress(isCompress)// 是否压缩
                .withAspectRatio(cropW, cropH)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(isCrop)// 是否显示uCrop工具栏，默认不显示
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(showCropCircle)// 是否圆形裁剪
                .showCropFrame(showCropFrame)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .showCropGrid(showCropGrid)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音
                .cutOutQuality(quality)// 裁剪输出质量 默认100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isCameraAroundState(isCameraFront) // 是否使用前置相机
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(188);
    }

    /**
     * 打开视频录制功能
     */
    private void openVideo(Activity activity) {
        // Recording still passes the stored selection and count; its 909 result is handled by
        // onGetVideoResult.
        int quality = videoOptions.quality;
        int maxSecond = videoOptions.maxSecond;
        int minSecond = videoOptions.minSecond;
        int recordVideoSecond = videoOptions.recordVideoSecond;
        int videoCount = videoOptions.videoCount;
        boolean isCameraFront = videoOptions.isCameraFront;

        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .selectionData(selectList)
                .isOpenClickSound(false)// 是否开启点击声音
                .maxSelectNum(videoCount)// 最大选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isPreviewVideo(true)// 是否可预览视频
                .videoQuality(quality)// 视频录制质量 0 or 1
                .videoMaxSecond(maxSecond)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(minSecond)// 显示多少秒以上的视频or音频也可适用
                .recordVideoSecond(recordVideoSecond)// 视频秒数录制 默认60s
                .isCameraAroundState(isCameraFront) // 是否使用前置相机
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(909);
    }

    /**
     * 打开视频选择器
     */
    private void openVideoPicker(Activity activity) {
        // Unlike the image gallery, minSelectNum is 1 here, so the user must pick at least one
        // video before confirming.
        int quality = videoOptions.quality;
        int maxSecond = videoOptions.maxSecond;
        int minSecond = videoOptions.minSecond;
        int recordVideoSecond = videoOptions.recordVideoSecond;
        int videoCount = videoOptions.videoCount;
        boolean isCamera = videoOptions.isCamera;
        boolean isCameraFront = videoOptions.isCameraFront;
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .selectionData(selectList)
                .isOpenClickSound(false)// 是否开启点击声音
                .isCamera(isCamera)
                .maxSelectNum(videoCount)// 最大选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isPageStrategy(true, 100, true)
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isPreviewVideo(true)// 是否可预览视频
                .videoQuality(quality)// 视频录制质量 0 or 1
                .videoMaxSecond(maxSecond)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(minSecond)// 显示多少秒以上的视频or音频也可适用
                .recordVideoSecond(recordVideoSecond)// 视频秒数录制 默认60s
                .isCameraAroundState(isCameraFront) // 是否使用前置相机
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(909);
    }

    /**
     * Only the path of each ImageItem is copied into a fresh LocalMedia, and selectedPosition is
     * the index shown first. A null or empty list opens nothing.
     */
    public void openPreview(Activity activity, List<ImageItem> images, int selectedPosition) {
        if(images != null && images.size() > 0) {
            List<LocalMedia> medias = new ArrayList<>();
            for (ImageItem item : images) {
                LocalMedia media = new LocalMedia();
                media.setPath(item.path);
                medias.add(media);
            }
            PictureSelector.create(activity).externalPicturePreview(selectedPosition, medias, 0);
        }
    }

    /**
     * 设置视频缓存目录
     */
    public void setVideoCacheDir(String dir) {
        // Takes effect only if set before the first remote preview, because getVideoCacheProxy
        // builds the proxy once.
        this.videoCacheDir = dir;
    }

    private HttpProxyCacheServer getVideoCacheProxy(Context context) {
        if (proxy == null) {
            // 200 * 1024 * 1024L is 209,715,200 bytes, a 200 MB cache limit; the L keeps the
            // product in long arithmetic.
            HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context)
                    .maxCacheSize(200 * 1024 * 1024L);
            // With no directory set, the builder keeps its own default location.
            if(!TextUtils.isEmpty(videoCacheDir)) {
                builder.cacheDirectory(new File(videoCacheDir));
            }
            proxy = builder.build();
        }
        return proxy;
    }

    /**
     * Starts the given activity class with the playable URL in the videoPath extra. An empty or
     * null path returns without starting anything.
     */
    public void openVideoPreview(Context context, String videoPath, Class<? extends Activity> clz) {
        if(TextUtils.isEmpty(videoPath)) {
            return;
        }
        String url = videoPath;
        // Any path starting with http, https included, is rewritten to the local proxy URL so
        // playback is cached on disk. Local paths pass through unchanged.
        if(videoPath.startsWith("http")) {
            HttpProxyCacheServer proxy = getVideoCacheProxy(context);
            url = proxy.getProxyUrl(videoPath);
        }
        Intent intent = new Intent(context, clz);
        intent.putExtra("videoPath", url);
        // Tells the receiving activity that the video comes from an external preview.
        intent.putExtra("isExternalPreviewVideo", true);
        context.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        try {
            // Gallery and camera images come back under 188, and video picks and recordings under
            // 909; other codes are ignored. Calling run on the Thread object executes onGetResult
            // on the calling thread, so its exceptions also reach the catch below, which drops the
            // callback.
            if (requestCode == 188) {
                Thread th = new Thread(() -> onGetResult(result));
                th.run();
            } else if (requestCode == 909) {
                onGetVideoResult(result);
            }
        }
        catch (Exception e) {
            invokeError();
        }
    }

    /**
     * Builds video ImageItems from the selector result. An entry is skipped when its raw path is
     * empty or its resolved path is empty.
     */
    private void onGetVideoResult(Intent result) {
        List<LocalMedia> results = PictureSelector.obtainMultipleResult(result);
        boolean isSelectedVideo = videoOptions.isRecordSelected;
        if (!results.isEmpty() && isSelectedVideo) {
            selectList = results;
        }
        List<ImageItem> videos = new ArrayList<>();
        for (LocalMedia localMedia : results) {
            if (TextUtils.isEmpty(localMedia.getPath())) {
                continue;
            }
            ImageItem img = new ImageItem();
            String path = localMedia.getRealPath();
            if(TextUtils.isEmpty(path)) {
                path = localMedia.getPath();
            }
            if(path != null && path.startsWith("content://")) {
                path = PictureFileUtils.getPath(ActivityUtil.getOptions().getTopActivity(), Uri.parse(path));
            }
            if(TextUtils.isEmpty(path)) {
                continue;
            }
            File f = new File(path);
            img.fileName = f.getName();
            // When the library reports no size, the file's length on disk is used instead.
            if(localMedia.getSize() <= 0) {
                img.size = f.length();
            } else {
                img.size = localMedia.getSize();
            }
            img.width = localMedia.getWidth();
            img.height = localMedia.getHeight();
            img.duration = localMedia.getDuration();
            img.path = path;
            img.type = "video";
            videos.add(img);
        }
        // Success depends on the raw results, not on the filtered list, so a non-empty result
        // whose entries were all skipped still reports success with an empty list.
        if (results.isEmpty()) {
            invokeError();
        } else {
            invokeSuccessWithResult(videos);
        }
    }

    /**
     * Follows the same flow as onGetVideoResult for images. Compressed items use the compress
     * path; the others use the real path, then the plain path.
     */
    private void onGetResult(Intent result) {
        // This local list shadows the field, which changes only through the this.selectList
        // assignment below.
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(result);
        boolean isSelectedImage = imageOptions.isRecordSelected;
        if (!selectList.isEmpty() && isSelectedImage) {
            this.selectList = selectList;
        }
        List<ImageItem> images = new ArrayList<>();
        for (LocalMedia localMedia : selectList) {
            ImageItem img = new ImageItem();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding with inJustDecodeBounds fills outWidth and outHeight without allocating
            // pixels. It runs only when the library gave no dimensions.
            options.inJustDecodeBounds = true;
            if (!localMedia.isCompressed()) {
                if(TextUtils.isEmpty(localMedia.getRealPath())) {
                    img.path = localMedia.getPath();
                } else {
                    img.path = localMedia.getRealPath();
                }
            } else {
                img.path = localMedia.getCompressPath();
            }
            if(img.path != null && img.path.startsWith("content://")) {
                img.path = PictureFileUtils.getPath(ActivityUtil.getOptions().getTopActivity(), Uri.parse(img.path));
            }
            if(TextUtils.isEmpty(img.path)) {
                continue;
            }
            img.width = localMedia.getWidth();
            img.height = localMedia.getHeight();
            if(img.width <= 0 || img.height <= 0) {
                // 只解码尺寸信息
                BitmapFactory.decodeFile(img.path, options);
                img.width = options.outWidth;
                img.height = options.outHeight;
            }
            img.type = "image";
            img.size = localMedia.getSize();
            // When no size is reported, the whole bitmap is decoded and its byte count used. That
            // count is the in-memory pixel size, not the file size; for example, a 1000×1000
            // ARGB_8888 bitmap gives 4,000,000.
            if(img.size <= 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(img.path);
                if (bitmap != null) img.size = bitmap.getByteCount();
            }
            images.add(img);
        }
        // As with videos, the raw selection decides between error and success, not the filtered
        // images list.
        if (selectList.isEmpty()) {
            invokeError();
        } else {
            invokeSuccessWithResult(images);
        }
    }

    /**
     * Compresses the bitmap as PNG at quality 100, then Base64-encodes it with the DEFAULT flag,
     * which inserts line breaks, and adds a data-URI header.
     */
    private String getBase64EncodeString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
        return "data:image/jpeg;base64,"+new String(bytes);
    }

    /**
     * A missing callback makes success a no-op. The callback's first argument is always null here,
     * and it is cleared afterwards so a later result cannot reach it again.
     */
    private void invokeSuccessWithResult(List<ImageItem> images) {
        if(mPickerCallback == null) {
            return;
        }
        mPickerCallback.callback(null, images);
        mPickerCallback = null;
    }

    /**
     * Failure only clears the callback; the caller is not notified.
     */
    private void invokeError() {
        mPickerCallback = null;
    }

    public boolean isShowImageTip() {
        return showImageTip;
    }

    /**
     * The holder defers creating the instance until getInstance first touches this class, and
     * class initialization guarantees that happens once.
     */
    private static class SingletonHolder {
        static SyanImagePicker INSTANCE = new SyanImagePicker();
    }

    public static SyanImagePicker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Serialization calls readResolve on Serializable classes, and returning getInstance keeps the
     * single instance.
     */
    private Object readResolve() {
        return getInstance();
    }
}
