/*
 * Holds one topic option, with the name, type and description read by parse. The selection flag is
 * local state that starts false and is changed only through its setter, never by parse.
 */
package com.obnonex.vlog.say.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class TopicVo implements IJson {
    private String name;
    private int type;
    private String des;
    private boolean isSelected = false;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getDes() {
        return des;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void parse(JSONObject obj) {
        name = obj.getString("name");
        // SayVo reads its topic id from a key with this same name.
        type = obj.getIntValue("type");
        des = obj.getString("des");
    }
}
