package com.galrafen.you.libs.http.api;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 接口数据模型：由 JSONUtil 创建后调用 parse 填充。
 * Serializable, so models can be put into a Bundle or Intent extra.
 */
public interface IJson extends Serializable {

    /**
     * 从接口返回的 JSON 读取字段
     */
    void parse(JSONObject object);

}
