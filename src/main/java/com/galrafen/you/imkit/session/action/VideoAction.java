/*
 * Lets the user pick up to six videos after storage permission is granted, then sends each as a
 * video message. The picker calls back with either a message or a list. Each item's path, whether
 * a content URI, a file URI or a plain path, is turned into a File before sending, and items that
 * fail to resolve are skipped with a toast.
 */
package com.galrafen.you.imkit.session.action;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.Callback;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.utils.image.SyanImagePicker;
import com.galrafen.you.libs.utils.image.VideoOptions;

import java.io.File;
import java.util.List;

public class VideoAction extends BaseAction implements Callback {

    /**
     * Passed to the picker as the maximum number of videos per pick.
     */
    private final int PICK_VIDEO_COUNT = 6;

    public VideoAction() {
        super(R.drawable.im_message_plus_video_selector, R.string.input_panel_video);
    }

    @Override
    public void onClick() {
        // Only storage is requested here, although the picker below is opened with camera capture
        // enabled.
        String[] groups = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        PermissionRequest.getInstance().request(getActivity(), groups, new PermissionRequest.Callback() {
            @Override
            public boolean onPermissionResult(boolean isAllGranted) {
                if (isAllGranted) {
                    VideoOptions options = new VideoOptions();
                    options.isCamera = true;
                    options.videoCount = PICK_VIDEO_COUNT;
                    SyanImagePicker.getInstance().openVideoPicker(getActivity(), options, VideoAction.this);
                }
                return false;
            }
        });
    }

    @Override
    public void callback(String message, List<ImageItem> imageList) {
        // A message means failure or cancel; the cancel message shows no toast, and no video is
        // sent in either case.
        if (message != null) {
            if (!message.equals("取消")) {
                ToastUtil.show(message);
            }
        } else {
            if (imageList != null) {
                for (ImageItem item : imageList) {
                    sendOne(item);
                }
            }
        }
    }

    private void sendOne(ImageItem item) {
        // getFile returns null for an empty path or an unresolvable content URI. The toast below
        // covers those cases; later items are still sent.
        File file = getFile(item.path);
        if (file == null) {
            ToastUtil.show("文件不存在");
            return;
        }

        // The width and height from the picker are cast to int and passed with duration and file
        // name as the picker reported them.
        IMMessage message = MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file,
                item.duration, (int) item.width, (int) item.height, item.fileName);
        sendMessage(message);
    }

    private File getFile(String path) {
        // Null or "", or a content URI that cannot be resolved, yields no file.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("content")) {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor actualImageCursor = null;
            int actual_image_column_index;
            String img_path = "";
            try {
                // If the query throws or returns no row, the exception is swallowed and no file
                // is returned.
                actualImageCursor = getActivity().getContentResolver().query(Uri.parse(path), proj, null,
                        null, null);
                actual_image_column_index = actualImageCursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row is used; an empty cursor falls through to the null return.
                if (actualImageCursor.moveToFirst()) {
                    img_path = actualImageCursor.getString(actual_image_column_index);
                    return new File(img_path);
                }
            } catch (Exception e) {
            } finally {
                if (actualImageCursor != null) {
                    actualImageCursor.close();
                }
            }
            return null;
        } else if (path.startsWith("file")) {
            return new File(Uri.parse(path).getPath());
        }

        // Any other string is taken as a plain path; it is not checked for existence.
        return new File(path);
    }
}
