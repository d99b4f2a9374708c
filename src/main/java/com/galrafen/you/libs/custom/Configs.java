/*
 * Fetches server configuration and caches it in Hawk storage, then answers feature flags, counts,
 * prices and privacy-notice state from that cache. get() stores the "configs" object as a JSON
 * string under Keys.All and merges "privacy_config" under its own key. Every getter re-reads and
 * re-parses the cached string on each call, and falls back to its default when nothing is stored,
 * the key is absent or parsing throws. checkUpdatePrivacy and setHasShowPrivacy share the privacy
 * entry: a notice is due while its id exceeds show_id, and marking it shown copies id into
 * show_id.
 */
package com.galrafen.you.libs.custom;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.HttpGoRequest;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.galrafen.you.libs.storage.Hawk;

public class Configs {

    public static void get(){
        HttpRequest.get(HttpUrl.config, new EmptyHttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject object, String msg) {
                if (object.containsKey("configs")) {
                    Hawk.put(Keys.All, object.getJSONObject("configs").toJSONString());
                }
                if (object.containsKey("privacy_config")) {
                    JSONObject privacyConfig = object.getJSONObject("privacy_config");
                    if (!privacyConfig.isEmpty()) {
                        // Whatever show_id the server sends is replaced by the locally stored one,
                        // or by 0 if none is stored or it cannot be parsed. For example, a stored
                        // show_id 3 and a server id 4 give a stored entry with id 4 and show_id 3,
                        // so the notice becomes due.
                        int showId = 0;
                        String privacyConfigStr = Hawk.get("privacy_config");
                        if (!TextUtils.isEmpty(privacyConfigStr)) {
                            try {
                                showId = JSONObject.parseObject(privacyConfigStr).getIntValue("show_id");
                            } catch (Exception ignored) {
                            }
                        }
                        privacyConfig.put("show_id", showId);
                        Hawk.put("privacy_config", privacyConfig.toJSONString());
                    }
                }
            }
        });
    }

    /**
     * These are key names inside the cached "configs" object, except All, which is the storage key
     * for the whole object.
     */
    public interface Keys {
        String All = "CONFIG_ALL";
        String isCheckMessageLock = "isshowmsg";
        String isSVipTry_1 = "androidsubscribe2";//弹框
        String isSVipTry_2 = "androidsubscribe";//缓存
        String isSVipTry_3 = "androidsubscribe3";//注册
        String isSVipTry_4 = "androidsubscribe4";//vip中心
        String isSVipTry_agreement_content = "androidsubscribecontent";
        String vipCenterMore = "isshowvipmore";
        String basevipchatcount = "basevipchatcount";
        String superlikecount = "basevipsuperlikecount";
        String userCardVivoCount = "vivocount";
        String NotVipEachLikeSendMsgCount = "notvipeachlikesendmsgcount";
        String emotionalCounselor = "emotionalcounselor";
        String matchmaker = "matchmaker";
        String askJumpShow = "questionnaire";
        String bottlePickCount = "picksadcount";
        String bottleThrowCount = "losesadcount";
        String weekPriceMale = "androidsevenmale";
        String weekPriceFemale = "androidsevenfemale";
    }


    public static int getInt(String key, int def) {
        try {
            String all = Hawk.get(Keys.All, null);
            if (TextUtils.isEmpty(all)) {
                return def;
            }
            JSONObject object = JSONObject.parseObject(all);
            if (object.containsKey(key)) {
                return object.getIntValue(key);
            }
        } catch (Exception ignored) {
        }
        return def;
    }
    private static String getString(String key, String def) {
        try {
            String all = Hawk.get(Keys.All, null);
            if (TextUtils.isEmpty(all)) {
                return def;
            }
            JSONObject object = JSONObject.parseObject(all);
            if (object.containsKey(key)) {
                return object.getString(key);
            }
        } catch (Exception ignored) {
        }
        return def;
    }
    /**
     * With isEquals true, only a value of 1 gives true. With isEquals false the test is inverted,
     * so any value other than 1 gives true. For example, isCheckMessageLock returns false for 1,
     * true for 0, and its default true when the key is missing.
     */
    private static boolean getBoolean(boolean isEquals,String key, boolean def) {
        try {
            String all = Hawk.get(Keys.All, null);
            if (TextUtils.isEmpty(all)) {
                return def;
            }
            JSONObject object = JSONObject.parseObject(all);
            if (object.containsKey(key)) {
                if (isEquals) {
                    return object.getIntValue(key) == 1;
                } else {
                    return object.getIntValue(key) != 1;
                }
            }
        } catch (Exception ignored) {
        }
        return def;
    }

    public static boolean isAskJumpShow() {
        return getBoolean(true, Keys.askJumpShow,true);
    }

    public static boolean isCheckMessageLock() {
        return getBoolean(false, Keys.isCheckMessageLock,true);
    }

    /**
     * Types 1 to 4 each read their own key and default to false. Any other type returns false
     * without reading storage.
     */
    public static boolean isSVipTryShow(int type) {
        if (type == 1) {
            return getBoolean(true, Keys.isSVipTry_1, false);
        } else if (type == 2) {
            return getBoolean(true, Keys.isSVipTry_2, false);
        } else if (type == 3) {
            return getBoolean(true, Keys.isSVipTry_3, false);
        } else if (type == 4) {
            return getBoolean(true, Keys.isSVipTry_4, false);
        }
        return false;
    }

    public static String tryContent(){
        return getString(Keys.isSVipTry_agreement_content, null);
    }

    public static boolean isVIPCenterMore() {
        return getBoolean(true, Keys.vipCenterMore, true);
    }

    /**
     * Type 1 reads the chat count with default 5, type 2 reads the super-like count with default
     * 3, and any other type gives 0.
     */
    public static int getRightCount(int type) {
        if (type == 1) {
            return getInt(Keys.basevipchatcount, 5);
        } else if(type == 2){
            return getInt(Keys.superlikecount, 3);
        }
        return 0;
    }

    /**
     * With id 3 and show_id 0 and onlyShow false, show_id is first persisted as 2, then 3 > 2
     * returns the title and sub_title. With onlyShow true, show_id stays 0, so the result is null.
     * Null also covers no stored entry and any parse failure.
     */
    public static String[] checkUpdatePrivacy(boolean onlyShow) {
        try {
            String privacyConfig = Hawk.get("privacy_config", "");
            if (!TextUtils.isEmpty(privacyConfig)) {
                JSONObject object = JSONObject.parseObject(privacyConfig);
                int id = object.getIntValue("id");
                int showId = object.getIntValue("show_id");
                if (showId == 0 && !onlyShow) {
                    showId = 2;
                    object.put("show_id", showId);
                    Hawk.put("privacy_config", object.toJSONString());
                }
                if (showId > 0 && id > showId) {
                    return new String[]{object.getString("title"), object.getString("sub_title")};
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * With nothing stored, an entry with id 2 is created. Setting show_id to id makes
     * checkUpdatePrivacy return null until a later get() stores a larger id. Only when showed is
     * true is the id reported to the server.
     */
    public static void setHasShowPrivacy(boolean showed) {
        try {
            String privacyConfig = Hawk.get("privacy_config");
            JSONObject object;
            if (TextUtils.isEmpty(privacyConfig)) {
                object = new JSONObject();
                object.put("id", 2);
            } else {
                object = JSONObject.parseObject(privacyConfig);
            }
            int id = object.getIntValue("id");
            object.put("show_id", id);
            Hawk.put("privacy_config", object.toJSONString());
            if (showed) {
                HttpGoRequest.post(HttpUrl.config2_submit, new EmptyHttpSubscriber<>(), "id", id);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0 for none, 3 for a system account (checked only when checkSystem is true), 1 for an
     * emotionalCounselor entry and 2 for a matchmaker entry, tested in that order. Lists are
     * comma-separated and compared exactly without trimming, so "a, b" does not match "b".
     */
    public static int isOfficialAccount(String account, boolean checkSystem) {
        if (TextUtils.isEmpty(account)) {
            return 0;
        }
        if (checkSystem) {
            if (isSystemAccount(account)) {
                return 3;
            }
        }
        String account1 = getString(Keys.emotionalCounselor, null);
        if (!TextUtils.isEmpty(account1)) {
            for (String s : account1.split(",")) {
                if (s.equals(account)) {
                    return 1;
                }
            }
        }
        String account2 = getString(Keys.matchmaker, null);
        if (!TextUtils.isEmpty(account2)) {
            for (String s : account2.split(",")) {
                if (s.equals(account)) {
                    return 2;
                }
            }
        }

        return 0;
    }

    /**
     * 官方号 topItem
     * 添加对话框 "ads"
     * 系统账号
     */
    public static boolean isSystemAccount(String account) {
        // For example, "100234" is a system account, while "1002345" and "200234" are not.
        if (TextUtils.isEmpty(account)) {
            return false;
        }

        if ("topItem".equals(account)) {
            return true;
        }

        else if ("ads".equals(account)) {
            return true;
        } else {
            //系统账号
            return account.length() == 6 && account.startsWith("1");
        }
    }

    public static int getVipWeekPrice() {
        // A gender of 1 reads the weekPriceMale key, and every other value reads the female key.
        // Both default to 0.
        if (UserHolder.get().getGender() == 1) {
            return getInt(Keys.weekPriceMale, 0);
        } else {
            return getInt(Keys.weekPriceFemale, 0);
        }
    }
}
