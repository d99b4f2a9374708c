/*
 * Models one say: its author, images, text, topic, place, visibility and top flags, its likes and
 * its comments. parse fills every field from a server JSON object. iPraised and addComment then
 * change the like and comment state locally, so the view can update without parsing again. The
 * getters hand out the live lists rather than copies.
 */
package com.obnonex.vlog.say.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.api.IJson;
import com.galrafen.you.libs.utils.JSONUtil;
import com.obnonex.vlog.custom.model.IOtherUserVo;
import com.obnonex.vlog.home.model.OtherUserVo;
import com.obnonex.vlog.me.model.UserVo;
import com.obnonex.vlog.me.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class SayVo implements IJson, IOtherUserVo {
    private int id;
    private OtherUserVo user;
    private List<SayImageVo> images = null;
    private String content;
    private String created;   // 时间
    private int status;
    private int topicId;   // 话题id
    private String topic;  // 话题
    private String location;  // 地址
    private boolean isSecret = false; // 是否仅自己可见：0公开，1私密
    private boolean isPraised = false; // 是否点过赞，0未点，1已点
    private int praiseCount = 0;      // 点赞数
    private boolean isTop = false; // 是否置顶
    private List<UserVo> praiseList; // 点赞列表
    private List<SayCommentVo> commentList; // 评论列表
    private int commentCount;  // 评论数

    /**
     * Leaves every field at its declared default until parse is called.
     */
    public SayVo() {
    }

    /**
     * Sets only the id, so all other fields stay at their defaults.
     */
    public SayVo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public List<SayImageVo> getImages() {
        return images;
    }

    public String getCreated() {
        return created;
    }

    public boolean isSecret() {
        return isSecret;
    }

    public List<UserVo> getPraiseList() {
        return praiseList;
    }

    /**
     * Keeps the liked flag, the like list and the count in step. Liking puts the current user at
     * the front and adds one. Unliking removes the first entry whose uid is the current user and
     * subtracts one. Nothing checks for an existing entry, so each call with true adds one more
     * entry and one more to the count.
     */
    public void iPraised(boolean iPraised) {
        setPraised(iPraised);
        if (iPraised) {
            // The list is created on first use, because parse can leave it null.
            UserVo self = UserUtil.getSelf();
            if (praiseList == null) {
                praiseList = new ArrayList<>();
            }
            praiseList.add(0, self);
            praiseCount++;
        } else {
            if (praiseList != null) {
                for (UserVo user : praiseList) {
                    if (UserHolder.get().isSelf(user.getUid())) {
                        praiseList.remove(user);
                        // Leaving the loop right after remove stops the for-each iterator from
                        // going on over a list that has just changed, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }
            // The count drops even when no matching entry was found; the clamp turns 0 minus 1
            // back into 0.
            praiseCount--;
            if (praiseCount < 0) {
                praiseCount = 0;
            }
        }
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public int getCommentCount() {
        // A stored count that is zero or negative is reported as 0; for example, -2 gives 0.
        if (commentCount <= 0) {
            return 0;
        } else {
            return commentCount;
        }
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getStatus() {
        return status;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTopic() {
        return topic;
    }

    public String getLocation() {
        return location;
    }

    public boolean isTop() {
        return isTop;
    }

    public List<SayCommentVo> getCommentList() {
        return commentList;
    }

    /**
     * Appends the comment at the end of the list and creates the list if needed, but leaves
     * commentCount unchanged.
     */
    public void addComment(SayCommentVo comment) {
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        commentList.add(comment);
    }

    @Override
    public OtherUserVo getUser() {
        return user;
    }

    @Override
    public void parse(JSONObject obj) {
        id = obj.getIntValue("id");
        // The author is built by JSONUtil from the same top-level object, and the images from its
        // "urls" key.
        user = JSONUtil.getObject(obj, OtherUserVo.class);
        images = JSONUtil.getList(obj, "urls", SayImageVo.class);
        content = obj.getString("content");
        if (!TextUtils.isEmpty(content)) {
            content = content.replaceAll("\\\\n","\n");
        }
        created = obj.getString("created");
        status = obj.getIntValue("status");
        // The topic id and name come from the "type" and "type_name" keys, and the place from
        // "name".
        topicId = obj.getIntValue("type");
        topic = obj.getString("type_name");
        location = obj.getString("name");
        // Each flag is true only when its value is exactly 1, so a missing key gives false.
        isSecret = obj.getIntValue("is_anonymous") == 1;
        isPraised = obj.getIntValue("is_praise") == 1;
        praiseCount = obj.getIntValue("praise_count");

        praiseList = JSONUtil.getList(obj, "praise", UserVo.class);
        isTop = obj.getIntValue("is_top") == 1;

        // Comments come from the "rated" array and their total from "rated_count", which is read
        // separately from that array.
        commentList = JSONUtil.getList(obj.getJSONArray("rated"), SayCommentVo.class);
        commentCount = obj.getIntValue("rated_count");
    }
}
