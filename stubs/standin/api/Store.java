/*
 * Keeps users only in memory: it loads them once from a JSON array file and adds users on new
 * phone logins, with maps from phone and from token to uid. Nothing is ever written back to the
 * file, so changes are lost when the process ends.
 */
package standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The API stand-in's memory: the users (from its data file, plus those who register), their phones
 * and session tokens.
 */
public class Store {

    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> uidByPhone = new HashMap<>();
    private final Map<String, String> uidByToken = new HashMap<>();
    private int nextUid = 20000001;

    public Store(String dataFile) {
        try {
            JSONArray list = JSON.parseArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
            for (int i = 0; i < list.size(); i++) {
                JSONObject user = list.getJSONObject(i);
                users.put(user.getString("uid"), user);
                if (user.containsKey("phone")) uidByPhone.put(user.getString("phone"), user.getString("uid"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in data file " + dataFile, e);
        }
    }

    public JSONObject user(String uid) {
        return users.get(uid);
    }

    /** Another user as others see them: no phone. */
    public JSONObject publicUser(String uid) {
        JSONObject user = users.get(uid);
        if (user == null) return null;
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("phone");
        return copy;
    }

    public List<JSONObject> others(String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : users.keySet()) {
            if (!id.equals(uid)) list.add(publicUser(id));
        }
        return list;
    }

    public JSONObject userByToken(String token) {
        String uid = token == null ? null : uidByToken.get(token);
        return uid == null ? null : users.get(uid);
    }

    /** The user of this phone, made new (no profile yet) on the first login. */
    public JSONObject userByPhone(String phone) {
        String uid = uidByPhone.get(phone);
        if (uid != null) return users.get(uid);
        JSONObject user = new JSONObject();
        user.put("uid", String.valueOf(nextUid++));
        user.put("phone", phone);
        user.put("nickname", "用户" + phone.substring(phone.length() - 4));
        user.put("has_head", 0);
        user.put("vip", 0);
        user.put("base_vip", 0);
        user.put("is_real_auth", 0);
        user.put("created_at", System.currentTimeMillis() / 1000);
        user.put("first_login", 1);
        users.put(user.getString("uid"), user);
        uidByPhone.put(phone, user.getString("uid"));
        return user;
    }

    public String newToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        uidByToken.put(token, uid);
        return token;
    }

    /** Ends every session, so the next call of each user is answered 10000. */
    public void expireSessions() {
        uidByToken.clear();
    }
}
