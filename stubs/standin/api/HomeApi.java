package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * API stand-in: home, user card, match, prefecture and love stories. Answers from the users of the
 * store and what the app sent: likes, visits, swipes, blocks, joins, stories and blessings.
 *
 * Likes, visits and the black list are the Me area's records (MeApi like/visit, "black_list"),
 * so "who likes me" and "visitors" show what this area did. Rules it keeps:
 * - Likes back (MeApi's rule too): the first time a user with a gender is seen, every data-file
 *   user (no phone) of the other gender who is online has liked them; a like that meets such a like
 *   (or any other) answers is_each_like.
 * - Opening a card (v2/user/user_to_other_record): no head → 10024. Distinct users a day: an
 *   unpaid user gets {@link #visitFree}, then 10029 until they have signed (单身打卡), then up to
 *   {@link #visitSigned} and 10025; a BVIP user up to {@link #visitBVip}, then 10023; SVIP no limit.
 * - Match swipes a day: {@link #matchFree} unpaid, {@link #matchVip} for BVIP/SVIP.
 */
public class HomeApi {

    public int visitFree = 3;
    public int visitSigned = 6;
    public int visitBVip = 20;
    public int matchFree = 3;
    public int matchVip = 50;

    /** Super likes sent: uid → the uids they super-liked. */
    public final Map<String, Set<String>> superLikes = new HashMap<>();
    /** Match swipes, oldest first: {uid, target, type(2 like / 1 dislike), day}. */
    public final List<JSONObject> swipes = new ArrayList<>();
    /** WeChat exchange requests: uid → the uids they asked. */
    public final Map<String, Set<String>> wxRequests = new HashMap<>();
    /** Face-match results a user has looked at. */
    public final Map<String, Set<String>> faceLooked = new HashMap<>();
    /** Open prefecture categories with their rule, and the ones not open yet. */
    public final List<JSONObject> categories = new ArrayList<>();
    public final List<JSONObject> lockedCategories = new ArrayList<>();
    private final Map<Integer, Predicate<JSONObject>> categoryRules = new HashMap<>();
    /** Join requests: category id → uids. */
    public final Map<Integer, Set<String>> joins = new HashMap<>();
    /** Love stories, oldest first: {id, uid, related_uid, progress, content, photos[], bless_num, submit_time}. */
    public final List<JSONObject> stories = new ArrayList<>();
    /** Blessings by story id, oldest first: {key, uid, content}. */
    public final Map<Integer, List<JSONObject>> blessings = new HashMap<>();

    private final ApiServer api;
    private final Set<String> seeded = new HashSet<>();
    private int nextKey = 1;

    private HomeApi(ApiServer api) {
        this.api = api;
        category(1, "高学历专区", "硕士及以上学历的单身", u -> in(u.getString("education"), "硕士", "博士"));
        category(2, "高收入专区", "月入2万以上的单身精英", u -> in(u.getString("income"), "2万-5万", "5万以上"));
        category(3, "二婚专区", "离异、丧偶的TA也在寻找幸福", u -> in(u.getString("marital_status"), "离异", "丧偶"));
        JSONObject locked = new JSONObject();
        locked.put("id", 4);
        locked.put("name", "海归专区");
        locked.put("content", "海外归来的单身");
        locked.put("sort", 4);
        locked.put("toast_msg", "该专区暂未开放，敬请期待");
        lockedCategories.add(locked);
    }

    private void category(int id, String name, String content, Predicate<JSONObject> rule) {
        JSONObject c = new JSONObject();
        c.put("id", id);
        c.put("name", name);
        c.put("content", content);
        c.put("is_show", 1);
        c.put("sort", id);
        categories.add(c);
        categoryRules.put(id, rule);
    }

    public static HomeApi register(ApiServer api) {
        HomeApi a = new HomeApi(api);
        api.home = a;
        // 首页
        api.route("v2/home/home_index2", a::homeIndex);
        api.route("v2/user/get_star_hello_user", c -> {
            JSONObject me = a.me(c);
            JSONArray list = new JSONArray();
            for (JSONObject u : a.candidates(me, true)) {
                if (list.size() >= 9) break;
                if (!a.likes(me.getString("uid"), u.getString("uid"))) list.add(a.userOf(me, u));
            }
            JSONObject data = new JSONObject();
            data.put("user", list);
            return data;
        });
        api.route("v2/user/star_hello", c -> {
            JSONObject me = a.me(c);
            for (String uid : c.get("uids", "").split(",")) {
                if (api.store.user(uid) != null) a.like(me.getString("uid"), uid);
            }
            return null;
        });
        // 主页
        api.route("v2/user/user_to_other_record", a::visit);
        api.route("v2/user/other_user_info2", c -> a.card(a.me(c), a.target(c.get("uid"))));
        api.route("v2/user/user_star", c -> {
            JSONObject me = a.me(c);
            a.target(c.get("uid"));
            boolean star = !a.likes(me.getString("uid"), c.get("uid"));
            c.msg = star ? "已喜欢" : "已取消";
            return a.star(me.getString("uid"), c.get("uid"), star);
        });
        api.route("go/super_like/send", c -> {
            JSONObject me = a.me(c);
            a.target(c.get("to_uid"));
            if (c.get("content", "").trim().isEmpty()) throw new ApiServer.ApiError(1, "请填写您要发送的消息");
            if (me.getIntValue("vip") <= 0) throw new ApiServer.ApiError(10023, "仅会员可发起超级喜欢");
            if (me.getIntValue("has_head") != 1) throw new ApiServer.ApiError(10024, "您未上传头像");
            if (me.getIntValue("is_real_auth") != 1) throw new ApiServer.ApiError(10027, "您未认证真人");
            if (me.getIntValue("is_auth") != 1) throw new ApiServer.ApiError(10028, "您未认证实名");
            a.set(a.superLikes, me.getString("uid")).add(c.get("to_uid"));
            // 超级喜欢卡片以发送者的名义发到对方的聊天里
            JSONObject card = new JSONObject().fluentPut("type", 13).fluentPut("data", new JSONObject().fluentPut("content", c.get("content")));
            NimStandIn.receiveOwnMessage(MessageBuilder.createCustomMessage(c.get("to_uid"), SessionTypeEnum.P2P, c.get("content"),
                    NimStandIn.parseAttachment(card.toJSONString())));
            c.msg = "发送成功";
            return null;
        });
        api.route("v2/user/is_change_wx", c -> {
            JSONObject me = a.me(c);
            String uid = c.get("uid");
            a.target(uid);
            if (me.getIntValue("vip") <= 0) throw new ApiServer.ApiError(10023, "开通会员与Ta交换微信");
            a.set(a.wxRequests, me.getString("uid")).add(uid);
            JSONObject data = new JSONObject();
            // 对方也申请过交换，即交换成功
            data.put("is_change", a.set(a.wxRequests, uid).contains(me.getString("uid")) ? 1 : 0);
            // 否则 App 只在本地留一份申请，卡片由后台发给对方
            if (data.getIntValue("is_change") == 0) api.chat.wxRequest(uid, me.getString("wx"));
            return data;
        });
        // 颜值速配
        api.route("v2/home/face_mate", a::faceMate);
        api.route("v2/user/click_face_mate", c -> {
            a.set(a.faceLooked, a.me(c).getString("uid")).add(c.get("uid"));
            return null;
        });
        // 匹配
        api.route("v2/home/home_mate", a::homeMate);
        api.route("v2/home/look_match_user2", a::lookMatch);
        // 专区
        api.route("v2/home/get_area_config2", a::areaConfig);
        api.route("v2/home/get_area_list2", a::areaList);
        api.route("v2/user/join_area", c -> {
            JSONObject me = a.me(c);
            int id = c.getInt("id", 0);
            if (!a.categoryRules.containsKey(id)) throw new ApiServer.ApiError(1, "专区不存在");
            if (me.getIntValue("is_sign") != 1) throw new ApiServer.ApiError(1, "请先完成单身打卡");
            if (me.getIntValue("is_real_auth") != 1) throw new ApiServer.ApiError(1, "请先完成真人认证");
            if (me.getIntValue("is_auth") != 1) throw new ApiServer.ApiError(1, "请先完成实名认证");
            if (!a.joins.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(me.getString("uid"))) {
                throw new ApiServer.ApiError(1, "你已提交过申请");
            }
            c.msg = "申请已提交";
            return null;
        });
        // 爱情故事
        api.route("v2/love_story/list", c -> {
            a.me(c);
            int total = 0;
            for (JSONObject s : a.stories) total += s.getIntValue("bless_num");
            JSONObject data = new JSONObject();
            data.put("total_bless_num", total);
            data.put("list", page(a.storyItems(), c.get("key"), 10));
            return data;
        });
        api.route("go/love_story/detail", c -> {
            a.me(c);
            JSONObject story = a.story(c.getInt("id", 0));
            JSONObject data = a.author(story);
            data.put("photos", story.getJSONArray("photos"));
            data.put("submit_time", story.getLongValue("submit_time"));
            data.put("list", page(a.blessingItems(story), null, 10));
            return data;
        });
        api.route("go/love_story/rated_list", c -> {
            a.me(c);
            JSONObject data = new JSONObject();
            data.put("list", page(a.blessingItems(a.story(c.getInt("id", 0))), c.get("key"), 10));
            return data;
        });
        api.route("v2/love_story/rated", c -> {
            JSONObject me = a.me(c);
            JSONObject story = a.story(c.getInt("id", 0));
            if (c.get("content", "").trim().isEmpty()) throw new ApiServer.ApiError(1, "请输入你的祝福");
            JSONObject b = new JSONObject();
            b.put("key", String.valueOf(a.nextKey++));
            b.put("uid", me.getString("uid"));
            b.put("content", c.get("content"));
            a.blessings.computeIfAbsent(story.getIntValue("id"), k -> new ArrayList<>()).add(b);
            story.put("bless_num", story.getIntValue("bless_num") + 1);
            c.msg = "祝福已送出";
            return a.blessingItem(b);
        });
        api.route("go/love_story/submit", c -> {
            JSONObject me = a.me(c);
            String related = c.get("related_uid", "");
            if (api.store.user(related) == null || related.equals(me.getString("uid"))) {
                throw new ApiServer.ApiError(1, "Ta的ID不存在，请确认后再填写");
            }
            if (c.get("content", "").trim().isEmpty()) throw new ApiServer.ApiError(1, "请写下你们相爱过程中的点点滴滴");
            if (c.get("photos", "").isEmpty()) throw new ApiServer.ApiError(1, "请提供你们双方共同出镜的照片");
            a.submitStory(me.getString("uid"), related, c.get("progress", ""), c.get("content"), c.get("photos").split(","));
            c.msg = "投稿成功";
            return null;
        });
        return a;
    }

    /** A story as the app submits it: kept and listed, newest first. */
    public JSONObject submitStory(String uid, String relatedUid, String progress, String content, String... photos) {
        JSONObject s = new JSONObject();
        s.put("id", stories.size() + 1);
        s.put("uid", uid);
        s.put("related_uid", relatedUid);
        s.put("progress", progress);
        s.put("content", content);
        s.put("photos", new JSONArray(new ArrayList<>(Arrays.asList(photos))));
        s.put("bless_num", 0);
        s.put("submit_time", System.currentTimeMillis() / 1000);
        stories.add(s);
        return s;
    }

    /** Whether from has starred to. */
    public boolean likes(String from, String to) {
        return api.me.likes(from, to);
    }

    // ------------------------------------------------------------------ 首页

    private Object homeIndex(ApiServer.Call c) {
        JSONObject me = me(c);
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject u : candidates(me, false)) {
            if (!filter(c, u)) continue;
            JSONObject item = new JSONObject();
            item.put("key", u.getString("uid"));
            item.put("user", userOf(me, u));
            item.put("mark", u.getString("city") != null && u.getString("city").equals(me.getString("city")) ? "同城" : null);
            item.put("is_super_like", set(superLikes, u.getString("uid")).contains(me.getString("uid")) ? 1 : 0);
            if (u.containsKey("video")) item.put("video", u.getJSONObject("video"));
            users.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("list", page(users, c.get("key"), c.getInt("limit", 10)));
        if (c.get("key") == null) data.put("love_story", page(storyItems(), null, 10));
        return data;
    }

    /** The home filter: ranges "a-b", sets "a,b", city "province-city", flags 1. */
    private static boolean filter(ApiServer.Call c, JSONObject u) {
        return range(c.get("age"), u.getIntValue("age"))
                && range(c.get("height"), u.getIntValue("height"))
                && (c.get("income") == null || in(u.getString("income"), c.get("income").split(",")))
                && (c.get("education") == null || in(u.getString("education"), c.get("education").split(",")))
                && (c.get("marital_status") == null || in(u.getString("marital_status"), c.get("marital_status").split(",")))
                && (c.getInt("online", 0) != 1 || u.getIntValue("online") == 1)
                && (c.getInt("is_real_auth", 0) != 1 || u.getIntValue("is_real_auth") == 1)
                && (c.get("city") == null || c.get("city").equals(u.getString("province") + "-" + u.getString("city")));
    }

    private static boolean range(String range, int value) {
        if (range == null || range.isEmpty()) return true;
        String[] r = range.split("-");
        return value >= Integer.parseInt(r[0].trim()) && value <= Integer.parseInt(r[1].trim());
    }

    // ------------------------------------------------------------------ 主页

    private Object visit(ApiServer.Call c) {
        JSONObject me = me(c);
        String uid = me.getString("uid"), target = c.get("uid");
        target(target);
        if (me.getIntValue("has_head") != 1) throw new ApiServer.ApiError(10024, "上传头像后才能查看他人主页");
        String today = LocalDate.now().toString();
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject v : api.me.visits) {
            if (v.getString("from").equals(uid) && v.getString("created").startsWith(today)) seen.add(v.getString("to"));
        }
        if (!seen.contains(target) && me.getIntValue("vip") <= 0) {
            if (me.getIntValue("base_vip") > 0) {
                if (seen.size() >= visitBVip) throw new ApiServer.ApiError(10023, "今天访问他人主页个数已用完,开通SVIP取消限制");
            } else if (seen.size() >= visitFree && me.getIntValue("is_sign") != 1) {
                throw new ApiServer.ApiError(10029, "完成单身打卡,才能继续访问他人主页");
            } else if (seen.size() >= visitSigned) {
                throw new ApiServer.ApiError(10025, "今天访问他人主页个数已用完,开通会员取消限制");
            }
        }
        api.me.visit(uid, target);
        api.notice("100007", target, "有人看过你");
        return null;
    }

    private JSONObject card(JSONObject me, JSONObject user) {
        String uid = user.getString("uid");
        JSONObject data = new JSONObject();
        JSONObject u = userOf(me, user);
        data.put("user", u);
        data.put("is_star", u.getIntValue("is_star"));
        if (user.containsKey("video")) data.put("video", user.getJSONObject("video"));
        JSONArray album = user.getJSONArray("album");
        JSONArray pic = new JSONArray();
        for (int i = 0; album != null && i < album.size() && i < 6; i++) pic.add(album.get(i));
        data.put("pic", pic);
        data.put("pic_count", album == null ? 0 : album.size());
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(user.getLongValue("created_at") * 1000));
        if (user.getIntValue("is_auth") == 1) {
            JSONObject name = new JSONObject();
            String real = user.getString("real_name") == null ? user.getString("nickname") : user.getString("real_name");
            name.put("name", real.charAt(0) + "*" + (real.length() > 2 ? real.substring(real.length() - 1) : ""));
            name.put("account", user.getString("id_card") == null ? "" : user.getString("id_card").replaceAll("(?<=.{3}).(?=.{4})", "*"));
            name.put("created", created);
            data.put("userWithdrawal", name);
        }
        if (user.getIntValue("is_real_auth") == 1) {
            JSONObject person = new JSONObject();
            person.put("created", created);
            data.put("userRealAuth", person);
        }
        if (user.getIntValue("is_school") == 1) {
            JSONObject school = new JSONObject();
            school.put("education_background", user.getString("education"));
            school.put("created", created);
            data.put("userEducationCerificatioin", school);
        }
        data.put("online_time", user.getIntValue("online") == 1 ? "当前在线" : null);
        data.put("distance", !uid.equals(me.getString("uid")) && user.getString("city") != null && user.getString("city").equals(me.getString("city")) ? "同城" : null);
        // 生活日常：the user's own says (not anonymous), newest first, 3 shown
        JSONArray daily = new JSONArray();
        int count = 0;
        List<JSONObject> says = new ArrayList<>(api.say.says.values());
        for (int i = says.size() - 1; i >= 0; i--) {
            JSONObject say = says.get(i);
            if (!uid.equals(say.getString("uid")) || say.getIntValue("is_anonymous") == 1) continue;
            if (count++ >= 3) continue;
            JSONObject item = userOf(me, user);
            for (String k : new String[]{"id", "content", "created", "type", "urls", "name"}) item.put(k, say.get(k));
            for (int t = 0; t < api.say.topics.size(); t++) {
                if (api.say.topics.getJSONObject(t).getIntValue("type") == say.getIntValue("type")) item.put("type_name", api.say.topics.getJSONObject(t).getString("name"));
            }
            daily.add(item);
        }
        data.put("daily_count", count);
        data.put("daily", daily);
        return data;
    }

    /** A like from a call: recorded, and the target hears of it from the backend's system account 100003. */
    private void like(String uid, String target) {
        api.me.like(uid, target);
        api.notice("100003", target, "有人喜欢了你");
    }

    private JSONObject star(String uid, String target, boolean star) {
        if (star) like(uid, target);
        else api.me.unlike(uid, target);
        JSONObject data = new JSONObject();
        data.put("type", star ? 2 : 1);
        data.put("is_each_like", star && likes(target, uid) ? 1 : 0);
        if (data.getIntValue("is_each_like") == 1) api.say.likedEachOther(uid, target);
        return data;
    }

    // ------------------------------------------------------------------ 颜值速配

    private Object faceMate(ApiServer.Call c) {
        JSONObject me = me(c);
        if (me.getIntValue("has_head") != 1) throw new ApiServer.ApiError(10024, "请上传真实形象照进行匹配计算");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : candidates(me, true)) {
            if (u.getIntValue("gender") == me.getIntValue("gender")) continue;
            JSONObject item = new JSONObject();
            for (String k : new String[]{"uid", "gender", "head_url", "age", "education", "job", "height", "constellation"}) {
                item.put(k, u.get(k));
            }
            item.put("score", score(me, u));
            item.put("point", score(me, u) + "%");
            item.put("hasLook", set(faceLooked, me.getString("uid")).contains(u.getString("uid")));
            list.add(item);
        }
        list.sort((x, y) -> y.getIntValue("score") - x.getIntValue("score"));
        String id = c.get("uid", "0");
        JSONObject user;
        if (!"0".equals(id)) {
            JSONObject t = target(id);
            user = new JSONObject();
            user.put("uid", id);
            user.put("gender", t.getIntValue("gender"));
            user.put("head_url", t.getString("head_url"));
            user.put("score", score(me, t));
            list.removeIf(x -> x.getString("uid").equals(id));
        } else {
            if (list.isEmpty()) throw new ApiServer.ApiError(1, "暂时没有合适的人，稍后再试");
            user = list.remove(0);
        }
        user.put("hasLook", set(faceLooked, me.getString("uid")).contains(user.getString("uid")));
        JSONObject content = new JSONObject();
        content.put("title", "你们的颜值匹配度");
        content.put("point", user.getIntValue("score") + "%");
        content.put("des", "高于" + (user.getIntValue("score") - 10) + "%的配对");
        JSONObject data = new JSONObject();
        data.put("content", content);
        data.put("user", user);
        data.put("list", new JSONArray(new ArrayList<>(list.subList(0, Math.min(10, list.size())))));
        return data;
    }

    /** 匹配度: closer age, the same province, checked faces score higher. */
    private static int score(JSONObject me, JSONObject u) {
        int s = 70 + Math.max(0, 10 - Math.abs(me.getIntValue("age") - u.getIntValue("age")) * 2);
        if (u.getString("province") != null && u.getString("province").equals(me.getString("province"))) s += 10;
        if (u.getIntValue("is_real_auth") == 1) s += 5;
        return Math.min(99, s);
    }

    // ------------------------------------------------------------------ 匹配

    private int swipedToday(String uid) {
        String today = LocalDate.now().toString();
        int n = 0;
        for (JSONObject s : swipes) {
            if (s.getString("uid").equals(uid) && s.getString("day").equals(today)) n++;
        }
        return n;
    }

    private int matchLimit(JSONObject me) {
        return me.getIntValue("vip") > 0 || me.getIntValue("base_vip") > 0 ? matchVip : matchFree;
    }

    private Object homeMate(ApiServer.Call c) {
        JSONObject me = me(c);
        String uid = me.getString("uid");
        Set<String> swiped = new HashSet<>();
        for (JSONObject s : swipes) {
            if (s.getString("uid").equals(uid)) swiped.add(s.getString("target"));
        }
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject u : candidates(me, true)) {
            if (u.getIntValue("gender") == me.getIntValue("gender") || swiped.contains(u.getString("uid"))) continue;
            JSONObject item = new JSONObject();
            item.put("key", u.getString("uid"));
            item.put("user", userOf(me, u));
            item.put("mark", u.getString("city") != null && u.getString("city").equals(me.getString("city")) ? "同城" : null);
            if (u.containsKey("video")) item.put("video", u.getJSONObject("video"));
            cards.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("count", Math.max(0, matchLimit(me) - swipedToday(uid)));
        data.put("list", page(cards, c.get("key"), c.getInt("limit", 5)));
        return data;
    }

    private Object lookMatch(ApiServer.Call c) {
        JSONObject me = me(c);
        String uid = me.getString("uid"), target = c.get("uid");
        target(target);
        if (swipedToday(uid) >= matchLimit(me)) throw new ApiServer.ApiError(1, "今天的配对次数已用完");
        int type = c.getInt("type", 1);
        JSONObject s = new JSONObject();
        s.put("uid", uid);
        s.put("target", target);
        s.put("type", type);
        s.put("day", LocalDate.now().toString());
        swipes.add(s);
        JSONObject data = new JSONObject();
        data.put("is_each_like", type == 2 && star(uid, target, true).getIntValue("is_each_like") == 1 ? 1 : 0);
        return data;
    }

    // ------------------------------------------------------------------ 专区

    private List<JSONObject> members(JSONObject me, int id) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : candidates(me, true)) {
            if (u.getIntValue("gender") != me.getIntValue("gender") && categoryRules.get(id).test(u)) list.add(u);
        }
        return list;
    }

    private static String heads(List<JSONObject> users) {
        List<String> heads = new ArrayList<>();
        for (JSONObject u : users) {
            if (heads.size() < 3 && u.getString("head_url") != null && !u.getString("head_url").isEmpty()) heads.add(u.getString("head_url"));
        }
        return String.join(",", heads);
    }

    private Object areaConfig(ApiServer.Call c) {
        JSONObject me = me(c);
        JSONArray list = new JSONArray();
        for (JSONObject cat : categories) {
            JSONObject item = (JSONObject) cat.clone();
            List<JSONObject> members = members(me, cat.getIntValue("id"));
            item.put("head_pic", heads(members));
            item.put("num", members.size());
            item.put("is_join", joins.getOrDefault(cat.getIntValue("id"), new HashSet<>()).contains(me.getString("uid")) ? 1 : 0);
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        data.put("list2", new JSONArray(new ArrayList<>(lockedCategories)));
        return data;
    }

    private Object areaList(ApiServer.Call c) {
        JSONObject me = me(c);
        int id = c.getInt("id", 0);
        if (!categoryRules.containsKey(id)) throw new ApiServer.ApiError(1, "专区不存在");
        if (me.getIntValue("vip") <= 0 && me.getIntValue("base_vip") <= 0) throw new ApiServer.ApiError(10025, "开通会员查看所有专区");
        List<JSONObject> members = members(me, id);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject u : members) {
            JSONObject item = new JSONObject();
            item.put("key", u.getString("uid"));
            item.put("is_star", likes(me.getString("uid"), u.getString("uid")) ? 1 : 0);
            item.put("user", userOf(me, u));
            JSONArray album = u.getJSONArray("album");
            JSONArray pic = new JSONArray();
            for (int i = 0; album != null && i < album.size() && i < 2; i++) pic.add(album.get(i));
            item.put("pic", pic);
            items.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("head_pic", heads(members));
        data.put("list", page(items, c.get("key"), 10));
        return data;
    }

    // ------------------------------------------------------------------ 爱情故事

    private JSONObject story(int id) {
        for (JSONObject s : stories) {
            if (s.getIntValue("id") == id) return s;
        }
        throw new ApiServer.ApiError(1, "故事不存在");
    }

    /** The author's public fields with the story's own. */
    private JSONObject author(JSONObject story) {
        JSONObject data = api.store.publicUser(story.getString("uid"));
        data.put("id", story.getIntValue("id"));
        data.put("progress", story.getString("progress"));
        data.put("content", story.getString("content"));
        data.put("bless_num", story.getIntValue("bless_num"));
        data.put("key", story.getString("id"));
        return data;
    }

    private List<JSONObject> storyItems() {
        List<JSONObject> list = new ArrayList<>();
        for (int i = stories.size() - 1; i >= 0; i--) {
            JSONObject item = author(stories.get(i));
            JSONArray photos = stories.get(i).getJSONArray("photos");
            item.put("image", photos.isEmpty() ? null : photos.getString(0));
            list.add(item);
        }
        return list;
    }

    private JSONObject blessingItem(JSONObject b) {
        JSONObject item = api.store.publicUser(b.getString("uid"));
        item.put("content", b.getString("content"));
        item.put("key", b.getString("key"));
        return item;
    }

    private List<JSONObject> blessingItems(JSONObject story) {
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> all = blessings.getOrDefault(story.getIntValue("id"), new ArrayList<>());
        for (int i = all.size() - 1; i >= 0; i--) list.add(blessingItem(all.get(i)));
        return list;
    }

    // ------------------------------------------------------------------ 共用

    /** The caller, with the likes back of the data file's online users once their gender is known. */
    private JSONObject me(ApiServer.Call c) {
        JSONObject me = c.me();
        String uid = me.getString("uid");
        int gender = me.getIntValue("gender");
        if (gender > 0 && seeded.add(uid)) {
            for (JSONObject u : api.store.users.values()) {
                if (u.containsKey("phone") || u.getIntValue("gender") == 0 || u.getIntValue("gender") == gender) continue;
                if (u.getIntValue("online") == 1) api.me.like(u.getString("uid"), uid);
            }
        }
        return me;
    }

    private JSONObject target(String uid) {
        JSONObject user = uid == null ? null : api.store.user(uid);
        if (user == null) throw new ApiServer.ApiError(1, "该用户不存在");
        return user;
    }

    /**
     * Other users with a profile (a gender), not blocked either way: the other gender first, then
     * the rest, each in the store's order; onlyOther drops the same gender.
     */
    private List<JSONObject> candidates(JSONObject me, boolean onlyOther) {
        String uid = me.getString("uid");
        List<JSONObject> other = new ArrayList<>(), same = new ArrayList<>();
        for (JSONObject u : api.store.users.values()) {
            String id = u.getString("uid");
            if (id.equals(uid) || u.getIntValue("gender") <= 0) continue;
            if (blocked(me, id) || blocked(u, uid)) continue;
            (u.getIntValue("gender") != me.getIntValue("gender") ? other : same).add(u);
        }
        if (!onlyOther) other.addAll(same);
        return other;
    }

    /** Another user as this caller sees them, with is_star. */
    private JSONObject userOf(JSONObject me, JSONObject u) {
        JSONObject copy = api.store.publicUser(u.getString("uid"));
        copy.remove("album");
        copy.remove("video");
        copy.remove("black_list");
        copy.put("is_star", likes(me.getString("uid"), u.getString("uid")) ? 1 : 0);
        return copy;
    }

    /** Whether user has id on their black list (v1/user/de_friend, kept by the Me area). */
    private static boolean blocked(JSONObject user, String id) {
        return user.get("black_list") instanceof JSONArray && user.getJSONArray("black_list").contains(id);
    }

    private Set<String> set(Map<String, Set<String>> map, String uid) {
        return map.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static boolean in(String value, String... values) {
        return value != null && Arrays.asList(values).contains(value);
    }

    /** One page: the items after the one whose "key" is key (all when key is null), at most limit. */
    static JSONArray page(List<JSONObject> items, String key, int limit) {
        int from = 0;
        if (key != null) {
            from = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (key.equals(items.get(i).getString("key"))) from = i + 1;
            }
        }
        return new JSONArray(new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(items.size(), from + limit))));
    }
}
