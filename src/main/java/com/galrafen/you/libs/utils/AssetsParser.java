/*
 * Reads a text file from the app's assets and parses it with fastjson into a JSONObject or
 * JSONArray.
 */
package com.galrafen.you.libs.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 解析assets的json文件
 */
public class AssetsParser {
    public static JSONObject getJSONObject(Context context, String json){
        return JSONObject.parseObject(getString(context, json));
    }

    public static JSONArray getJSONArray(Context context, String json){
        return JSONArray.parseArray(getString(context, json));
    }

    /**
     * Lines are joined without their line breaks, which JSON tolerates because whitespace between
     * tokens is optional.
     */
    private static String getString(Context context, String json){
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // try-with-resources closes the reader and the asset stream under it even when reading
            // fails.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(json)))) {

                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // Any read failure, including a missing asset, yields null instead of an exception.
            return null;
        }
        return stringBuilder.toString();
    }
}
