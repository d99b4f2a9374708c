/*
 * Represents a comment on a say, with its own id (cid), a pid, text, creation time, the commenting
 * user and, for replies, the user being replied to. It is built either by the constructor for a
 * comment made locally by the current user, or by parse from a server JSON object. In both paths a
 * pid above zero goes with a replied user, while parse sets the replied user to null when pid is
 * not above zero.
 */
package com.obnonex.vlog.say.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;
import com.obnonex.vlog.me.model.UserVo;
import com.obnonex.vlog.me.utils.UserUtil;

public class SayCommentVo implements IJson {
    private int cid;
    private int pid;
    private String content;

    private UserVo repliedUser; // 被回复人信息

    private UserVo commentUser; // 评论人信息

    private String created;

    public SayCommentVo() {
    }

    /**
     * The creation time is left null here, because only parse or setCreated fill it.
     */
    public SayCommentVo(int cid, int pid, String content, UserVo repliedUser) {
        this.cid = cid;
        this.pid = pid;
        this.content = content;
        this.repliedUser = repliedUser;

        // A locally built comment is always authored by the current user as returned by UserUtil.
        this.commentUser = UserUtil.getSelf();
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public UserVo getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(UserVo commentUser) {
        this.commentUser = commentUser;
    }

    public UserVo getRepliedUser() {
        return repliedUser;
    }

    public void setRepliedUser(UserVo repliedUser) {
        this.repliedUser = repliedUser;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        cid = jsonObject.getIntValue("id");
        // When "pid" is absent, pid keeps its earlier value, which is 0 on a fresh object, so the
        // comment is treated as a top-level one.
        if (jsonObject.containsKey("pid")) {
            pid = jsonObject.getIntValue("pid");
        }
        content = jsonObject.getString("content");
        created = jsonObject.getString("created");

        // The author's fields are read by UserVo.parse from the same top-level object as the
        // comment fields.
        commentUser = new UserVo();
        commentUser.parse(jsonObject);
        // For a reply, the replied user is assembled field by field from the "to_"-prefixed keys,
        // because they sit flat in the same object; for example, pid 5 fills the replied user,
        // while pid 0 leaves it null.
        if (pid > 0) {
            repliedUser = new UserVo();
            repliedUser.setUid(jsonObject.getString("to_uid"));// 被回复人uid
            repliedUser.setHead(jsonObject.getString("to_head_url"));
            repliedUser.setNickname(jsonObject.getString("to_nickname"));
            repliedUser.setGender(jsonObject.getIntValue("to_gender"));
            repliedUser.setAge(jsonObject.getIntValue("to_age"));
            repliedUser.setCity(jsonObject.getString("to_city"));
            repliedUser.setProvince(jsonObject.getString("to_province"));
        } else {
            repliedUser = null;
        }
    }
}
