/*
 * Models one bottle post parsed from JSON on top of UserVo's user fields, plus like and answer
 * state that the UI changes locally without reparsing. iAlike keeps isAlike, alikeCount and
 * alikeList in step with one another. getNickname masks the poster's name for anonymous posts.
 * addAlikeCount floors the like count at zero, and getAnswerCount reports negatives as zero.
 */
package com.obnonex.vlog.bottle.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.JSONUtil;
import com.obnonex.vlog.me.model.UserVo;
import com.obnonex.vlog.me.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class BottleVo extends UserVo {

    private int id;
    private String content;
    private boolean isSecret;
    private int alikeCount = 0;

    private boolean isAlike = false;
    private boolean isAnswered = false;
    private String created;

    private int answerCount = 0;

    private List<UserVo> alikeList;

    private BottleAnswerVo bestAnswer = null;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isSecret() {
        return isSecret;
    }

    public List<UserVo> getAlikeList() {
        return alikeList;
    }

    public String getCreated() {
        return created;
    }

    public void iAlike(boolean isAlike) {
        // Repeating the current state does nothing, so a double tap cannot count the same like
        // twice.
        if (this.isAlike == isAlike) return;
        setAlike(isAlike);
        if (isAlike) {
            UserVo self = UserUtil.getSelf();

            // The list from the server may already hold the current user, so it is scanned before
            // adding.
            boolean isContains = false;

            if (alikeList != null) {
                for (UserVo vo : alikeList) {
                    if (UserHolder.get().isSelf(vo.getUid())) {
                        isContains = true;
                        break;
                    }
                }
                // only count the current user once
                if (!isContains) {
                    alikeList.add(0, self);
                    addAlikeCount(1);
                }
            } else {
                alikeList = new ArrayList<>();
                alikeList.add(self);
                addAlikeCount(1);
            }
        } else {
            // The count drops even when the user is not found in the list; addAlikeCount stops it
            // at zero.
            addAlikeCount(-1);
            if (alikeList != null) {
                for (UserVo vo : alikeList) {
                    if (UserHolder.get().isSelf(vo.getUid())) {
                        alikeList.remove(vo);
                        // Leaving the loop right after remove keeps the for-each iterator from
                        // stepping over a list it has just changed.
                        break;
                    }
                }
            }
        }
    }

    public int getAlikeCount() {
        return alikeCount;
    }

    public void addAlikeCount(int count) {
        alikeCount = alikeCount + count;
        // For example, a count of 0 plus -1 becomes 0, not -1.
        if (alikeCount < 0) alikeCount = 0;
    }

    public boolean isAlike() {
        return isAlike;
    }

    public void setAlike(boolean alike) {
        isAlike = alike;
    }

    public int getAnswerCount() {
        // Only the read is clamped: addAnswerCount can store -2 starting from 0, this returns 0,
        // and a later add of 3 gives 1.
        if (answerCount <= 0) {
            return 0;
        }
        return answerCount;
    }

    public void addAnswerCount(int count) {
        answerCount = answerCount + count;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public BottleAnswerVo getBestAnswer() {
        return bestAnswer;
    }

    @Override
    public String getNickname() {
        // For anonymous posts the first character is kept and the rest is masked, so "Kite"
        // becomes "K******"; a null or empty name becomes "******".
        if (isSecret()) {
            if (super.getNickname() != null && super.getNickname().length() > 0) {
                return super.getNickname().substring(0, 1) + "******";
            } else {
                return "******";
            }
        } else {
            return super.getNickname();
        }
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        id = json.getIntValue("id");
        content = json.getString("content");
        isSecret = json.getIntValue("is_anonymous") == 1;
        created = json.getString("created");
        isAlike = json.getIntValue("is_praise") == 1;
        isAnswered = json.getIntValue("is_rated") == 1;
        alikeCount = json.getIntValue("praise_count");
        // Like users and the best answer come from the "praise" array and the "best" object
        // through JSONUtil.
        alikeList = JSONUtil.getList(json, "praise", UserVo.class);
        answerCount = json.getIntValue("rated_count");
        bestAnswer = JSONUtil.getObject(json, "best", BottleAnswerVo.class);
    }
}
