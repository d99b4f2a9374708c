/*
 * Adds a story card's fields on top of OtherUserVo, all read in parse from the same JSON object.
 */
package com.obnonex.vlog.story.model;

import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.home.model.OtherUserVo;

/**
 * One love story card: the cover image with its size, progress text, content and blessings.
 */
public class StoryUserVo extends OtherUserVo {
    private int id;
    private String image;
    private int imageWidth;
    private int imageHeight;
    private String speed;
    private String content;
    private int count;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getSpeed() {
        return speed;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void parse(JSONObject json) {
        // Parent fields are read from the same object before this class's own keys.
        super.parse(json);
        id = json.getIntValue("id");
        image = json.getString("image");
        // The image size comes from the "width" and "height" keys; missing values give 0.
        imageWidth = json.getIntValue("width");
        imageHeight = json.getIntValue("height");
        // The speed field holds the "progress" string, and count holds the "bless_num" number.
        speed = json.getString("progress");
        content = json.getString("content");
        count = json.getIntValue("bless_num");
    }
}
