/*
 * Wraps one photo URL so the same object serves the carousel through getImage and the preview
 * through getUrl, both returning that string.
 */
package com.obnonex.vlog.story.model;

import com.galrafen.you.libs.widget.list.CarouselRecyclerView;
import com.obnonex.vlog.me.model.IPreviewVo;

import java.io.Serializable;

public class StoryImageVo implements Serializable, CarouselRecyclerView.ICarousel, IPreviewVo {
    private String image;

    public StoryImageVo(String image) {
        this.image = image;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getUrl() {
        return image;
    }
}
