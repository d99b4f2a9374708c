// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {

    private int width;

    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected void save(JSONObject object) throws JSONException {
        super.save(object);
        object.put("w", width);
        object.put("h", height);
    }
}
