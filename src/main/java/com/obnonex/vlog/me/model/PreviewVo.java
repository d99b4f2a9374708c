/*
 * Wraps one image URL for preview, taken either from an ImageItem's path or given directly; being
 * Serializable lets it travel in Intent extras.
 */
package com.obnonex.vlog.me.model;

import com.galrafen.you.libs.utils.image.ImageItem;

import java.io.Serializable;

public class PreviewVo implements IPreviewVo, Serializable {
    private String url;

    public PreviewVo(ImageItem imageItem) {
        this.url = imageItem.path;
    }

    public PreviewVo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
