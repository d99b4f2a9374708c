/*
 * Fixed session ids as numeric strings, plus display names paired with the first seven ids by the
 * _Name suffix.
 */
package com.galrafen.you.libs.custom;

public interface SessionIdConfig {
    String S100000 = "100000";
    String S100001 = "100001";
    String S100002 = "100002";
    String S100003 = "100003";
    String S100004 = "100004";
    String S100005 = "100005";
    String S100006 = "100006";
    String S100007 = "100007";
    String S100008 = "100008";
    String S100009 = "100009";
    String S100010 = "100010";
    /**
     * These two ids are words rather than numbers, and S100007 to S100010 have no paired name
     * here.
     */
    String topItem = "topItem";
    String adsItem = "ads";

    String S100000_Name = "系统消息";
    String S100001_Name = "互动消息";
    String S100002_Name = "客服小助手";
    String S100003_Name = "粉丝";
    String S100004_Name = "动态";
    String S100005_Name = "点赞评论";
    String S100006_Name = "心动配对";
}
