/*
 * Reads and writes the {type, data} envelope of custom messages. parse builds a default attachment
 * for the type number, then lets fromJson fill it from data. packData builds the same envelope and
 * is what CustomAttachment.toJson and SnapChatAttachment.toJson call, so both directions share the
 * two keys.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.galrafen.you.imkit.session.model.WxExchangeVo;

/**
 * 自定义消息附件解析：{"type": N, "data": {...}}，N 见 CustomAttachmentType。
 * Unknown types and unreadable text give null.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // A missing type reads as 0, which matches no case and gives null.
            int type = object.getIntValue(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case CustomAttachmentType.Guess:
                    // The constructor's random pick is replaced by fromJson when data is present.
                    attachment = new GuessAttachment();
                    break;
                case CustomAttachmentType.SnapChat:
                    // Returned at once: SnapChatAttachment is a FileAttachment, not a
                    // CustomAttachment, and it reads data in its own constructor.
                    return new SnapChatAttachment(data);
                case CustomAttachmentType.Sticker:
                    attachment = new StickerAttachment(null, null);
                    break;
                case CustomAttachmentType.UserTip:
                    attachment = new UserTipAttachment();
                    break;
                case CustomAttachmentType.LocalTip:
                    attachment = new LocalTipAttachment();
                    break;
                case CustomAttachmentType.WxExchange:
                    attachment = new WxExchangeAttachment(new WxExchangeVo());
                    break;
                case CustomAttachmentType.SuperLike:
                    attachment = new SuperLikeAttachment();
                    break;
                case CustomAttachmentType.FirstBlood:
                    attachment = new FirstBloodAttachment();
                    break;
                case CustomAttachmentType.HiBySay:
                    attachment = new HiBySayAttachment();
                    break;
                case CustomAttachmentType.Jump:
                    attachment = new JumpAttachment();
                    break;
                case CustomAttachmentType.Shoot:
                    attachment = new ShootAttachment();
                    break;
                default:
                    break;
            }
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
        }
        // An exception thrown inside fromJson still returns the attachment already created, with
        // whatever fields were read before the throw.
        return attachment;
    }

    /**
     * Null data leaves out the data key. For example, packData(13, {"content":"hi"}) gives
     * {"type":13,"data":{"content":"hi"}}, while packData(15, null) gives {"type":15}.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
