/*
 * Shared string keys for stored settings and user profile fields, grouped by topic. A constant's
 * name and its string value often differ, and only the value is passed on when a key is used, so
 * look data up by the value. For example, USER_COVER is the string "video" and USER_INDUSTRY is
 * "trade".
 */
package com.galrafen.you.libs.custom;

public interface StorageConstants {

    // 首次引导标识
    String IS_FIRST = "IS_FIRST";
    /**
     * Each value is a distinct key, so each of these first-run flags is kept and cleared
     * independently of IS_FIRST.
     */
    String IS_FIRST_2 = "IS_FIRST_2";
    String IS_FIRST_3 = "IS_FIRST_3";

    // keys
    String ACCOUNT = "uid";
    String TOKEN = "token";

    String USER = "USER";
    String USER_COVER = "video";
    String USER_BASIC_VIP = "base_vip";
    /**
     * The two VIP flags use different values, base_vip and the bare vip; reading one never yields
     * the other.
     */
    String USER_SUPER_VIP = "vip";
    String USER_VIP_TIME = "end_day";
    String USER_ALBUM = "pic";

    String USER_NICKNAME = "nickname";
    /**
     * is_auth here and is_real_auth for USER_IS_REAL_PERSON differ by one word and name separate
     * fields, so swapping them reads the wrong flag.
     */
    String USER_IS_REAL_NAME = "is_auth";
    String USER_IS_REAL_NAME_STATUS = "is_real_name_status";
    String USER_IS_REAL_PERSON = "is_real_auth";
    String USER_HOME_PROVINCE = "home_province";
    String USER_HOME_CITY = "home_city";
    String USER_CONSTELLATION = "constellation";
    String USER_LIKE_XZ = "like_constellation";
    String USER_GENDER = "gender";
    String USER_MARRY = "marital_status";
    String USER_EDUCATION = "education";
    String USER_WX = "wx";

    // 婚恋信息
    String USER_HOW_LONG_MARRIED = "how_long_marry";
    String USER_HOUSE_CAR = "house_car";
    String USER_CITY = "city";
    String USER_AGE = "age";
    String USER_JOB = "job";
    String USER_SCHOOL = "school";
    String USER_PROVINCE = "province";
    String USER_Birthday = "birthday";

    // 头像
    String USER_HEAD_URL = "head_url";
    String USER_HEAD_URL_STATUS = "head_url_status";
    String USER_HEAD_HAS = "has_head";

    // 情缘个人信息
    String USER_INTRODUCTION = "about_me";      // 自我介绍
    String USER_HOBBY = "hobbies";              // 兴趣爱好
    String USER_INCOME = "income";
    String USER_HEIGHT = "height";               // 身高
    String USER_WEIGHT = "weight";               // 体重
    String USER_INDUSTRY = "trade";

    // 认证
    String USER_IS_EDUCATION_AUTH_JSON = "userEducationCerificatioin";

    // 用户说
    String USER_SAY_TYPES = "USER_SAY_TYPES_";

    String IS_SVIP_SUBSCRIBER = "isSubscriberMonth";
    String IS_SVIP_TRY = "is_free_subscribe";
    /**
     * The _2 and _3 suffixes make separate keys, so closing one trial prompt leaves the other's
     * flag untouched.
     */
    String IS_SVIP_TRY_CLOSED_2 = "is_svip_try_closed_2";
    String IS_SVIP_TRY_CLOSED_3 = "is_svip_try_closed_3";

    // 会员 / 购买选择后 标示记录
    String USER_VIP_WAY_CHOOSE = "USER_VIP_WAY_CHOOSE";

    // 提示首页用户卡
    String GUIDE_USER_CARD_TIP = "GUIDE_USER_CARD_TIP_420";
    String GUIDE_HEART_BEAT_TIP = "GUIDE_HEART_BEAT_TIP_290";
    String HELLO_LIST = "helloList";

    // tab
    String PREFECTURE_TAB = "PREFECTURE_TAB";

    String GPS_LONGITUDE = "gps_longitude";
    String GPS_LATITUDE = "gps_latitude";
    String LOCATION = "gps_location";

    String USER_IS_NEW_SIGN = "is_sign";                   // 今日是否签到

    String USER_VISIT_COUNT = "visit_count";                          // 亲觅页面的蹦迪红点数值
    /**
     * The value is spelled fens_count and does not follow the constant name, so lookups must use
     * this exact string.
     */
    String USER_FANS_COUNT = "fens_count";                            // 粉丝数
    String USER_STAR_COUNT = "star_count";                            // 关注数
    String USER_ALBUM_COUNT = "pic_count";                            // 照片数量

    String USER_MATCHMAKER_RECOMMEND = "recommend_count"; // 媒婆推荐数量
    String USER_MATCHMAKER_RECOMMEND_END = "recommend_end"; // 情缘推荐信息

    String USER_WANT_AGE = "want_age";                            // 择偶年龄
    String USER_WANT_PROVINCE = "want_province";                  // 择偶所在省
    String USER_WANT_CITY = "want_city";                          // 择偶所在市
    String USER_WANT_EDUCATION = "want_education";                // 择偶学历
    String USER_WANT_INCOME = "want_income";                      // 择偶收入

    // 注销
    String cancellationAsk = "cancellation_ask";

    String PRIVACY_CONFIG = "privacy_config";                    // 隐私
}
