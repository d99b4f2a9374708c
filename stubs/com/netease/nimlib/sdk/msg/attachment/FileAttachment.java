// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attachment that is a file. The stand-in has no upload server: the file stays at its local path,
 * which is also where a "download" finds it.
 */
public class FileAttachment implements MsgAttachment {

    protected String path;

    protected long size;

    protected String displayName;

    protected String extension;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Local thumbnail file (the file itself here).
     */
    public String getThumbPath() {
        return path;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            save(object);
        } catch (JSONException e) {
        }
        return object.toString();
    }

    /**
     * Writes the fields into toJson's object; subclasses add theirs.
     */
    protected void save(JSONObject object) throws JSONException {
        object.put("path", path);
        object.put("size", size);
        object.put("name", displayName);
        object.put("ext", extension);
    }
}
