// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which holder shows a message: text and tip messages by type, others by the class of their
 * attachment (or its nearest registered superclass).
 */
public class MsgViewHolderFactory {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new LinkedHashMap<>();

    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;

    static {
        // Only three attachment types are registered in this stub, and video goes to the picture
        // holder, unlike the NIM UI kit, which registers more types (location, file and
        // notification among them) and gives video its own holder.
        register(ImageAttachment.class, MsgViewHolderPicture.class);
        register(VideoAttachment.class, MsgViewHolderPicture.class);
        register(AudioAttachment.class, MsgViewHolderAudio.class);
    }

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.text) {
            return MsgViewHolderText.class;
        }
        if (message.getMsgType() == MsgTypeEnum.tip) {
            return tipMsgViewHolder == null ? MsgViewHolderUnknown.class : tipMsgViewHolder;
        }
        Class<? extends MsgViewHolderBase> viewHolder = null;
        if (message.getAttachment() != null) {
            Class<?> clazz = message.getAttachment().getClass();
            while (viewHolder == null && clazz != null) {
                viewHolder = viewHolders.get(clazz);
                clazz = clazz.getSuperclass();
            }
        }
        return viewHolder == null ? MsgViewHolderUnknown.class : viewHolder;
    }

    /**
     * Every holder class a message can get, each once.
     */
    public static List<Class<? extends MsgViewHolderBase>> getAllViewHolders() {
        List<Class<? extends MsgViewHolderBase>> list = new ArrayList<>();
        list.add(MsgViewHolderText.class);
        list.add(MsgViewHolderUnknown.class);
        if (tipMsgViewHolder != null && !list.contains(tipMsgViewHolder)) {
            list.add(tipMsgViewHolder);
        }
        for (Class<? extends MsgViewHolderBase> clazz : viewHolders.values()) {
            if (!list.contains(clazz)) {
                list.add(clazz);
            }
        }
        return list;
    }
}
