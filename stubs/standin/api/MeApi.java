package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * API stand-in: the Me tab (profile, album, verification, like/visit lists, settings, support).
 * <p>
 * Data-file users (no phone) start with two album photos each.
 * <p>
 * Likes and visits are records {id, from, to, created, is_read}: {@link #like} and {@link #visit}
 * add them (the home area calls them when the user likes or opens a card). Who liked or visited a
 * user comes from those records and from one rule: the first time a user with a gender is seen
 * here, every data-file user (no phone) of the other gender has visited them, and those of them
 * online have liked them.
 */
public class MeApi {

    /** Remaining real-name tries of a user. */
    public static final int CERT_TRIES = 3;
    /** The fields edit_user_wish_info and user_sign4 take; membership is not among them. */
    static final Set<String> WISH_FIELDS = Set.of("want_age", "want_education", "want_income", "want_city", "like_constellation");
    static final Set<String> SIGN_FIELDS = Set.of("nickname", "job", "home_city", "house_car", "about_me", "how_long_marry",
            "hobbies", "like_constellation");

    public final List<JSONObject> likes = new ArrayList<>();
    public final List<JSONObject> visits = new ArrayList<>();
    /** What reached the stand-in: feedback, reports, questionnaire answers, cancellations. */
    public final List<JSONObject> feedbacks = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public final List<JSONObject> answers = new ArrayList<>();
    public final List<JSONObject> cancellations = new ArrayList<>();
    /** The cancellation questionnaire the stand-in asks (empty: none). */
    public final JSONArray questionnaire = JSONArray.parseArray("[{\"id\":1,\"question\":\"您注销账号的原因是？\",\"type\":1,"
            + "\"option\":[{\"id\":11,\"name\":\"已找到另一半\"},{\"id\":12,\"name\":\"没有合适的人\"},{\"id\":13,\"name\":\"其他\"}]},"
            + "{\"id\":2,\"question\":\"您希望我们改进哪些方面？\",\"type\":2,"
            + "\"option\":[{\"id\":21,\"name\":\"推荐质量\"},{\"id\":22,\"name\":\"聊天体验\"},{\"id\":23,\"name\":\"会员价格\"}]}]");
    /** The Me tab's ad banner (null: none). */
    public JSONObject ads;
    private final Set<String> seeded = new HashSet<>();
    private int nextId = 1;
    private final ApiServer api;

    private MeApi(ApiServer api) {
        this.api = api;
    }

    public static MeApi register(ApiServer api) {
        MeApi a = new MeApi(api);
        api.me = a;
        a.ads = new JSONObject();
        a.ads.put("id", 1);
        a.ads.put("image", api.keepFile("ads.png", new byte[]{1}));
        a.ads.put("url", api.base() + "web/ads");
        a.ads.put("type", 1);
        // the data-file users start with two photos each
        for (JSONObject u : api.store.users.values()) {
            for (int rgb : new int[]{0xFFDAB9, 0xADD8E6}) a.addPhotos(u, Collections.singletonMap("pic", SayApi.png(rgb, 6, 8)));
        }

        // 资料
        api.route("v2/user/edit_user_wish_info", c -> {
            JSONObject me = c.me();
            for (Map.Entry<String, String> e : c.params.entrySet()) {
                if (!WISH_FIELDS.contains(e.getKey())) continue;
                if ("want_city".equals(e.getKey())) {
                    String[] pc = e.getValue().split("-", 2);
                    me.put("want_province", pc[0]);
                    me.put("want_city", pc.length > 1 ? pc[1] : pc[0]);
                } else {
                    me.put(e.getKey(), e.getValue());
                }
            }
            c.msg = "保存成功";
            return null;
        });
        api.route("v2/user/preview4", c -> a.card(c.me()));
        api.route("v2/user/user_sign4", c -> {
            JSONObject me = c.me();
            for (Map.Entry<String, String> e : c.params.entrySet()) {
                if (!SIGN_FIELDS.contains(e.getKey())) continue;
                if ("home_city".equals(e.getKey())) {
                    String[] pc = e.getValue().split("-", 2);
                    me.put("home_province", pc[0]);
                    me.put("home_city", pc.length > 1 ? pc[1] : pc[0]);
                } else {
                    me.put(e.getKey(), e.getValue());
                }
            }
            a.addPhotos(me, c.files);
            me.put("is_sign", 1);
            c.msg = "资料已提交";
            return null;
        });

        // 相册、视频封面
        api.route("v2/public/upload_pic", c -> {
            if (c.files.isEmpty()) throw new ApiServer.ApiError(1, "上传文件不能为空");
            a.addPhotos(c.me(), c.files);
            c.msg = "上传成功，等待审核";
            return new JSONObject();
        });
        api.route("v2/user/get_pic_list", c -> {
            JSONObject user = c.get("uid", "").isEmpty() ? c.me() : api.store.user(c.get("uid"));
            if (user == null) throw new ApiServer.ApiError(1, "该用户不存在");
            JSONArray album = a.album(user);
            int from = 0;
            String key = c.get("key");
            if (key != null) {
                while (from < album.size() && !key.equals(album.getJSONObject(from).getString("key"))) from++;
                from++;
            }
            JSONObject data = new JSONObject();
            data.put("pic", new JSONArray(album.subList(Math.min(from, album.size()), Math.min(from + c.getInt("limit", 32), album.size()))));
            data.put("pic_count", album.size());
            return data;
        });
        api.route("v2/public/del_pic", c -> {
            JSONArray album = a.album(c.me());
            int id = c.getInt("id", 0);
            if (!album.removeIf(p -> ((JSONObject) p).getIntValue("id") == id)) throw new ApiServer.ApiError(1, "照片不存在");
            c.msg = "删除成功";
            return null;
        });
        api.route("v2/public/upload_video", c -> {
            String url = c.get("url", ""), first = c.get("first_pic", "");
            if (url.isEmpty() || first.isEmpty()) throw new ApiServer.ApiError(1, "请上传视频");
            JSONObject video = new JSONObject();
            video.put("id", a.nextId++);
            video.put("url", url);
            video.put("first_pic", first);
            video.put("status", 0);
            c.me().put("video", video);
            c.msg = "视频已提交审核";
            return video;
        });

        // 认证
        api.route("v2/public/real_head_verify5", c -> {
            JSONObject me = c.me();
            if (me.getIntValue("has_head") != 1 || me.getIntValue("head_url_status") == -1) {
                throw new ApiServer.ApiError(10024, "请先上传本人清晰的头像");
            }
            String url = c.get("match_head_url", "");
            if (!url.startsWith(api.base() + "files/")) throw new ApiServer.ApiError(1, "未检测到人脸");
            me.put("is_real_auth", 1);
            me.put("real_head_url", url);
            me.put("real_auth_time", a.now());
            c.msg = "真人认证成功";
            return null;
        });
        api.route("v1/user/certification_info", c -> {
            JSONObject me = c.me();
            JSONObject data = new JSONObject();
            for (String k : new String[]{"uid", "head_url", "nickname", "gender", "age", "province", "city", "is_auth", "phone"}) {
                data.put(k, me.get(k));
            }
            data.put("name", me.getString("cert_name"));
            data.put("account", me.getString("cert_account"));
            int count = CERT_TRIES - me.getIntValue("cert_fails");
            data.put("count", count);
            data.put("is_use_up", count <= 0 && me.getIntValue("is_auth") != 1 ? 1 : 0);
            return data;
        });
        api.route("v2/user/certification", c -> {
            JSONObject me = c.me();
            String name = c.get("name", ""), account = c.get("account", "");
            int fails = me.getIntValue("cert_fails");
            if (me.getIntValue("is_auth") == 1) throw new ApiServer.ApiError(1, "您已通过实名认证");
            if (fails >= CERT_TRIES) throw new ApiServer.ApiError(1, "实名认证次数已用尽");
            JSONObject data = new JSONObject();
            if (name.matches("[\\u4e00-\\u9fa5·]{2,20}") && idNumberValid(account)) {
                me.put("is_auth", 1);
                me.put("cert_name", name);
                me.put("cert_account", account);
                me.put("cert_time", a.now());
                data.put("status", 1);
                c.msg = "实名认证成功";
            } else {
                me.put("cert_fails", ++fails);
                data.put("status", 0);
                data.put("count", CERT_TRIES - fails);
            }
            return data;
        });
        api.route("go/user/education_certification", c -> {
            JSONObject cert = new JSONObject();
            int type = c.getInt("type", 0);
            String[] need = type == 1 ? new String[]{"online_code"} : type == 2 ? new String[]{"certificate_number"}
                    : type == 3 ? new String[]{"school", "education_background", "certificate_url"} : null;
            if (need == null) throw new ApiServer.ApiError(1, "认证方式错误");
            for (String k : need) {
                if (c.get(k, "").isEmpty()) throw new ApiServer.ApiError(1, "请填写完整的认证资料");
                cert.put(k, c.get(k));
            }
            cert.put("type", type);
            cert.put("status", 0);
            cert.put("created", a.now());
            c.me().put("education_cert", cert);
            c.msg = "资料已提交，请等待审核";
            return null;
        });

        // 我喜欢、喜欢我、访客
        api.route("v2/user/star_list2", c -> {
            String uid = a.seed(c.me());
            return c.getInt("type", 1) == 2 ? a.page(c, a.likes, "from", uid, "to") : a.page(c, a.likes, "to", uid, "from");
        });
        api.route("v2/user/visit_list2", c -> a.page(c, a.visits, "to", a.seed(c.me()), "from"));
        api.route("v2/user/set_grade_read3", c -> a.read(c, a.likes));
        api.route("v2/user/set_visit_read3", c -> a.read(c, a.visits));
        ApiServer.Route allRead = api.routeOf("v2/user/all_read");
        api.route("v2/user/all_read", c -> {
            int where = c.getInt("where", 0);
            if (where != 4 && where != 5) return allRead == null ? null : allRead.handle(c);
            String uid = a.seed(c.me());
            for (JSONObject r : where == 4 ? a.likes : a.visits) {
                if (uid.equals(r.getString("to"))) r.put("is_read", 1);
            }
            a.counts(c.me());
            return null;
        });

        // 黑名单
        ApiServer.Route deFriend = api.routeOf("v1/user/de_friend");
        if (deFriend == null) {
            api.route("v1/user/de_friend", c -> {
                String uid = c.get("uid", "");
                if (api.store.user(uid) == null) throw new ApiServer.ApiError(1, "用户不存在");
                JSONArray black = a.black(c.me());
                black.remove(uid);
                black.add(0, uid);
                c.msg = "已拉黑";
                return null;
            });
        }
        api.route("v2/user/my_blak_list", c -> {
            JSONArray black = a.black(c.me());
            JSONArray list = new JSONArray();
            int from = c.get("key") == null ? 0 : black.indexOf(c.get("key")) + 1;
            for (int i = from; i < black.size() && list.size() < 20; i++) {
                JSONObject u = api.store.publicUser(black.getString(i));
                u.put("key", black.getString(i));
                list.add(u);
            }
            return list;
        });
        api.route("v1/user/be_friend", c -> {
            if (!a.black(c.me()).remove(c.get("uid", ""))) throw new ApiServer.ApiError(1, "对方不在黑名单中");
            c.msg = "已移出黑名单";
            return null;
        });

        // 设置、反馈、举报、注销
        api.route("v1/user/feedback", c -> {
            String content = c.get("content", "").trim();
            if (content.isEmpty()) throw new ApiServer.ApiError(1, "请输入反馈内容");
            a.feedbacks.add(a.record(c, "content", "pic"));
            c.msg = "感谢您的反馈";
            return null;
        });
        api.route("v1/user/forbid", c -> {
            int toType = c.getInt("to_type", 0);
            String target = c.get(toType == 1 ? "to_uid" : "id", "");
            if (toType < 1 || toType > 5 || target.isEmpty()) throw new ApiServer.ApiError(1, "举报对象不存在");
            if (c.get("type", "").isEmpty()) throw new ApiServer.ApiError(1, "请选择举报类型");
            if (c.get("pic", "").isEmpty()) throw new ApiServer.ApiError(1, "请上传举报依据");
            a.reports.add(a.record(c, "to_type", "to_uid", "id", "type", "content", "pic"));
            c.msg = "举报成功，我们会尽快处理";
            return null;
        });
        api.route("v2/user/get_questionnaire", c -> {
            c.me();
            return a.questionnaire;
        });
        api.route("v2/user/answer_questionnaire", c -> {
            // "qid:oid,oid;qid:oid", one entry for every question
            Set<Integer> answered = new HashSet<>();
            for (String q : c.get("question", "").split(";")) {
                if (q.contains(":")) answered.add(Integer.parseInt(q.substring(0, q.indexOf(':'))));
            }
            for (int i = 0; i < a.questionnaire.size(); i++) {
                if (!answered.contains(a.questionnaire.getJSONObject(i).getIntValue("id"))) throw new ApiServer.ApiError(1, "请先填写完问卷");
            }
            a.answers.add(a.record(c, "question"));
            c.msg = "提交成功";
            return null;
        });
        api.route("v1/user/remove_account", c -> {
            String reason = c.get("reason", "").trim();
            if (reason.isEmpty()) throw new ApiServer.ApiError(1, "请填写注销原因");
            JSONObject me = c.me();
            me.put("cancel_time", a.now());
            a.cancellations.add(a.record(c, "reason"));
            c.msg = "注销申请已提交，7天内未登录将注销账号";
            return new JSONObject();
        });
        return a;
    }

    /** A user likes another (a like from the home area, or a data-file user's). */
    public JSONObject like(String from, String to) {
        for (JSONObject r : likes) {
            if (from.equals(r.getString("from")) && to.equals(r.getString("to"))) return r;
        }
        JSONObject r = record(from, to);
        likes.add(r);
        counts(api.store.user(to));
        return r;
    }

    public void unlike(String from, String to) {
        likes.removeIf(r -> from.equals(r.getString("from")) && to.equals(r.getString("to")));
        counts(api.store.user(to));
    }

    /** A user opens another's card: one record per visitor, moved to the top and unread again. */
    public JSONObject visit(String from, String to) {
        visits.removeIf(r -> from.equals(r.getString("from")) && to.equals(r.getString("to")));
        JSONObject r = record(from, to);
        visits.add(r);
        counts(api.store.user(to));
        return r;
    }

    public boolean likes(String from, String to) {
        for (JSONObject r : likes) {
            if (from.equals(r.getString("from")) && to.equals(r.getString("to"))) return true;
        }
        return false;
    }

    /** The Me fields of mine_user_info3 (StartApi): counters, album, cover, certificates, club, ads. */
    void fill(JSONObject me, JSONObject data, int albumCount) {
        String uid = seed(me);
        int star = 0, fans = 0, visit = 0;
        for (JSONObject r : likes) {
            if (uid.equals(r.getString("from"))) star++;
            if (uid.equals(r.getString("to"))) fans++;
        }
        for (JSONObject r : visits) {
            if (uid.equals(r.getString("to"))) visit++;
        }
        data.put("star_count", star);
        data.put("fens_count", fans);
        data.put("visit_count", visit);
        JSONArray album = album(me);
        data.put("pic", new JSONArray(album.subList(0, Math.min(albumCount, album.size()))));
        data.put("pic_count", album.size());
        if (me.containsKey("video")) data.put("video", me.getJSONObject("video"));
        data.put("userEducationCerificatioin", me.containsKey("education_cert") ? me.getJSONObject("education_cert") : new JSONObject());
        JSONObject name = new JSONObject();
        if (me.getIntValue("is_auth") == 1 || me.getIntValue("cert_fails") > 0) name.put("is_true", me.getIntValue("is_auth"));
        data.put("userAuthenticationCerificatioin", name);
        data.put("club_url", api.base() + "web/club");
        if (ads != null) data.put("ads", ads);
    }

    /** The own card as others see it (preview4). */
    JSONObject card(JSONObject me) {
        JSONObject card = new JSONObject();
        JSONObject user = (JSONObject) me.clone();
        user.remove("phone");
        user.remove("album");
        card.put("user", user);
        JSONArray album = album(me);
        card.put("pic", album);
        card.put("pic_count", album.size());
        if (me.containsKey("video")) card.put("video", me.getJSONObject("video"));
        if (me.getIntValue("is_auth") == 1) {
            JSONObject name = new JSONObject();
            name.put("name", me.getString("cert_name"));
            name.put("account", me.getString("cert_account"));
            name.put("created", me.getString("cert_time"));
            card.put("userWithdrawal", name);
        }
        if (me.getIntValue("is_real_auth") == 1) {
            JSONObject person = new JSONObject();
            person.put("created", me.getString("real_auth_time"));
            card.put("userRealAuth", person);
        }
        if (me.containsKey("education_cert")) card.put("userEducationCerificatioin", me.getJSONObject("education_cert"));
        card.put("online_time", "刚刚");
        card.put("distance", "");
        return card;
    }

    /** The user's album, newest first: [{id, url, key}]. */
    public JSONArray album(JSONObject me) {
        if (!(me.get("album") instanceof JSONArray)) me.put("album", new JSONArray());
        return me.getJSONArray("album");
    }

    private void addPhotos(JSONObject me, Map<String, byte[]> files) {
        JSONArray album = album(me);
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            JSONObject p = new JSONObject();
            int id = nextId++;
            p.put("id", id);
            p.put("url", api.keepFile("pic" + id + ".jpg", f.getValue()));
            p.put("key", String.valueOf(id));
            album.add(0, p);
        }
    }

    private JSONArray black(JSONObject me) {
        if (!(me.get("black_list") instanceof JSONArray)) me.put("black_list", new JSONArray());
        return me.getJSONArray("black_list");
    }

    /** The rule for a user first seen here; answers the user's uid. */
    private String seed(JSONObject me) {
        String uid = me.getString("uid");
        int gender = me.getIntValue("gender");
        if (gender == 0 || !seeded.add(uid)) return uid;
        for (JSONObject other : api.store.users.values()) {
            if (other.containsKey("phone") || other.getIntValue("gender") == gender || other.getIntValue("gender") == 0) continue;
            visit(other.getString("uid"), uid);
            if (other.getIntValue("online") == 1) like(other.getString("uid"), uid);
        }
        return uid;
    }

    /** One page (20, newest first) of records whose `mine` is uid, showing the user in `other`. */
    private JSONObject page(ApiServer.Call c, List<JSONObject> records, String mine, String uid, String other) {
        JSONArray list = new JSONArray();
        int unread = 0;
        int key = c.getInt("key", Integer.MAX_VALUE);
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject r = records.get(i);
            if (!uid.equals(r.getString(mine))) continue;
            if ("to".equals(mine) && r.getIntValue("is_read") == 0) unread++;
            if (r.getIntValue("id") >= key || list.size() >= 20) continue;
            JSONObject u = api.store.publicUser(r.getString(other));
            if (u == null) continue;
            u.remove("album");
            u.remove("black_list");
            u.put("id", r.getIntValue("id"));
            u.put("created", r.getString("created"));
            u.put("is_read", "to".equals(mine) ? r.getIntValue("is_read") : 1);
            u.put("is_star", likes(uid, r.getString(other)) ? 1 : 0);
            u.put("key", String.valueOf(r.getIntValue("id")));
            list.add(u);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        data.put("totalUnreadCount", unread);
        return data;
    }

    private Object read(ApiServer.Call c, List<JSONObject> records) {
        String uid = c.uid();
        int id = c.getInt("id", 0);
        for (JSONObject r : records) {
            if (r.getIntValue("id") == id && uid.equals(r.getString("to"))) {
                r.put("is_read", 1);
                counts(c.me());
                return null;
            }
        }
        throw new ApiServer.ApiError(1, "记录不存在");
    }

    /** Keeps the unread like/visit counts on the user, where get_unread_count (SayApi) reads them. */
    private void counts(JSONObject user) {
        if (user == null) return;
        String uid = user.getString("uid");
        int like = 0, visit = 0;
        for (JSONObject r : likes) {
            if (uid.equals(r.getString("to")) && r.getIntValue("is_read") == 0) like++;
        }
        for (JSONObject r : visits) {
            if (uid.equals(r.getString("to")) && r.getIntValue("is_read") == 0) visit++;
        }
        user.put("unread_like_me", like);
        user.put("unread_visit", visit);
    }

    private JSONObject record(String from, String to) {
        JSONObject r = new JSONObject();
        r.put("id", nextId++);
        r.put("from", from);
        r.put("to", to);
        r.put("created", now());
        r.put("is_read", 0);
        return r;
    }

    private JSONObject record(ApiServer.Call c, String... keys) {
        JSONObject r = new JSONObject();
        r.put("uid", c.uid());
        for (String k : keys) {
            if (c.get(k) != null) r.put(k, c.get(k));
        }
        r.put("created", now());
        return r;
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new birthday ("yyyy-MM-dd") with the age and constellation it gives. */
    static void birthday(JSONObject me, String birthday) {
        me.put("birthday", birthday);
        java.time.LocalDate date = java.time.LocalDate.parse(birthday);
        me.put("age", java.time.Period.between(date, java.time.LocalDate.now()).getYears());
        int md = date.getMonthValue() * 100 + date.getDayOfMonth();
        int[] starts = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
        String[] names = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int i = starts.length - 1;
        while (i >= 0 && md < starts[i]) i--;
        me.put("constellation", names[i < 0 ? 11 : i]);
    }

    /** A mainland ID number: 15 digits, or 17 digits and the GB 11643 check character. */
    static boolean idNumberValid(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[0-9xX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
