/*
 * Registers in-memory handlers for says, drift bottles and the message tab on the given ApiServer,
 * and seeds a few says and bottles from stored users who have no phone. Says, comments, bottles,
 * answers, notices, praise keys and pick keys all take their ids from one shared counter, so ids
 * from different kinds never collide and a larger id is always newer. Daily quotas are counted per
 * user under keys made of the uid, the action and the local date.
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * API stand-in: says, drift bottles and the message tab's extras (comments and praises on my says,
 * activities, mutual likes, the friend test, unread counts).
 */
public class SayApi {

    /** Says and bottles are paged by this many. */
    static final int PAGE = 10;
    /** Say-hi cards an unpaid user may send through says per day. */
    static final int FREE_HI_PER_DAY = 1;

    /** Topics of says: type, name, description. */
    public final JSONArray topics = new JSONArray();
    /** Ads of the say feed and its carousel (type2 0 marks an ad row). */
    public final JSONArray ads = new JSONArray();
    /** Activities (events), each with the list pages ("where") it shows on. */
    public final JSONArray events = new JSONArray();
    /** Places get_location chooses from: name, address, location "lng,lat". */
    public final JSONArray places = new JSONArray();
    /** Greetings of the say-hi dialog. */
    public final JSONArray hellos = new JSONArray();
    /** The friend test. */
    public final JSONObject test = new JSONObject();

    public final Map<Integer, JSONObject> says = new LinkedHashMap<>();
    public final Map<Integer, JSONObject> bottles = new LinkedHashMap<>();
    /** What happened to each user's says: praises (type 0) and comments (type 1). */
    private final Map<String, List<JSONObject>> sayNotices = new HashMap<>();
    private final Map<String, Integer> sayNoticeSeen = new HashMap<>();
    /** What happened to each user's bottles: answers (type 1) and alike (type 2). */
    private final Map<String, List<JSONObject>> bottleNotices = new HashMap<>();
    /** Bottles each user picked, newest last: {sid, created, key}. */
    private final Map<String, List<JSONObject>> picks = new HashMap<>();
    /** Counters per user and day: "uid|what|date". */
    private final Map<String, Integer> daily = new HashMap<>();
    private final Map<String, Set<Integer>> eventsRead = new HashMap<>();
    /** Mutual likes per user: {id, uid, is_read}. */
    private final Map<String, List<JSONObject>> likeEachOther = new HashMap<>();
    private int nextId = 1;

    private final ApiServer api;

    private SayApi(ApiServer api) {
        this.api = api;
        topic(1, "日常", "分享你的日常点滴");
        topic(2, "情感", "说说你的情感故事");
        topic(3, "求偶遇", "也许TA就在你身边");
        JSONObject ad = new JSONObject();
        ad.put("id", 1);
        ad.put("type", 1);
        ad.put("type2", 0);
        ad.put("image", "ad_say.png");
        ad.put("url", "web/say-event");
        ads.add(ad);
        event(1, "周末交友派对", "web/party", 3, 1);
        event(2, "情人节告白墙", "web/love-wall", 3, 2);
        place("西湖", "浙江省杭州市西湖区", "120.1485,30.2421");
        place("武林广场", "浙江省杭州市拱墅区", "120.1636,30.2741");
        place("杭州东站", "浙江省杭州市上城区", "120.2126,30.2908");
        place("外滩", "上海市黄浦区中山东一路", "121.4903,31.2397");
        place("人民广场", "上海市黄浦区", "121.4737,31.2304");
        place("天安门广场", "北京市东城区", "116.3975,39.9087");
        hellos.add("你好呀，很高兴认识你~");
        hellos.add("看了你的说说，感觉我们很聊得来");
        hellos.add("嗨，可以交个朋友吗？");
        test.put("id", 1);
        test.put("title", "交友安全测试");
        test.put("subtitle", "了解交友安全知识，保护自己");
        JSONArray questions = new JSONArray();
        questions.add(question(1, "刚认识的网友向你借钱，你会？", "婉拒并提高警惕", 50, "先借一点试试", 0));
        questions.add(question(2, "对方发来陌生链接要你充值，你会？", "不点击，并举报", 50, "点开看看", 0));
        test.put("question_num", questions.size());
        test.put("questions", questions);
    }

    public static SayApi register(ApiServer api) {
        SayApi a = new SayApi(api);
        api.say = a;
        a.seed();
        // 说说
        api.route("v2/daily/user_daily_type2", a::topicsOf);
        api.route("v2/daily/daily_list6", a::sayList);
        api.route("v2/daily/info", c -> a.sayOut(a.say(c), c.uid(), true));
        api.route("v2/daily/daily_rated_list", a::commentList);
        api.route("v2/daily/praise", a::praise);
        api.route("v2/daily/rated", a::comment);
        api.route("v2/daily/daily_praise_list", c -> a.praisers(a.say(c).getJSONArray("praise"), c));
        api.route("v2/daily/create_daily2", a::publish);
        api.route("v1/daily/del_daily", c -> {
            JSONObject say = a.say(c);
            if (!say.getString("uid").equals(c.uid())) throw new ApiServer.ApiError(1, "只能删除自己的说说");
            a.says.remove(say.getIntValue("id"));
            c.msg = "删除成功";
            return null;
        });
        api.route("v2/public/get_location", a::location);
        api.route("v2/public/verify_pic", c -> null);
        api.route("v1/public/get_all_hello", c -> a.hellos);
        api.route("v2/user/get_daily_content2", a::dailyContent);
        api.route("v2/user/send_daily_msg2", a::sendDailyMsg);
        // 解忧瓶
        api.route("v2/sad/sad_count", c -> {
            JSONObject data = new JSONObject();
            data.put("lose_count", a.left(c.uid(), "losesad"));
            data.put("pick_count", a.left(c.uid(), "picksad"));
            return data;
        });
        api.route("v2/sad/lose_sad", a::throwBottle);
        api.route("v2/sad/pick_sad", a::pickBottle);
        api.route("v2/sad/sad_list", a::bottleList);
        api.route("v2/sad/info", c -> {
            JSONObject bottle = a.bottle(c);
            JSONObject out = a.bottleOut(bottle, c.uid());
            out.put("rated", a.answers(bottle, Integer.MAX_VALUE));
            return out;
        });
        api.route("v2/sad/rated_list", c -> a.answers(a.bottle(c), c.getInt("key", Integer.MAX_VALUE)));
        api.route("v2/sad/praise", a::alike);
        api.route("v2/sad/rated", a::answer);
        api.route("v2/sad/del_sad", c -> {
            JSONObject bottle = a.bottle(c);
            if (!bottle.getString("uid").equals(c.uid())) throw new ApiServer.ApiError(1, "只能删除自己的瓶子");
            a.bottles.remove(bottle.getIntValue("id"));
            c.msg = "删除成功";
            return null;
        });
        api.route("v2/sad/praise_list", c -> a.praisers(a.bottle(c).getJSONArray("praise"), c));
        api.route("v2/sad/sad_msg_list", c -> {
            List<JSONObject> notices = a.bottleNotices.getOrDefault(c.uid(), new ArrayList<>());
            JSONArray out = a.newestFirst(notices, c.getInt("key", Integer.MAX_VALUE), n -> true);
            for (JSONObject n : notices) n.put("is_read", 1);
            return out;
        });
        // 消息
        api.route("v2/daily/daily_reply_praise_list", c -> {
            String uid = c.uid();
            List<JSONObject> notices = a.sayNotices.getOrDefault(uid, new ArrayList<>());
            JSONObject data = new JSONObject();
            data.put("list", a.newestFirst(notices, c.getInt("key", Integer.MAX_VALUE), n -> a.says.containsKey(n.getIntValue("did"))));
            data.put("last_id", a.sayNoticeSeen.getOrDefault(uid, 0));
            if (!notices.isEmpty()) a.sayNoticeSeen.put(uid, notices.get(notices.size() - 1).getIntValue("id"));
            return data;
        });
        api.route("v2/home/get_event", c -> a.eventList(c, c.getInt("where", 0)));
        api.route("v2/user/look_event", c -> {
            a.eventsRead.computeIfAbsent(c.uid(), k -> new HashSet<>()).add(c.getInt("id", 0));
            return null;
        });
        api.route("v2/user/all_read", c -> {
            int where = c.getInt("where", 0);
            for (int i = 0; i < a.events.size(); i++) {
                JSONObject e = a.events.getJSONObject(i);
                if (e.getJSONArray("where").contains(where)) {
                    a.eventsRead.computeIfAbsent(c.uid(), k -> new HashSet<>()).add(e.getIntValue("id"));
                }
            }
            return null;
        });
        api.route("v2/user/get_like_list", c -> {
            List<JSONObject> likes = a.likeEachOther.getOrDefault(c.uid(), new ArrayList<>());
            JSONObject data = new JSONObject();
            JSONArray result = new JSONArray();
            int key = c.getInt("key", Integer.MAX_VALUE);
            int unread = 0;
            for (int i = likes.size() - 1; i >= 0; i--) {
                JSONObject like = likes.get(i);
                if (like.getIntValue("is_read") == 0) unread++;
                if (like.getIntValue("id") >= key || result.size() >= PAGE) continue;
                JSONObject u = a.user(like.getString("uid"));
                u.put("id", like.getIntValue("id"));
                u.put("is_read", like.getIntValue("is_read"));
                u.put("key", like.getString("id"));
                result.add(u);
            }
            data.put("result", result);
            data.put("count", unread);
            return data;
        });
        api.route("v2/user/set_like_read", c -> {
            for (JSONObject like : a.likeEachOther.getOrDefault(c.uid(), new ArrayList<>())) {
                if (like.getIntValue("id") == c.getInt("id", 0)) like.put("is_read", 1);
            }
            return null;
        });
        api.route("v2/user/get_unread_count", a::unreadCount);
        // 交友安全测试
        api.route("go/dating/test/is_pop", c -> {
            JSONObject me = c.me();
            boolean pop = me.getIntValue("is_pass_test") != 1 && !today().equals(me.getString("test_skip_date"));
            JSONObject data = new JSONObject();
            data.put("is_pop", c.getInt("from", 0) == 1 || pop);
            data.put("info", a.test);
            return data;
        });
        api.route("go/dating/test/submit", c -> {
            if (c.getInt("id", 0) != a.test.getIntValue("id")) throw new ApiServer.ApiError(1, "测试不存在");
            int score = c.getInt("score", 0);
            JSONObject me = c.me();
            me.put("test_score", score);
            if (score >= 60) me.put("is_pass_test", 1);
            JSONObject data = new JSONObject();
            data.put("title", score >= 60 ? "恭喜通过测试" : "还需加强防范");
            data.put("subtitle", score >= 60 ? "你已掌握交友安全知识" : "交友时请注意保护个人财产安全");
            return data;
        });
        api.route("v2/user/dating_test_skip", c -> {
            c.me().put("test_skip_date", today());
            return null;
        });
        return a;
    }

    /** Another user liked back: both see each other in the mutual-like strip (unread). */
    public synchronized void likedEachOther(String uid1, String uid2) {
        for (String[] pair : new String[][]{{uid1, uid2}, {uid2, uid1}}) {
            JSONObject like = new JSONObject();
            like.put("id", nextId++);
            like.put("uid", pair[1]);
            like.put("is_read", 0);
            likeEachOther.computeIfAbsent(pair[0], k -> new ArrayList<>()).add(like);
        }
    }

    // ---------------------------------------------------------------- seed

    /** A few says and bottles by the data file's users, so the feed and the pick have something. */
    private void seed() {
        for (int i = 0; i < ads.size(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            ad.put("image", api.keepFile(ad.getString("image"), png(0xB0C4DE, 8, 4)));
            ad.put("url", api.base() + ad.getString("url"));
        }
        for (int i = 0; i < events.size(); i++) {
            JSONObject e = events.getJSONObject(i);
            e.put("image", api.keepFile(e.getString("image"), png(0xFFC0CB, 8, 4)));
            e.put("url", api.base() + e.getString("url"));
        }
        List<String> uids = new ArrayList<>();
        for (JSONObject u : api.store.users.values()) {
            if (!u.containsKey("phone")) uids.add(u.getString("uid"));
        }
        String[] sayTexts = {"今天去西湖边走了走，天气真好", "周末一起去看电影吗？", "一个人的晚餐也要好好吃", "有没有喜欢徒步的朋友"};
        for (int i = 0; i < sayTexts.length && i < uids.size(); i++) {
            JSONObject say = newSay(uids.get(i), sayTexts[i], 1 + i % 3, false);
            if (i == 0) {
                JSONObject image = new JSONObject();
                image.put("url", api.keepFile("say_seed.png", png(0x87CEEB, 6, 4)));
                image.put("width", 6);
                image.put("height", 4);
                say.getJSONArray("urls").add(image);
                say.put("name", "西湖");
                say.put("location", "120.1485,30.2421");
                JSONObject comment = new JSONObject();
                comment.put("id", nextId++);
                comment.put("uid", uids.get(2));
                comment.put("content", "西湖边的晚霞最好看");
                comment.put("created", now());
                say.getJSONArray("comments").add(comment);
            }
        }
        String[] bottleTexts = {"工作压力好大，不知道该怎么调整", "异地恋坚持了三年，好累", "三十岁了还没找到对象，家里一直催"};
        for (int i = 0; i < bottleTexts.length && i < uids.size(); i++) {
            newBottle(uids.get(uids.size() - 1 - i), bottleTexts[i], i == 1);
        }
    }

    private void topic(int type, String name, String des) {
        JSONObject t = new JSONObject();
        t.put("type", type);
        t.put("name", name);
        t.put("des", des);
        topics.add(t);
    }

    private void event(int id, String title, String url, int where, int days) {
        JSONObject e = new JSONObject();
        long now = System.currentTimeMillis() / 1000;
        e.put("id", id);
        e.put("title", title);
        e.put("type", 1);
        e.put("image", "event" + id + ".png");
        e.put("url", url);
        e.put("start", now - 86400L * days);
        e.put("end", now + 86400L * 7 * days);
        JSONArray w = new JSONArray();
        w.add(where);
        e.put("where", w);
        events.add(e);
    }

    private void place(String name, String address, String location) {
        JSONObject p = new JSONObject();
        p.put("name", name);
        p.put("address", address);
        p.put("location", location);
        places.add(p);
    }

    private static JSONObject question(int index, String text, String a, int sa, String b, int sb) {
        JSONObject q = new JSONObject();
        q.put("question_index", index);
        q.put("question_id", index);
        q.put("question", text);
        JSONArray options = new JSONArray();
        for (Object[] o : new Object[][]{{a, sa}, {b, sb}}) {
            JSONObject option = new JSONObject();
            option.put("content", o[0]);
            option.put("score", o[1]);
            options.add(option);
        }
        q.put("options", options);
        return q;
    }

    // ---------------------------------------------------------------- says

    private JSONObject newSay(String uid, String content, int type, boolean anonymous) {
        JSONObject say = new JSONObject();
        int id = nextId++;
        say.put("id", id);
        say.put("uid", uid);
        say.put("content", content);
        say.put("type", type);
        say.put("is_anonymous", anonymous ? 1 : 0);
        say.put("created", now());
        say.put("status", 1);
        say.put("urls", new JSONArray());
        say.put("praise", new JSONArray());
        say.put("comments", new JSONArray());
        says.put(id, say);
        return say;
    }

    private Object topicsOf(ApiServer.Call c) {
        JSONObject data = new JSONObject();
        JSONArray list = new JSONArray();
        if (c.getInt("type", 0) == 0) {
            // 列表页的话题从"全部"开始
            JSONObject all = new JSONObject();
            all.put("type", 0);
            all.put("name", "全部");
            all.put("des", "");
            list.add(all);
        }
        list.addAll(topics);
        data.put("list", list);
        // 广告只在推荐页的轮播里
        data.put("ads", c.getInt("type", 0) == 0 && c.getInt("type2", 0) == 1 ? ads : new JSONArray());
        return data;
    }

    private JSONObject say(ApiServer.Call c) {
        JSONObject say = says.get(c.getInt("id", 0));
        if (say == null) throw new ApiServer.ApiError(1, "说说不存在或已删除");
        return say;
    }

    private String topicName(int type) {
        for (int i = 0; i < topics.size(); i++) {
            if (topics.getJSONObject(i).getIntValue("type") == type) return topics.getJSONObject(i).getString("name");
        }
        return "";
    }

    /** A say as its lists show it to viewer. */
    private JSONObject sayOut(JSONObject say, String viewer, boolean detail) {
        JSONObject out = user(say.getString("uid"));
        for (String k : new String[]{"id", "content", "created", "status", "type", "is_anonymous", "urls", "name"}) {
            out.put(k, say.get(k));
        }
        out.put("type_name", topicName(say.getIntValue("type")));
        JSONArray praise = say.getJSONArray("praise");
        out.put("praise_count", praise.size());
        out.put("is_praise", indexOfUid(praise, viewer) >= 0 ? 1 : 0);
        JSONArray praiseOut = new JSONArray();
        for (int i = praise.size() - 1; i >= 0 && praiseOut.size() < 3; i--) {
            praiseOut.add(user(praise.getJSONObject(i).getString("uid")));
        }
        out.put("praise", praiseOut);
        JSONArray comments = say.getJSONArray("comments");
        out.put("rated_count", comments.size());
        if (!detail) {
            // 列表里带最近的三条评论
            JSONArray rated = new JSONArray();
            for (int i = Math.max(0, comments.size() - 3); i < comments.size(); i++) {
                rated.add(commentOut(comments.getJSONObject(i)));
            }
            out.put("rated", rated);
        }
        out.put("key", say.getString("id"));
        out.put("is_new", 1);
        return out;
    }

    private Object sayList(ApiServer.Call c) {
        String viewer = c.uid();
        String uid = c.get("uid", "0");
        int type = c.getInt("type", 0), type2 = c.getInt("type2", 0);
        int key = c.getInt("key", Integer.MAX_VALUE);
        double[] here = callerLocation(c);
        JSONObject me = c.me();
        List<JSONObject> list = new ArrayList<>(says.values());
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            JSONObject say = list.get(i);
            if (say.getIntValue("id") >= key) continue;
            String author = say.getString("uid");
            if (!"0".equals(uid)) {
                // 某人的说说：别人看不到TA的匿名说说
                if (!author.equals(uid) || (!uid.equals(viewer) && say.getIntValue("is_anonymous") == 1)) continue;
            } else {
                if (type2 > 0 && say.getIntValue("type") != type2) continue;
                if (type == 2 && !near(say, here, me)) continue;
                // 关注：我喜欢（关注）的人
                if (type == 3 && (api.home == null || !api.home.likes(viewer, author))) continue;
            }
            out.add(sayOut(say, viewer, false));
        }
        // 推荐页第一页第三条后插一条广告
        if ("0".equals(uid) && type == 1 && type2 == 0 && key == Integer.MAX_VALUE && out.size() >= 3) {
            for (int i = 0; i < ads.size(); i++) {
                JSONObject ad = (JSONObject) ads.getJSONObject(i).clone();
                ad.put("key", out.getJSONObject(2 + i).getString("key"));
                out.add(3 + i, ad);
            }
        }
        return out;
    }

    /** Nearby: within 50 km of the caller's position, else (no position) in the caller's city. */
    private boolean near(JSONObject say, double[] here, JSONObject me) {
        if (here == null) {
            JSONObject author = api.store.user(say.getString("uid"));
            return author != null && me.getString("city") != null && me.getString("city").equals(author.getString("city"));
        }
        String loc = say.getString("location");
        if (loc == null || loc.isEmpty()) return false;
        String[] p = loc.split(",");
        return distance(here[1], here[0], Double.parseDouble(p[0]), Double.parseDouble(p[1])) < 50;
    }

    private Object commentList(ApiServer.Call c) {
        JSONObject say = say(c);
        JSONArray comments = say.getJSONArray("comments");
        int key = c.getInt("key", Integer.MAX_VALUE);
        JSONArray list = new JSONArray();
        for (int i = comments.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            JSONObject comment = comments.getJSONObject(i);
            if (comment.getIntValue("root") != 0 || comment.getIntValue("id") >= key) continue;
            JSONObject out = commentOut(comment);
            out.put("key", comment.getString("id"));
            JSONArray replies = new JSONArray();
            for (int j = 0; j < comments.size(); j++) {
                if (comments.getJSONObject(j).getIntValue("root") == comment.getIntValue("id")) {
                    replies.add(commentOut(comments.getJSONObject(j)));
                }
            }
            out.put("rated", replies);
            list.add(out);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        data.put("count", comments.size());
        return data;
    }

    /** A comment: the commenter's fields, and for a reply its thread (pid) and the replied user (to_*). */
    private JSONObject commentOut(JSONObject comment) {
        JSONObject out = user(comment.getString("uid"));
        out.put("id", comment.getIntValue("id"));
        out.put("content", comment.getString("content"));
        out.put("created", comment.getString("created"));
        if (comment.getIntValue("root") > 0) {
            out.put("pid", comment.getIntValue("root"));
            JSONObject to = user(comment.getString("to_uid"));
            for (String k : new String[]{"uid", "head_url", "nickname", "gender", "age", "city", "province"}) {
                out.put("to_" + k, to.get(k));
            }
        }
        return out;
    }

    private Object praise(ApiServer.Call c) {
        JSONObject say = say(c);
        String uid = c.uid();
        JSONArray praise = say.getJSONArray("praise");
        int i = indexOfUid(praise, uid);
        JSONObject data = new JSONObject();
        if (i >= 0) {
            praise.remove(i);
            data.put("type", 1);
        } else {
            JSONObject p = new JSONObject();
            p.put("uid", uid);
            p.put("key", nextId++);
            praise.add(p);
            sayNotice(say, uid, 0, null);
            data.put("type", 2);
        }
        return data;
    }

    private Object comment(ApiServer.Call c) {
        JSONObject say = say(c);
        String uid = c.uid();
        String content = c.get("content", "").trim();
        if (content.isEmpty()) throw new ApiServer.ApiError(1, "评论内容不能为空");
        JSONObject comment = new JSONObject();
        comment.put("id", nextId++);
        comment.put("uid", uid);
        comment.put("content", content);
        comment.put("created", now());
        if (c.getInt("type", 1) == 2) {
            JSONObject target = null;
            for (Object o : say.getJSONArray("comments")) {
                if (((JSONObject) o).getIntValue("id") == c.getInt("pid", 0)) target = (JSONObject) o;
            }
            if (target == null) throw new ApiServer.ApiError(1, "评论不存在或已删除");
            if (target.getString("uid").equals(uid)) throw new ApiServer.ApiError(1, "不能回复自己哦~");
            comment.put("root", target.getIntValue("root") > 0 ? target.getIntValue("root") : target.getIntValue("id"));
            comment.put("to_uid", target.getString("uid"));
        }
        say.getJSONArray("comments").add(comment);
        sayNotice(say, uid, 1, content);
        c.msg = "评论成功";
        JSONObject data = new JSONObject();
        data.put("id", comment.getIntValue("id"));
        return data;
    }

    /** The author learns of a praise (0) or a comment (1) by someone else. */
    private void sayNotice(JSONObject say, String by, int type, String text) {
        String author = say.getString("uid");
        if (author.equals(by)) return;
        JSONObject n = user(by);
        n.put("id", nextId++);
        n.put("did", say.getIntValue("id"));
        n.put("content", say.getString("content"));
        JSONArray urls = say.getJSONArray("urls");
        n.put("url", urls.isEmpty() ? "" : urls.getJSONObject(0).getString("url"));
        n.put("type", type);
        n.put("rated", text);
        n.put("created", now());
        n.put("key", n.getString("id"));
        sayNotices.computeIfAbsent(author, k -> new ArrayList<>()).add(n);
        api.notice("100005", author, type == 0 ? "有人赞了你的说说" : "有人评论了你的说说");
    }

    private Object publish(ApiServer.Call c) {
        String content = c.get("content", "").trim();
        if (content.isEmpty()) throw new ApiServer.ApiError(1, "请输入内容再发布吧");
        if (c.files.size() > 6) throw new ApiServer.ApiError(1, "最多上传6张图片");
        JSONObject say = newSay(c.uid(), content, c.getInt("type", 0), c.getInt("is_anonymous", 0) == 1);
        for (int i = 0; i < 6; i++) {
            byte[] file = c.files.get("key" + i);
            if (file == null) continue;
            JSONObject image = new JSONObject();
            image.put("url", api.keepFile("say" + say.getIntValue("id") + "_" + i + ".png", file));
            int[] size = imageSize(file);
            image.put("width", size[0]);
            image.put("height", size[1]);
            say.getJSONArray("urls").add(image);
        }
        if (c.get("name") != null) {
            say.put("name", c.get("name"));
            say.put("address", c.get("address"));
            say.put("location", c.get("location"));
        }
        if (c.getInt("is_synchro", 0) == 1 && !say.getJSONArray("urls").isEmpty()) {
            // 同步到相册
            JSONObject me = c.me();
            JSONArray album = me.getJSONArray("album");
            if (album == null) me.put("album", album = new JSONArray());
            for (Object image : say.getJSONArray("urls")) {
                JSONObject pic = new JSONObject();
                pic.put("id", nextId++);
                pic.put("url", ((JSONObject) image).getString("url"));
                pic.put("status", 0);
                album.add(pic);
            }
        }
        c.msg = "发布成功";
        return null;
    }

    private static int[] imageSize(byte[] file) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
            if (image != null) return new int[]{image.getWidth(), image.getHeight()};
        } catch (Exception ignore) {
        }
        return new int[]{0, 0};
    }

    /** The places near the position the app sends in its headers; the nearest city first. */
    private Object location(ApiServer.Call c) {
        double[] here = callerLocation(c);
        if (here == null) throw new ApiServer.ApiError(1, "定位失败，请开启定位");
        List<JSONObject> near = new ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            JSONObject p = places.getJSONObject(i);
            String[] ll = p.getString("location").split(",");
            double d = distance(here[1], here[0], Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
            if (d < 50) {
                JSONObject copy = (JSONObject) p.clone();
                copy.put("d", d);
                near.add(copy);
            }
        }
        if (near.isEmpty()) throw new ApiServer.ApiError(1, "附近没有可选的位置");
        near.sort((a, b) -> Double.compare(a.getDoubleValue("d"), b.getDoubleValue("d")));
        JSONObject data = new JSONObject();
        JSONObject city = new JSONObject();
        String address = near.get(0).getString("address");
        int end = address.indexOf('市');
        city.put("name", address.substring(address.indexOf('省') + 1, end + 1));
        city.put("address", address.substring(0, end + 1));
        city.put("location", here[1] + "," + here[0]);
        data.put("city", city);
        JSONArray list = new JSONArray();
        for (JSONObject p : near) {
            p.remove("d");
            list.add(p);
        }
        data.put("list", list);
        return data;
    }

    /** {latitude, longitude} from the headers LGps sets, or null. */
    private static double[] callerLocation(ApiServer.Call c) {
        try {
            return new double[]{Double.parseDouble(c.headers.get("latitude")), Double.parseDouble(c.headers.get("longitude"))};
        } catch (Exception e) {
            return null;
        }
    }

    /** km between two "lng,lat" points (equirectangular, fine at city scale). */
    private static double distance(double lng1, double lat1, double lng2, double lat2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    private static boolean paid(JSONObject user) {
        return user.getIntValue("vip") > 0 || user.getIntValue("base_vip") > 0;
    }

    /** An unpaid user says hi through says to FREE_HI_PER_DAY users a day. */
    private void checkHi(ApiServer.Call c, JSONObject say) {
        if (say.getString("uid").equals(c.uid())) throw new ApiServer.ApiError(1, "不能和自己聊天");
        if (!paid(c.me()) && count(c.uid(), "hi") >= FREE_HI_PER_DAY) {
            throw new ApiServer.ApiError(10025, "今日免费打招呼次数已用完，开通会员继续和TA聊天");
        }
    }

    private Object dailyContent(ApiServer.Call c) {
        JSONObject say = say(c);
        checkHi(c, say);
        JSONObject author = api.store.user(say.getString("uid"));
        JSONObject data = user(say.getString("uid"));
        data.put("last_login", author.getIntValue("online") == 1 ? "刚刚" : "3天前");
        data.put("id", say.getIntValue("id"));
        data.put("content", say.getString("content"));
        List<String> pics = new ArrayList<>();
        for (Object image : say.getJSONArray("urls")) pics.add(((JSONObject) image).getString("url"));
        data.put("pic", String.join(",", pics));
        data.put("msg", "看了你的说说「" + shorten(say.getString("content")) + "」，想和你聊聊~");
        data.put("type", 1);
        return data;
    }

    /** Sends the say-hi card in the user's name to the say's author, as the IM server would deliver it to the user's own client. */
    private Object sendDailyMsg(ApiServer.Call c) {
        JSONObject say = say(c);
        if (!say.getString("uid").equals(c.get("uid"))) throw new ApiServer.ApiError(1, "说说不存在或已删除");
        checkHi(c, say);
        String content = c.get("content", "").trim();
        if (content.isEmpty()) throw new ApiServer.ApiError(1, "请填写您要发送的消息");
        add(c.uid(), "hi", 1);
        JSONObject sayData = new JSONObject();
        sayData.put("id", say.getIntValue("id"));
        JSONArray urls = say.getJSONArray("urls");
        sayData.put("image", urls.isEmpty() ? "" : urls.getJSONObject(0).getString("url"));
        sayData.put("content", say.getString("content"));
        JSONObject data = new JSONObject();
        data.put("content", content);
        data.put("say", sayData);
        JSONObject json = new JSONObject();
        json.put("type", 15);
        json.put("data", data);
        NimStandIn.receiveOwnMessage(MessageBuilder.createCustomMessage(say.getString("uid"), SessionTypeEnum.P2P, content,
                NimStandIn.parseAttachment(json.toJSONString())));
        c.msg = "发送成功";
        return null;
    }

    private static String shorten(String s) {
        return s.length() > 10 ? s.substring(0, 10) + "…" : s;
    }

    // ---------------------------------------------------------------- bottles

    private JSONObject newBottle(String uid, String content, boolean anonymous) {
        JSONObject bottle = new JSONObject();
        int id = nextId++;
        bottle.put("id", id);
        bottle.put("uid", uid);
        bottle.put("content", content);
        bottle.put("is_anonymous", anonymous ? 1 : 0);
        bottle.put("created", now());
        bottle.put("praise", new JSONArray());
        bottle.put("answers", new JSONArray());
        bottles.put(id, bottle);
        return bottle;
    }

    private JSONObject bottle(ApiServer.Call c) {
        JSONObject bottle = bottles.get(c.getInt("id", 0));
        if (bottle == null) throw new ApiServer.ApiError(1, "瓶子不存在或已删除");
        return bottle;
    }

    private JSONObject bottleOut(JSONObject bottle, String viewer) {
        JSONObject out = user(bottle.getString("uid"));
        for (String k : new String[]{"id", "content", "is_anonymous", "created"}) {
            out.put(k, bottle.get(k));
        }
        JSONArray praise = bottle.getJSONArray("praise");
        out.put("is_praise", indexOfUid(praise, viewer) >= 0 ? 1 : 0);
        out.put("praise_count", praise.size());
        JSONArray praiseOut = new JSONArray();
        for (int i = praise.size() - 1; i >= 0 && praiseOut.size() < 3; i--) {
            praiseOut.add(user(praise.getJSONObject(i).getString("uid")));
        }
        out.put("praise", praiseOut);
        JSONArray answers = bottle.getJSONArray("answers");
        out.put("is_rated", indexOfUid(answers, viewer) >= 0 ? 1 : 0);
        out.put("rated_count", answers.size());
        // 最佳解答：最早的一条
        if (!answers.isEmpty()) out.put("best", answerOut(answers.getJSONObject(0)));
        out.put("key", bottle.getString("id"));
        return out;
    }

    private JSONObject answerOut(JSONObject answer) {
        JSONObject out = user(answer.getString("uid"));
        out.put("id", answer.getIntValue("id"));
        out.put("content", answer.getString("content"));
        out.put("created", answer.getString("created"));
        out.put("key", answer.getString("id"));
        return out;
    }

    /** Answers newest first, older than key, one page (a bare array). */
    private JSONArray answers(JSONObject bottle, int key) {
        JSONArray answers = bottle.getJSONArray("answers");
        JSONArray out = new JSONArray();
        for (int i = answers.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            if (answers.getJSONObject(i).getIntValue("id") < key) out.add(answerOut(answers.getJSONObject(i)));
        }
        return out;
    }

    private Object throwBottle(ApiServer.Call c) {
        String uid = c.uid();
        String content = c.get("content", "").trim();
        if (content.isEmpty()) throw new ApiServer.ApiError(1, "请写下你的忧愁再丢出去吧");
        if (left(uid, "losesad") <= 0) throw new ApiServer.ApiError(10030, "今日次数已用完，明天再来吧");
        JSONObject bottle = newBottle(uid, content, c.getInt("is_anonymous", 0) == 1);
        bottle.put("location", c.get("location", ""));
        add(uid, "losesad", 1);
        JSONObject data = new JSONObject();
        data.put("count", left(uid, "losesad"));
        JSONObject sad = new JSONObject();
        sad.put("id", bottle.getIntValue("id"));
        data.put("sad", sad);
        c.msg = "你的瓶子已漂向远方";
        return data;
    }

    /** Picks the newest bottle of another user that this user has not picked yet. */
    private Object pickBottle(ApiServer.Call c) {
        String uid = c.uid();
        if (left(uid, "picksad") <= 0) throw new ApiServer.ApiError(10030, "今日次数已用完，明天再来吧");
        List<JSONObject> mine = picks.computeIfAbsent(uid, k -> new ArrayList<>());
        Set<Integer> picked = new HashSet<>();
        for (JSONObject p : mine) picked.add(p.getIntValue("sid"));
        List<JSONObject> all = new ArrayList<>(bottles.values());
        JSONObject found = null;
        for (int i = all.size() - 1; i >= 0 && found == null; i--) {
            JSONObject b = all.get(i);
            if (!b.getString("uid").equals(uid) && !picked.contains(b.getIntValue("id"))) found = b;
        }
        JSONObject data = new JSONObject();
        if (found != null) {
            add(uid, "picksad", 1);
            JSONObject p = new JSONObject();
            p.put("sid", found.getIntValue("id"));
            p.put("created", now());
            p.put("key", nextId++);
            mine.add(p);
            data.put("sad", bottleOut(found, uid));
        }
        data.put("count", left(uid, "picksad"));
        return data;
    }

    private Object bottleList(ApiServer.Call c) {
        String uid = c.uid();
        int type = c.getInt("type", 1);
        int key = c.getInt("key", Integer.MAX_VALUE);
        JSONArray out = new JSONArray();
        if (type == 3) {
            List<JSONObject> mine = picks.getOrDefault(uid, new ArrayList<>());
            for (int i = mine.size() - 1; i >= 0 && out.size() < PAGE; i--) {
                JSONObject p = mine.get(i);
                JSONObject b = bottles.get(p.getIntValue("sid"));
                if (b == null || p.getIntValue("key") >= key) continue;
                JSONObject o = bottleOut(b, uid);
                o.put("created", p.getString("created"));
                o.put("key", p.getString("key"));
                out.add(o);
            }
            return out;
        }
        List<JSONObject> all = new ArrayList<>(bottles.values());
        for (int i = all.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            JSONObject b = all.get(i);
            if (b.getIntValue("id") >= key) continue;
            // 2 我丢的；1 杂货铺：有解答的瓶子
            if (type == 2 ? !b.getString("uid").equals(uid) : b.getJSONArray("answers").isEmpty()) continue;
            out.add(bottleOut(b, uid));
        }
        return out;
    }

    private Object alike(ApiServer.Call c) {
        JSONObject bottle = bottle(c);
        String uid = c.uid();
        if (bottle.getString("uid").equals(uid)) throw new ApiServer.ApiError(1, "不能和自己的瓶子共鸣");
        JSONObject data = new JSONObject();
        int i = indexOfUid(bottle.getJSONArray("praise"), uid);
        if (i >= 0) {
            bottle.getJSONArray("praise").remove(i);
            data.put("type", 1);
        } else {
            markAlike(bottle, uid);
            data.put("type", 2);
        }
        return data;
    }

    private void markAlike(JSONObject bottle, String uid) {
        JSONObject p = new JSONObject();
        p.put("uid", uid);
        p.put("key", nextId++);
        bottle.getJSONArray("praise").add(p);
        bottleNotice(bottle, uid, 2, null);
    }

    /** An answer; answering a bottle not yet marked alike marks it alike too (is_praise 1). */
    private Object answer(ApiServer.Call c) {
        JSONObject bottle = bottle(c);
        String uid = c.uid();
        if (bottle.getString("uid").equals(uid)) throw new ApiServer.ApiError(1, "不能解答自己的瓶子");
        String content = c.get("content", "").trim();
        if (content.isEmpty()) throw new ApiServer.ApiError(1, "解答内容不能为空");
        JSONObject answer = new JSONObject();
        answer.put("id", nextId++);
        answer.put("uid", uid);
        answer.put("content", content);
        answer.put("created", now());
        bottle.getJSONArray("answers").add(answer);
        bottleNotice(bottle, uid, 1, content);
        boolean alikeToo = indexOfUid(bottle.getJSONArray("praise"), uid) < 0;
        if (alikeToo) markAlike(bottle, uid);
        c.msg = "解答成功";
        JSONObject data = new JSONObject();
        data.put("id", answer.getIntValue("id"));
        data.put("is_praise", alikeToo ? 1 : 0);
        return data;
    }

    private void bottleNotice(JSONObject bottle, String by, int type, String text) {
        JSONObject n = user(by);
        n.put("id", nextId++);
        n.put("sid", bottle.getIntValue("id"));
        n.put("content", bottle.getString("content"));
        n.put("rated", text);
        n.put("type", type);
        n.put("created", now());
        n.put("is_read", 0);
        n.put("key", n.getString("id"));
        bottleNotices.computeIfAbsent(bottle.getString("uid"), k -> new ArrayList<>()).add(n);
    }

    // ---------------------------------------------------------------- message tab

    private JSONObject eventList(ApiServer.Call c, int where) {
        Set<Integer> read = eventsRead.getOrDefault(c.uid(), new HashSet<>());
        JSONArray list = new JSONArray();
        int unread = 0;
        for (int i = 0; i < events.size(); i++) {
            JSONObject e = events.getJSONObject(i);
            if (!e.getJSONArray("where").contains(where)) continue;
            JSONObject out = (JSONObject) e.clone();
            out.remove("where");
            out.put("is_read", read.contains(e.getIntValue("id")) ? 1 : 0);
            if (out.getIntValue("is_read") == 0) unread++;
            out.put("key", e.getString("id"));
            list.add(out);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        data.put("count", unread);
        return data;
    }

    private Object unreadCount(ApiServer.Call c) {
        JSONObject me = c.me();
        String uid = me.getString("uid");
        JSONObject data = new JSONObject();
        int seen = sayNoticeSeen.getOrDefault(uid, 0), praised = 0;
        for (JSONObject n : sayNotices.getOrDefault(uid, new ArrayList<>())) {
            if (n.getIntValue("id") > seen) praised++;
        }
        data.put("praise_count", praised);
        int sad = 0;
        for (JSONObject n : bottleNotices.getOrDefault(uid, new ArrayList<>())) {
            if (n.getIntValue("is_read") == 0) sad++;
        }
        data.put("sad_msg_count", sad);
        JSONObject events = eventList(c, 3);
        data.put("event_count", events.getIntValue("count"));
        JSONArray list = events.getJSONArray("list");
        if (!list.isEmpty()) data.put("event_content", list.getJSONObject(list.size() - 1).getString("title"));
        // 喜欢我、访客的新增数由"我的"一侧记在用户上
        data.put("like_me_count", me.getIntValue("unread_like_me"));
        data.put("visit_count", me.getIntValue("unread_visit"));
        return data;
    }

    // ---------------------------------------------------------------- helpers

    /** Who praised a say or a bottle, newest first, a page before the "key" asked for. */
    private JSONArray praisers(JSONArray praise, ApiServer.Call c) {
        JSONArray out = new JSONArray();
        int key = c.getInt("key", Integer.MAX_VALUE);
        for (int i = praise.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            JSONObject p = praise.getJSONObject(i);
            if (p.getIntValue("key") >= key) continue;
            JSONObject u = user(p.getString("uid"));
            u.put("key", p.getString("key"));
            out.add(u);
        }
        return out;
    }

    /** A user as lists show them: U and OU keys. */
    JSONObject user(String uid) {
        JSONObject u = api.store.user(uid);
        JSONObject out = new JSONObject();
        if (u == null) return out;
        for (String k : new String[]{"uid", "head_url", "nickname", "gender", "age", "city", "province", "vip", "base_vip", "is_auth", "is_real_auth", "is_school", "is_star"}) {
            if (u.containsKey(k)) out.put(k, u.get(k));
        }
        return out;
    }

    private static int indexOfUid(JSONArray list, String uid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getString("uid").equals(uid)) return i;
        }
        return -1;
    }

    private JSONArray newestFirst(List<JSONObject> list, int key, Predicate<JSONObject> keep) {
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            JSONObject n = list.get(i);
            if (n.getIntValue("id") < key && keep.test(n)) out.add(n.clone());
        }
        return out;
    }

    /** Left today of a daily quota from the configs (losesadcount / picksadcount). */
    int left(String uid, String what) {
        return api.start.configs.getIntValue(what + "count") - count(uid, what);
    }

    private int count(String uid, String what) {
        return daily.getOrDefault(uid + "|" + what + "|" + today(), 0);
    }

    private void add(String uid, String what, int n) {
        daily.merge(uid + "|" + what + "|" + today(), n, Integer::sum);
    }

    /** A small one-colour PNG. */
    static byte[] png(int rgb, int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
