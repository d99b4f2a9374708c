/*
 * Holds one node of a place tree, a name plus optional child nodes, filled from a fastjson
 * JSONObject by parse, which calls itself for each entry of the "children" array.
 */
package com.galrafen.you.libs.widget.wheel.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市（city.json 的一项）：名称与下级列表
 * <pre>[{"name":"广东","children":[{"name":"广州"},{"name":"深圳"}]}]</pre>
 */
public class City {
    private String name;
    private List<City> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 下级列表，没有时为 null
     */
    public List<City> getChildren() {
        return children;
    }

    public void parse(JSONObject json) {
        this.name = json.getString("name");
        JSONArray array = json.getJSONArray("children");
        // Without a "children" array the list stays null rather than empty.
        if (array != null) {
            this.children = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                City city = new City();
                city.parse(array.getJSONObject(i));
                this.children.add(city);
            }
        }
    }
}
