// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/** A video: an image's size plus its length. */
public class VideoAttachment extends ImageAttachment {

    /** 毫秒 */
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void save(JSONObject object) throws JSONException {
        super.save(object);
        object.put("dur", duration);
    }
}
