/*
 * Models a question with options parsed from JSON. Each inner Item shares the enclosing question's
 * single flag and options list. In single mode, Item.setChecked clears one previously checked item
 * and returns its index so the caller can refresh it.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

import java.util.ArrayList;
import java.util.List;

public class AskVo implements IJson {
    private int id;
    private String question;
    private boolean single;
    private List<Item> options;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isSingle() {
        return single;
    }

    public List<Item> getOptions() {
        return options;
    }

    @Override
    public void parse(JSONObject object) {
        this.id = object.getIntValue("id");
        this.question = object.getString("question");
        // Only type 2 makes the question multi-choice; any other value, including a missing type
        // read as 0, makes it single.
        this.single = object.getIntValue("type") != 2;
        // The list is rebuilt on each parse, which drops any checked state from an earlier parse.
        options = new ArrayList<>();
        JSONArray array = object.getJSONArray("option");
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = array.getJSONObject(i);
            options.add(new Item(obj.getIntValue("id"), obj.getString("name")));
        }
    }

    /**
     * Non-static, so each Item can read isSingle and options of the AskVo that built it.
     */
    public class Item {
        private int id;
        private String name;
        private boolean checked = false;

        public Item(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Example: with options A, B, C and B checked, checking C in single mode unchecks B and
         * returns 1. Unchecking, multi-choice mode, or having no other checked item returns -1.
         * Items are told apart by id, so the item itself is skipped.
         */
        public int setChecked(boolean checked) {
            if (checked && isSingle()) {
                for (int i = 0; i < options.size(); i++) {
                    Item item = options.get(i);
                    if ((id != item.id) && item.isChecked()) {
                        item.setChecked(false);
                        this.checked = checked;
                        return i;
                    }
                }
            }
            this.checked = checked;
            return -1;
        }

    }
}
