/*
 * Story detail parsed from server JSON on top of OtherUserVo's user fields. It maps photos to
 * images, progress to speed, bless_num to count and submit_time to a formatted create string.
 */
package com.obnonex.vlog.story.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.utils.TimeUtil2;
import com.obnonex.vlog.home.model.OtherUserVo;

import java.util.ArrayList;
import java.util.List;

public class StoryDetailVo extends OtherUserVo {
    private int id;
    private List<StoryImageVo> images;
    private String speed;
    private String create;
    private int count;
    private String content;

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public List<StoryImageVo> getImages() {
        return images;
    }

    public String getContent() {
        return content;
    }

    public String getSpeed() {
        return speed;
    }

    public String getCreate() {
        return create;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // getIntValue yields 0 when the key is missing.
        id = json.getIntValue("id");
        // Reset first so a reused object drops old photos. images stays null, not an empty list,
        // when photos is absent or empty.
        images = null;
        JSONArray array = json.getJSONArray("photos");
        if (array != null && array.size() > 0) {
            images = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                images.add(new StoryImageVo(array.getString(i)));
            }
        }
        speed = json.getString("progress");
        content = json.getString("content");
        count = json.getIntValue("bless_num");
        create = TimeUtil2.format(json.getLongValue("submit_time"));
    }
}
