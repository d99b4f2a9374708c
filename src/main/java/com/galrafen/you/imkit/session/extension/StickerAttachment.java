/*
 * Sticker attachment holding a category and an item name. The parser builds it with nulls, and
 * fromJson fills both fields.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 贴图表情：贴图分类和分类里的贴图名。
 */
public class StickerAttachment extends CustomAttachment {

    private String category;
    private String item;

    public StickerAttachment(String category, String item) {
        super(CustomAttachmentType.Sticker);
        this.category = category;
        this.item = item;
    }

    public String getCategory() {
        return category;
    }

    public String getItem() {
        return item;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing keys read as null and stay null.
        category = data.getString("category");
        item = data.getString("item");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // These keys match parseData, so a packed attachment parses back unchanged.
        data.put("category", category);
        data.put("item", item);
        return data;
    }
}
