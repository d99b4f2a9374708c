/*
 * Relative endpoint paths for the HTTP layer, written without a leading slash. Most begin with a
 * v1 or v2 version segment, but several do not, such as super_like, love_story, dating/test,
 * order/alipay and privacy_agreement, so a path cannot be assumed to follow the versioned pattern.
 * Some paths end in a numeric suffix, so neighbouring paths for the same feature can carry
 * different suffixes.
 */
package com.galrafen.you.libs.custom;

public interface HttpUrl {
    String locationList = "v2/public/get_location";
    String smsKey = "v1/public/sms_key";
    String login1 = "v2/public/miao_yan";
    String login2 = "v2/public/login";
    String sendCode = "v1/sms/sms_login";

    String basicUser7c = "v2/user/reg_user_info73";
    String basicUser7d = "v2/user/reg_user_info74";
    String basicUser_m = "v2/user/reg_user_info4_m";
    String authName = "v2/user/certification";
    String authNameInfo = "v1/user/certification_info";
    String verifyAlbum = "v2/public/verify_pic";
    String headSubmit = "v2/public/head_check5";
    String realPersonAuthSubmit = "v2/public/real_head_verify5";
    String coverSubmit = "v2/public/upload_video";
    String albumList = "v2/user/get_pic_list";

    String albumSubmit = "v2/public/upload_pic";
    String albumDelete = "v2/public/del_pic";
    String sayDel = "v1/daily/del_daily";
    String refreshUser = "v2/user/mine_user_info3";
    String updateUser = "v2/user/edit_user_info2";
    String previewUser = "v2/user/preview4";
    String joinArea = "v2/user/join_area";

    String eduCertification = "user/education_certification";
    String intoVipPage = "v2/pay2/join";
    String homeList = "v2/home/home_index2";
    String storyList = "v2/love_story/list";
    String sayList = "v2/daily/daily_list6";

    //vip
    String vipAuthData = "v2/pay4/base_vip_info2";
    String orderWayPayWx = "v2/pay4/wx_create_order4";
    String orderWayPayZf = "v2/pay4/alipay_create_order4";

    String payOrderSubscriberCancel = "v2/pay4/alipay_unsign4";
    /**
     * This path has no version segment, unlike the other payment paths around it.
     */
    String payOrderVipTry = "order/alipay/sign";
    String canWxExchange = "v2/user/is_change_wx";
    String sVipPriceList = "v2/pay4/goods_list_subscribe4";

    //友友喜欢你
    String helloList = "v1/public/get_all_hello";
    String autoLikeSubmit = "v2/user/star_hello";
    String autoLikeList = "v2/user/get_star_hello_user";

    //面友
    String matchList = "v2/home/home_mate";
    String matchLike = "v2/home/look_match_user2";

    String otherUser = "v2/user/other_user_info2";
    String otherUserCan = "v2/user/user_to_other_record";

    String attention = "v2/user/user_star";
    /**
     * This path has no version segment, unlike the neighbouring attention path.
     */
    String superLike = "super_like/send";

    String faceMatch = "v2/home/face_mate";
    String faceMatchClick = "v2/user/click_face_mate";

    String feedback = "v1/user/feedback";
    String report = "v1/user/forbid";
    String fansList = "v2/user/star_list2";

    String fansRead = "v2/user/set_grade_read3";
    String likeEachOtherList = "v2/user/get_like_list";
    String likeEachOtherRead = "v2/user/set_like_read";
    String visitList = "v2/user/visit_list2";
    String visitRead = "v2/user/set_visit_read3";
    String exposureUse = "v2/user/use_recommend";

    String sayCreate = "v2/daily/create_daily2";
    String sayCommentList = "v2/daily/daily_rated_list";
    String sayDetail = "v2/daily/info";
    String sayLikeList = "v2/daily/daily_praise_list";
    String sayPraiseList = "v2/daily/daily_reply_praise_list";

    String sayPraise = "v2/daily/praise";
    String sayToRated = "v2/daily/rated";

    String adsList = "v2/home/get_event";
    String adsListLook = "v2/user/look_event";

    String black = "v1/user/de_friend";
    String blackDelete = "v1/user/be_friend";
    String firstBlood = "v2/user/ice";

    /**
     * Configs.get() requests this path and caches its "configs" and "privacy_config" objects.
     */
    String config = "v1/public/configs";
    String storySubmit = "love_story/submit";
    String storyDetail = "love_story/detail";
    String storyDetailList = "love_story/rated_list";
    String storyDetailReply = "v2/love_story/rated";
    String blackList = "v2/user/my_blak_list";

    String friendTest = "dating/test/is_pop";
    String friendTestJump = "v2/user/dating_test_skip";
    String task = "v2/user/mission_control";
    String cancellationAsk = "v2/user/get_questionnaire";

    //漂流瓶
    String bottleList = "v2/sad/sad_list";
    String bottleThrow = "v2/sad/lose_sad";
    String bottlePick = "v2/sad/pick_sad";
    String bottleLeftCount = "v2/sad/sad_count";

    String editWant = "v2/user/edit_user_wish_info";
    String allRead = "v2/user/all_read";
    String sayType = "v2/daily/user_daily_type2";
    String cancellationAskSubmit = "v2/user/answer_questionnaire";
    String daySign = "v1/user/user_check";

    String cancellationUser = "v1/user/remove_account";
    String friendTestSubmit = "dating/test/submit";

    //好友聊天
    String getMsgUserInfo = "v2/user/get_msg_info2";
    String getMsgUserSayInfo = "v2/daily/daily_msg";

    String systemTotalUnreadCount = "v2/user/get_unread_count";
    String sendDailyMsd = "v2/user/send_daily_msg2";

    String appUpdate = "v2/public/renew";
    String userSign = "v2/user/user_sign4";

    String dailyContent = "v2/user/get_daily_content2";

    String messageUserDelete = "v2/user/get_black_list";

    //地区
    String prefectureCategory = "v2/home/get_area_config2";
    String prefectureList = "v2/home/get_area_list2";


    //漂流瓶
    String bottleDetail = "v2/sad/info";
    String bottleMessageList = "v2/sad/sad_msg_list";
    String bottleDetailAnswer = "v2/sad/rated_list";
    String bottleAnswer = "v2/sad/rated";
    String bottleAlike = "v2/sad/praise";
    String bottleDelete = "v2/sad/del_sad";
    String bottleAlikeList = "v2/sad/praise_list";

    String exposurePriceList = "v2/pay2/goods_list";


    /**
     * Configs.setHasShowPrivacy posts to this path with the privacy entry's id, and only when the
     * notice was actually shown.
     */
    String config2_submit = "privacy_agreement/report";
}
