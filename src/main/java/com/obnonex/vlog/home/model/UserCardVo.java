/*
 * Parses a full profile card: the nested user, an optional video cover, album URLs and count,
 * three verification records, online time, distance and a list of posts. parse rebuilds every
 * field on each call, so a reparse leaves no stale data. The three verification holders are never
 * null after parse, even when their JSON is absent or empty. The album list, cover and post list
 * can be null.
 */
package com.obnonex.vlog.home.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;
import com.galrafen.you.libs.utils.JSONUtil;
import com.obnonex.vlog.custom.model.IOtherUserVo;
import com.obnonex.vlog.say.model.SayVo;

import java.util.ArrayList;
import java.util.List;

public class UserCardVo implements IJson, IOtherUserVo<TaUserVo> {
    private TaUserVo user;
    private String cover;

    private List<String> albums;
    /**
     * Read from pic_count, so it can differ from albums.size(), which counts only the URLs sent.
     */
    private int albumsCount;
    private UserNameAuthVo nameAuthInfo;
    private UserPersonAuthVo personAuthInfo;
    private UserEducationAuthVo educationAuthVo;

    private String onlineTime;
    private String distance;

    /**
     * Read from daily_count, separately from sayList, so the two can differ.
     */
    private int sayCount = 0;
    private List<SayVo> sayList;

    @Override
    public TaUserVo getUser() {
        return user;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getAlbums() {
        return albums;
    }

    public int getAlbumsCount() {
        return albumsCount;
    }

    public UserNameAuthVo getNameAuthInfo() {
        return nameAuthInfo;
    }

    public UserPersonAuthVo getPersonAuthInfo() {
        return personAuthInfo;
    }

    public UserEducationAuthVo getEducationAuthVo() {
        return educationAuthVo;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getDistance() {
        return distance;
    }

    public int getSayCount() {
        return sayCount;
    }

    public List<SayVo> getSayList() {
        return sayList;
    }

    @Override
    public void parse(JSONObject json) {
        user = new TaUserVo();
        user.parse(json.getJSONObject("user"));
        // The card's own is_star overrides whatever the nested user parsed.
        user.setStar(json.getIntValue("is_star") == 1);
        // Reset first, so reparsing a card without a video leaves no old cover; when present, the
        // cover is the video's url.
        cover = null;
        if (json.containsKey("video")) {
            cover = json.getJSONObject("video").getString("url");
        }
        // The old list is cleared and dropped. albums stays null unless pic has at least one
        // entry, so callers must handle null as well as albumsCount.
        if (albums != null) {
            albums.clear();
            albums = null;
        }
        if (json.containsKey("pic")) {
            JSONArray array = json.getJSONArray("pic");
            if (array != null && array.size() > 0) {
                albums = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject js = array.getJSONObject(i);
                    albums.add(js.getString("url"));
                }
            }
        }
        albumsCount = json.getIntValue("pic_count");

        // Each verification holder is created even when its data is missing or empty; in that case
        // the holder's fields are null, not the holder.
        nameAuthInfo = new UserNameAuthVo();
        if (json.containsKey("userWithdrawal")) {
            JSONObject js = json.getJSONObject("userWithdrawal");
            if (!js.isEmpty()) {
                nameAuthInfo.parse(js);
            }
        }

        personAuthInfo = new UserPersonAuthVo();
        if (json.containsKey("userRealAuth")) {
            JSONObject js = json.getJSONObject("userRealAuth");
            if (!js.isEmpty()) {
                personAuthInfo.parse(js);
            }
        }

        educationAuthVo = new UserEducationAuthVo();
        if (json.containsKey("userEducationCerificatioin")) {
            JSONObject js = json.getJSONObject("userEducationCerificatioin");
            if (!js.isEmpty()) {
                educationAuthVo.parse(js);
            }
        }

        onlineTime = json.getString("online_time");
        distance = json.getString("distance");

        sayCount = json.getIntValue("daily_count");
        // The post list is read from "daily" through JSONUtil.getList.
        sayList = JSONUtil.getList(json, "daily", SayVo.class);
    }
}
