/*
 * Base for message-bar actions that pick images and hand each chosen file to a subclass. A click
 * asks for storage and camera permissions. Once they are all granted, it opens the picker with
 * this object as the callback, allowing up to six images when multi-select is on and one
 * otherwise. The callback skips errors and cancels, and passes each picked path as a File to
 * onSendPicked. Subclasses decide what message to build.
 */
package com.galrafen.you.imkit.session.action;

import android.Manifest;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.Callback;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.utils.image.ImageOptions;
import com.galrafen.you.libs.utils.image.SyanImagePicker;

import java.io.File;
import java.util.List;

public abstract class BasePickImageAction extends BaseAction implements Callback {

    /**
     * Fixed at construction; it picks between the six-image limit and a single image.
     */
    private boolean multiSelect;

    private final int PICK_IMAGE_COUNT = 6;

    public BasePickImageAction(int iconResId, int titleId, boolean multiSelect) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
    }

    @Override
    public void onClick() {
        String[] groups = { Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
        PermissionRequest.getInstance().request(getActivity(), groups, new PermissionRequest.Callback() {
            @Override
            public boolean onPermissionResult(boolean isAllGranted) {
                if (isAllGranted) {
                    ImageOptions options = new ImageOptions();
                    options.isCrop = false;
                    options.isCompress = true;
                    options.isCamera = true;
                    // For example, ImageAction passes true and can pick 6 images, while
                    // SnapChatAction passes false and gets 1.
                    options.imageCount = multiSelect ? PICK_IMAGE_COUNT : 1;
                    SyanImagePicker.getInstance().showImagePicker(getActivity(), options, BasePickImageAction.this);
                }
                return false;
            }
        });
    }

    @Override
    public void callback(String message, List<ImageItem> imageList) {
        // Any message means no images are sent; the cancel message is dropped without a toast.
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
        if (item == null) {
            return;
        }

        // The File is built straight from the item's path, without checking that it exists.
        onSendPicked(new File(item.path));
    }

    /**
     * Called once per picked image, in the order the picker returns them.
     */
    protected abstract void onSendPicked(File file);
}
