/*
 * Supplies a single image string, set once by the constructor, to CarouselRecyclerView through its
 * ICarousel interface.
 */
package com.obnonex.vlog.me.model;

import com.galrafen.you.libs.widget.list.CarouselRecyclerView;

public class VipAuthBgVo implements CarouselRecyclerView.ICarousel {
    private String image;

    public VipAuthBgVo(String image) {
        this.image = image;
    }

    @Override
    public String getImage() {
        return image;
    }
}
