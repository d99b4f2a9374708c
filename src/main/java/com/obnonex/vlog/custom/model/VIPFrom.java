/*
 * Lists the places that lead a user to the membership prompt. Each place has an index, a subType
 * code, a readable label and a prompt type. getIndex falls back to the VIP badge entry's index for
 * places that have none. getTipContent turns the prompt type into the text to display.
 */
package com.obnonex.vlog.custom.model;

public enum VIPFrom {
    match_0000000(-1, 1, "超级配对", 10),
    like_me_1_000(4, 2, "查看心动-列表", 7),
    visit_1_00000(0, 4, "查看来访-列表", 3),
    exchange_wx_2(1, 7, "交换微信-他人主页", 4),
    revert_000000(-1, 14, "无限反悔", 11),
    lookVideo(-1, 16, "他人主页-查看视频", 8),
    exchange_wx_3(1, 17, "交换微信-消息面板", 4),
    vip_tag_00000(2, 8, "VIP标识-会员中心", 0),
    unlock_chat_2(-1, 10, "交换微信-解锁查看", 2),
    unlock_chat_3(-1, 11, "解锁消息-发送消息", 2),
    filter_000001(5, 18, "筛选", 9),
    zone_00000000(-1, 19, "专区畅览-老的全部", 5),
    super_like_00(0, 22, "超级喜欢", 6),
    hi_by_say_001(-1, 27, "说说sayHi-大列表", 2),
    hi_by_say_002(-1, 28, "说说sayHi-Ta的说说列表", 2),
    hi_by_say_004(-1, 30, "说说sayHi-说说详情", 2),
    bao_guang_001(-1, 31, "超级曝光-match-悬浮按钮", 0),
    bao_guang_002(-1, 32, "超级曝光-match-头像", 0),
    bao_guang_003(-1, 33, "超级曝光-我的", 0),
    bao_guang_004(-1, 44, "超级曝光-他人主页", 0),

    subscriber_01(-1, 34, "0元试用-消息列表底部", 0),
    subscriber_02(-1, 35, "0元试用-聊天窗口-悬浮按钮", 0),
    subscriber_03(-1, 36, "0元试用-我的", 0),
    subscriber_04(-1, 37, "0元试用-会员中心-退出弹窗", 0),

    adsClick(-1, 41, "活动点击", 0),

    homeGoTa(3, 42, "进入他人主页", 5),

    zoneCategory(-1, 43, "专区-分类点击", 1);

    // 弹窗内容 type
    // 1开通会员查看所有专区
    // 2开通会员无限畅聊
    // 3开通会员查看所有来访
    // 4开通会员与Ta交换微信
    // 5今天访问他人主页个数已用完
    // 6开通会员发送超级喜欢
    // 7开通会员查看所有喜欢我的人
    // 8开通会员查看Ta的形象视频
    // 9开通会员使用高级筛选功能
    // 10开通会员每天配对提升到50个
    // 11开通会员错过立马反悔

    VIPFrom(int index, int subType, String name, int tipContentType) {
        // Arguments arrive in the order index, subType, name, prompt type, which differs from the
        // order of the field declarations.
        this.subType = subType;
        this.name = name;
        this.index = index;
        this.tipContentType = tipContentType;
    }

    /**
     * Enum constants are shared, so setSubType changes this value for every caller for the rest of
     * the process.
     */
    private int subType;
    private String name;
    private int index;
    private int tipContentType;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getName() {
        return name;
    }

    /**
     * A negative index means none was given, so match_0000000, which has -1, returns the 2 held by
     * vip_tag_00000.
     */
    public int getIndex() {
        return index < 0 ? vip_tag_00000.index : index;
    }

    /**
     * Types 1 to 11 each map to one prompt, and type 5 adds a second line. Any other value returns
     * null, including the 0 used by the badge, exposure, trial and ad entries.
     */
    public String getTipContent() {
        return tipContentType == 1 ? "开通会员查看所有专区" :
                tipContentType == 2 ? "开通会员无限畅聊" :
                        tipContentType == 3 ? "开通会员查看所有来访" :
                                tipContentType == 4 ? "开通会员与Ta交换微信" :
                                        tipContentType == 5 ? "今天访问他人主页个数已用完\n开通SVIP取消限制" :
                                                tipContentType == 6 ? "开通会员发送超级喜欢" :
                                                        tipContentType == 7 ? "开通会员查看所有喜欢我的人" :
                                                                tipContentType == 8 ? "开通会员查看Ta的形象视频" :
                                                                        tipContentType == 9 ? "开通会员使用高级筛选功能" :
                                                                                tipContentType == 10 ? "开通会员每天配对提升到50个" :
                                                                                        tipContentType == 11 ? "开通会员错过立马反悔" : null;
    }
}
