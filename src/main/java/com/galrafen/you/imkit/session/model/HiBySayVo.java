/*
 * Holds a greeting text plus the id, image and text of an attached post, read by parse either from
 * a nested "say" object or from flat sayId, sayImage and sayContent keys.
 */
package com.galrafen.you.imkit.session.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class HiBySayVo implements IJson {

    private String content;
    private int sayId;
    private String sayImage;
    private String sayContent;

    public String getContent() {
        return content;
    }

    public int getSayId() {
        return sayId;
    }

    public String getSayImage() {
        return sayImage;
    }

    public String getSayContent() {
        return sayContent;
    }

    @Override
    public void parse(JSONObject json) {
        content = json.getString("content");
        sayImage = null;
        sayContent = null;
        // The nested object wins; the flat keys are read only when "say" is absent, and each one
        // only if it is present.
        if (json.containsKey("say")) {
            JSONObject object = json.getJSONObject("say");
            sayId = object.getIntValue("id");
            sayImage = object.getString("image");
            sayContent = object.getString("content");
        } else {
            if (json.containsKey("sayId")) {
                sayId = json.getIntValue("sayId");
            }
            if (json.containsKey("sayImage")) {
                sayImage = json.getString("sayImage");
            }
            if (json.containsKey("sayContent")) {
                sayContent = json.getString("sayContent");
            }
        }
        if (!TextUtils.isEmpty(sayContent)) {
            // The pattern matches a literal backslash followed by n, so text that carries the two
            // characters \n gets real line breaks.
            sayContent = sayContent.replaceAll("\\\\n", "\n");
        }
    }
}
