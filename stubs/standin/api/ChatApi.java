package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * API stand-in: chat (the backend's side of IM: ice-breakers, message info, chat user info).
 * Chat messages the backend sends go to the IM stand-in through NimStandIn.receiveMessage.
 */
public class ChatApi {

    /** The ice-breaker questions the backend sends, in turn: question, then its options. */
    public static final String[][] ICE = {
            {"第一次约会，你更想去哪里？", "安静的咖啡馆", "热闹的夜市"},
            {"周末你一般怎么过？", "宅在家里", "出门走走"},
            {"你更看重另一半的哪一点？", "性格合得来", "三观一致"},
    };

    /** Ice-breakers sent, "uid>peer" → how many. */
    public final Map<String, Integer> iceSent = new HashMap<>();

    private final ApiServer api;

    private ChatApi(ApiServer api) {
        this.api = api;
    }

    public static ChatApi register(ApiServer api) {
        ChatApi a = new ChatApi(api);
        api.chat = a;
        api.route("v2/user/get_msg_info2", a::msgInfo);
        api.route("v2/user/ice", a::ice);
        api.route("v2/daily/daily_msg", a::dailyMsg);
        return a;
    }

    /** The chat user cache's records (MessageUserVo.parse) of the uids "a,b"; unknown uids are left out. */
    private Object msgInfo(ApiServer.Call c) {
        String me = c.uid();
        JSONArray list = new JSONArray();
        for (String uid : c.get("uid", "").split(",")) {
            JSONObject u = api.store.publicUser(uid);
            if (u == null) continue;
            JSONObject vo = new JSONObject();
            for (String k : new String[]{"uid", "head_url", "nickname", "gender", "is_real_auth", "is_auth", "vip", "base_vip",
                    "status", "age", "province", "city", "education", "height", "weight", "income", "constellation", "job"}) {
                if (u.containsKey(k)) vo.put(k, u.get(k));
            }
            vo.put("is_school", u.getIntValue("is_school"));
            vo.put("is_majia", 0);
            vo.put("is_clear", 0);
            boolean each = api.home != null && api.home.likes(me, uid) && api.home.likes(uid, me);
            vo.put("is_each_like", each ? 1 : 0);
            boolean superLike = api.home != null && api.home.superLikes.getOrDefault(uid, java.util.Collections.emptySet()).contains(me);
            vo.put("is_super_like", superLike ? 1 : 0);
            // MessageUserCache 的 thisVersion
            vo.put("version", 5);
            list.add(vo);
        }
        return list;
    }

    /**
     * 破冰问答: the backend puts the next question of {@link #ICE} into the chat, from the peer to
     * the caller, who answers it (the answer goes to the peer as a text).
     */
    private Object ice(ApiServer.Call c) {
        String me = c.uid();
        String uid = c.get("uid", "");
        if (api.store.user(uid) == null || uid.equals(me)) throw new ApiServer.ApiError(1, "用户不存在");
        String key = me + ">" + uid;
        int n = iceSent.getOrDefault(key, 0);
        if (n >= ICE.length) throw new ApiServer.ApiError(1, "破冰问题已经问完啦，直接和Ta聊聊吧");
        iceSent.put(key, n + 1);
        JSONObject data = new JSONObject();
        data.put("content", ICE[n][0]);
        JSONArray option = new JSONArray();
        for (int i = 1; i < ICE[n].length; i++) option.add(ICE[n][i]);
        data.put("option", option);
        JSONObject json = new JSONObject();
        json.put("type", 14);
        json.put("data", data);
        NimStandIn.receiveMessage(MessageBuilder.createCustomMessage(uid, SessionTypeEnum.P2P, ICE[n][0],
                NimStandIn.parseAttachment(json.toJSONString())));
        return null;
    }

    /** 交换微信申请 (WxExchangeAttachment, type 1) from the caller to uid, with the caller's WeChat id. */
    public void wxRequest(String uid, String wx) {
        JSONObject json = JSONObject.parseObject("{\"type\":12,\"data\":{\"type\":1,\"agree_status\":0}}");
        json.getJSONObject("data").put("wx", wx);
        NimStandIn.sendToPeer(MessageBuilder.createCustomMessage(uid, SessionTypeEnum.P2P, "交换微信消息",
                NimStandIn.parseAttachment(json.toJSONString())));
    }

    /** The newest visible, not anonymous say of uid for the chat's user card, or {} when none. */
    private Object dailyMsg(ApiServer.Call c) {
        c.uid();
        String uid = c.get("uid", "");
        JSONObject newest = null;
        if (api.say != null) {
            for (JSONObject say : api.say.says.values()) {
                if (uid.equals(say.getString("uid")) && say.getIntValue("is_anonymous") == 0 && say.getIntValue("status") >= 0) {
                    newest = say;
                }
            }
        }
        JSONObject out = new JSONObject();
        if (newest == null) return out;
        out.put("id", newest.getIntValue("id"));
        out.put("content", newest.getString("content"));
        out.put("name", newest.getString("name"));
        out.put("type_name", typeName(newest.getIntValue("type")));
        JSONArray urls = new JSONArray();
        JSONArray images = newest.getJSONArray("urls");
        for (int i = 0; images != null && i < images.size(); i++) {
            JSONObject image = new JSONObject();
            image.put("image", images.getJSONObject(i).getString("url"));
            urls.add(image);
        }
        out.put("urls", urls);
        return out;
    }

    private String typeName(int type) {
        for (int i = 0; i < api.say.topics.size(); i++) {
            if (api.say.topics.getJSONObject(i).getIntValue("type") == type) return api.say.topics.getJSONObject(i).getString("name");
        }
        return "";
    }
}
