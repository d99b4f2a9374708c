// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk;

public class ResponseCode {
    /** 操作成功 */
    public static final int RES_SUCCESS = 200;
    /** 本地操作异常 */
    public static final int RES_EXCEPTION = 1000;
}
