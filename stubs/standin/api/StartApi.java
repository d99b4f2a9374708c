/*
 * Registers handlers on an ApiServer for configs, SMS-code login, the profile wizard and edit
 * screen, uploads, avatar submission, the update check and the own profile. Most handlers change
 * the JSONObject that c.me() returns in place, and sessions live in api.store. Codes and keys
 * exist only in this process's memory.
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * API stand-in: start, login and registration — configs, SMS codes, login, the profile wizard,
 * uploads, avatar check, app update and the own profile.
 */
public class StartApi {

    /** The profile fields edit_user_info2 takes (the edit screen and the wizard); membership is not among them. */
    static final Set<String> PROFILE_FIELDS = Set.of("nickname", "wx", "job", "trade", "school", "about_me", "birthday",
            "marital_status", "education", "income", "house_car", "how_long_marry", "height", "weight", "city", "home_city",
            "hobbies", "like_constellation");

    /** The configs the app reads (v1/public/configs); a run or test may change them. */
    public final JSONObject configs = new JSONObject();
    public final JSONObject privacy = new JSONObject();
    /** The latest version the update check answers with, or null: no update. */
    public JSONObject latestVersion;
    /** Codes "sent" by SMS, by phone; the run's log prints them for the user to read. */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsTimes = new HashMap<>();
    private final String signKey;
    private final String encryptKey;
    private final ApiServer api;
    private final Random random = new Random();

    private StartApi(ApiServer api) {
        this.api = api;
        signKey = Long.toHexString(random.nextLong());
        encryptKey = Long.toHexString(random.nextLong());
        configs.put("emotionalcounselor", "100010");
        configs.put("matchmaker", "100011");
        configs.put("picksadcount", 3);
        configs.put("losesadcount", 3);
        configs.put("notvipeachlikesendmsgcount", 3);
        configs.put("basevipchatcount", 5);
        configs.put("basevipsuperlikecount", 3);
        privacy.put("id", 1);
        privacy.put("title", "隐私政策更新");
        privacy.put("sub_title", "我们更新了隐私政策，请阅读并同意后继续使用");
    }

    public static StartApi register(ApiServer api) {
        StartApi a = new StartApi(api);
        api.start = a;
        api.route("v1/public/configs", c -> {
            JSONObject data = new JSONObject();
            data.put("configs", a.configs);
            data.put("privacy_config", a.privacy);
            return data;
        });
        api.route("go/privacy_agreement/report", c -> {
            c.me().put("privacy_id", c.getInt("id", 0));
            return null;
        });
        api.route("v1/public/sms_key", c -> {
            JSONObject data = new JSONObject();
            data.put("smssignkey", a.signKey);
            data.put("smsencryptkey", a.encryptKey);
            return data;
        });
        api.route("v1/sms/sms_login", a::smsLogin);
        api.route("v2/public/login", c -> {
            String phone = c.get("phone", "");
            String code = a.smsCodes.get(phone);
            if (code == null || !code.equals(c.get("code"))) throw new ApiServer.ApiError(1, "验证码错误");
            a.smsCodes.remove(phone);
            return a.login(api.store.userByPhone(phone));
        });
        api.route("v2/public/miao_yan", c -> {
            // One-click phone login is always refused in this stub, so only the SMS-code route can
            // log a user in.
            throw new ApiServer.ApiError(1, "本机号码一键登录不可用，请使用验证码登录");
        });
        api.route("v2/user/reg_user_info73", a::fill);
        api.route("v2/user/reg_user_info74", a::fill);
        api.route("v2/user/reg_user_info4_m", c -> {
            c.me().put("registered", 1);
            return null;
        });
        api.route("v2/user/edit_user_info2", c -> {
            JSONObject me = c.me();
            for (Map.Entry<String, String> e : c.params.entrySet()) {
                String key = e.getKey(), value = e.getValue();
                if (!PROFILE_FIELDS.contains(key)) continue;
                if ("wx".equals(key) && !value.matches("[a-zA-Z][-_a-zA-Z0-9]{5,19}")) {
                    throw new ApiServer.ApiError(1, "微信号格式不正确");
                }
                if ("home_city".equals(key) || "city".equals(key)) {
                    String[] pc = value.split("-", 2);
                    me.put(key.replace("city", "province"), pc[0]);
                    me.put(key, pc.length > 1 ? pc[1] : pc[0]);
                } else if ("birthday".equals(key)) {
                    MeApi.birthday(me, value);
                } else if ("weight".equals(key) || "height".equals(key)) {
                    me.put(key, Integer.parseInt(value));
                } else {
                    me.put(key, value);
                }
            }
            c.msg = "保存成功";
            return null;
        });
        api.route("v1/public/upload", c -> {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
                data.put(f.getKey(), api.keepFile(f.getKey() + ".jpg", f.getValue()));
            }
            if (data.isEmpty()) throw new ApiServer.ApiError(1, "没有收到文件");
            return data;
        });
        api.route("v2/public/head_check5", c -> {
            JSONObject me = c.me();
            String url = c.get("head_url", "");
            if (url.isEmpty()) throw new ApiServer.ApiError(1, "请上传头像");
            me.put("head_url", url);
            me.put("head_url_status", 0);
            me.put("has_head", 1);
            c.msg = "头像已提交";
            return null;
        });
        api.route("v2/public/renew", c -> {
            if (a.latestVersion == null) throw new ApiServer.ApiError(1, "已是最新版本");
            return a.latestVersion;
        });
        api.route("v2/user/mine_user_info3", c -> {
            JSONObject me = c.me();
            JSONObject data = new JSONObject();
            data.put("user", me);
            data.put("star_count", me.getIntValue("star_count"));
            data.put("fens_count", me.getIntValue("fens_count"));
            data.put("visit_count", me.getIntValue("visit_count"));
            data.put("is_pass_test", me.getIntValue("is_pass_test"));
            data.put("pic", me.containsKey("album") ? me.getJSONArray("album") : new JSONArray());
            api.me.fill(me, data, c.getInt("albumCount", 6));
            return data;
        });
        return a;
    }

    /** The signed request of VerifyCodeUtil: Base64 of (fields + md5) XOR-ed with the encrypt key. */
    private Object smsLogin(ApiServer.Call c) {
        String phone = c.get("phone", "");
        if (!phone.matches("1\\d{10}")) throw new ApiServer.ApiError(1, "手机号格式不正确");
        byte[] raw = Base64.getMimeDecoder().decode(c.get("sign", ""));
        String xored = new String(raw, StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < xored.length(); i++) {
            sb.append((char) (xored.charAt(i) ^ encryptKey.charAt(i % encryptKey.length())));
        }
        String signed = signKey + "&phone=" + phone + "&conv_time=" + c.get("conv_time") + "&ifa=" + c.get("ifa");
        if (!sb.toString().equalsIgnoreCase(signed + "&sign=" + md5(signed))) throw new ApiServer.ApiError(1, "签名错误");
        Long last = smsTimes.get(phone);
        if (last != null && System.currentTimeMillis() - last < 60_000 && smsCodes.containsKey(phone)) {
            throw new ApiServer.ApiError(10017, "验证码已发送，请稍后再试");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        smsTimes.put(phone, System.currentTimeMillis());
        // The code is printed to standard output and no SMS is sent, so a tester reads the code
        // from the log.
        System.out.println("[api stand-in] SMS code for " + phone + ": " + code);
        c.msg = "验证码已发送";
        return null;
    }

    JSONObject login(JSONObject user) {
        JSONObject data = new JSONObject();
        data.put("is_first_login", user.getIntValue("first_login"));
        user.put("first_login", 0);
        data.put("token", api.store.newToken(user.getString("uid")));
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("phone");
        data.put("user", copy);
        return data;
    }

    /** The wizard's fields; city comes as "province-city". */
    private Object fill(ApiServer.Call c) {
        JSONObject me = c.me();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            String key = e.getKey(), value = e.getValue();
            switch (key) {
                case "city":
                    String[] pc = value.split("-", 2);
                    me.put("province", pc[0]);
                    me.put("city", pc.length > 1 ? pc[1] : pc[0]);
                    break;
                case "gender":
                case "height":
                    me.put(key, Integer.parseInt(value));
                    break;
                case "birthday":
                    me.put(key, value);
                    me.put("age", java.time.Period.between(java.time.LocalDate.parse(value), java.time.LocalDate.now()).getYears());
                    break;
                default:
                    me.put(key, value);
            }
        }
        return null;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
