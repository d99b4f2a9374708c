/*
 * Models one ad entry from a JSON object: the parent AdsVo reads its shared fields, and this class
 * adds a title, start and end values, and a read flag.
 */
package com.obnonex.vlog.message.model;

import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.say.model.AdsVo;

public class AdsListVo extends AdsVo {

    private String title;
    private long startTime;
    private long endTime;

    private boolean read=false;

    public String getTitle() {
        return title;
    }

    /**
     * A positive stored value is returned multiplied by 1000 (for example, 1700 becomes 1700000).
     * Zero or a negative value is returned unchanged.
     */
    public long getStartTime() {
        return startTime>0?startTime*1000:startTime;
    }

    public long getEndTime() {
        return endTime>0?endTime*1000:endTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        title=obj.getString("title");
        startTime=obj.getLongValue("start");
        endTime=obj.getLongValue("end");
        // Only an "is_read" value of exactly 1 counts as read, so a missing key gives false.
        read=obj.getIntValue("is_read")==1;
    }
}
