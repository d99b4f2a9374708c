package com.galrafen.you.libs.http.api;

/**
 * 接口返回的统一外层结构，由 HttpSubscriber 解析
 */
public class ResultInfo {

    /**
     * 错误码，0 为成功
     */
    public int code;

    public boolean isSuccess;

    /**
     * 提示信息
     */
    public String msg;

    /**
     * 返回结果（JSONObject / JSONArray / 基本类型）
     */
    public Object items;

    /**
     * 服务器时间
     */
    public String timestamp;

}
