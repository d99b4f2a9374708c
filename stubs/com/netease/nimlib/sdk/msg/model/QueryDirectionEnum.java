// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.model;

/**
 * Direction of a history query from its anchor message.
 */
public enum QueryDirectionEnum {
    /** 查询比锚点更早的消息 */
    QUERY_OLD,
    /** 查询比锚点更新的消息 */
    QUERY_NEW
}
