/*
 * Holds one record tied to a say: its id, the other user read from the same JSON object, a did,
 * content, one link, a type and, for a nonzero type, a rated text. The read flag is set by callers
 * through the setter, never by parse.
 */
package com.obnonex.vlog.say.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;
import com.obnonex.vlog.custom.model.IOtherUserVo;
import com.obnonex.vlog.home.model.OtherUserVo;

public class SayPraisedVo implements IJson, IOtherUserVo {
    private int id;
    private OtherUserVo user;
    private int did;
    private String content;
    private String url;
    private int type;
    private String rated;
    private String created;
    private String key;
    /**
     * Starts false, and parse leaves it untouched.
     */
    private boolean read;

    public int getId() {
        return id;
    }

    @Override
    public OtherUserVo getUser() {
        return user;
    }

    public int getDid() {
        return did;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getRated() {
        return rated;
    }

    public String getCreated() {
        return created;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean isRead) {
        this.read = isRead;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void parse(JSONObject obj) {
        id = obj.getIntValue("id");
        user = new OtherUserVo();
        // The user's fields are read from the same top-level object as the record's own fields.
        user.parse(obj);
        did = obj.getIntValue("did");
        content = obj.getString("content");
        url = obj.getString("url");
        // A comma-separated list of links is cut to its first element; for example, "a,b" is
        // stored as "a".
        if (url != null && url.contains(",")) {
            url = url.split(",")[0];
        }
        type = obj.getIntValue("type");
        // For type 0, rated is not read and keeps its earlier value, which is null on a fresh
        // object.
        if (type != 0) {
            rated = obj.getString("rated");
        }
        created = obj.getString("created");
        key = obj.getString("key");
    }
}
