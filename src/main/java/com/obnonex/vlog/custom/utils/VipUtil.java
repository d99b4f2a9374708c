/*
 * Opens VIP-related screens and holds the table of VIP benefit rows. Each navigation helper first
 * reports a page code and the source's sub-type through intoPage. It then puts the VIPFrom, and a
 * tip when there is one, into a Bundle and opens an activity through JumpUtil. sVip picks between
 * the SVIP center and the auth flow from the user's VIP flags, and the auth flow picks its
 * activity by gender. getVipList rewrites icon and size columns of one shared static table in
 * place, and getMoneyText formats amounts stored in hundredths.
 */
package com.obnonex.vlog.custom.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.me.activity.ExposureActivity;
import com.obnonex.vlog.me.activity.VIPAuthActivity;
import com.obnonex.vlog.me.activity.VIPAuthActivity2;
import com.obnonex.vlog.me.activity.VIPCenterActivity;
import com.obnonex.vlog.me.activity.VIPTryActivity;

public class VipUtil {

    /**
     * Each row is indexed 0 to 6: two drawable ids (0 where none), a title, a subtitle, a flag and
     * two dimension ids. Rows 0 to 5 start with no drawable in column 1 and false in column 4.
     * getVipList fills columns 1 and 6 for those rows, so read the table through that method.
     */
    private static Object[][] vipCenter = new Object[][]{
            {0, 0, "无限畅聊", "聊天不受限制", false, R.dimen.x80, 0},
            {0, 0, "专区畅览", "更多优质用户", false, R.dimen.x80, 0},
            {0, 0, "查看来访", "看看谁看过我", false, R.dimen.x80, 0},
            {0, 0, "查看消息", "查看消息内容", false, R.dimen.x80, 0},
            {0, 0, "超级配对", "每天配对50个", false, R.dimen.x80, 0},
            {0, 0, "无限反悔", "错过立马反悔", false, R.dimen.x80, 0},
            {0, R.drawable.me_icon_vip_right_video_2, "查看视频", "查看形象视频", true, R.dimen.x80, R.dimen.x87},
            {0, R.drawable.me_icon_vip_right_top_2, "优先推荐", "获得更多缘分", true, R.dimen.x80, R.dimen.x87},
            {R.drawable.me_icon_vip_right_super_like, R.drawable.me_icon_vip_right_super_like_2, "超级喜欢", "占据对方主页", true, R.dimen.x80, R.dimen.x87},
            {R.drawable.me_icon_vip_right_wx, R.drawable.me_icon_vip_right_wx_2, "交换微信", "无限交换微信", true, R.dimen.x80, R.dimen.x87},
            {R.drawable.me_icon_vip_right_svip, R.drawable.me_icon_vip_right_svip_2, "SVIP标识", "专属尊贵标志", true, R.dimen.x80, R.dimen.x87},
            {R.drawable.me_icon_vip_right_user_card, R.drawable.me_icon_vip_right_user_card_2, "查看主页", "查看用户主页", true, R.dimen.x80, R.dimen.x87},
            {R.drawable.me_icon_vip_right_star, R.drawable.me_icon_vip_right_star_2, "查看心动", "看看谁喜欢我", true, R.dimen.x80, R.dimen.x87},
            {R.drawable.me_icon_vip_right_super_filter, R.drawable.me_icon_vip_right_super_filter_2, "超级筛选", "精准筛选用户", true, R.dimen.x80, R.dimen.x87},
    };

    public static int getVipListSize() {
        return vipCenter.length;
    }

    /**
     * Rewrites columns 1 and 6 of rows 0 to 5 and returns the same shared array, not a copy. Type
     * 2 selects the _3 icons with x87; any other value restores the _2 icons with x80. Because
     * every caller holds the same array, the most recent call decides what all of them see.
     */
    public static Object[][] getVipList(int type) {
        if (type == 2) {
            vipCenter[0][1] = R.drawable.me_icon_vip_right_chat_3;
            vipCenter[0][6] = R.dimen.x87;
            vipCenter[1][1] = R.drawable.me_icon_vip_right_prefecture_3;
            vipCenter[1][6] = R.dimen.x87;
            vipCenter[2][1] = R.drawable.me_icon_vip_right_visit_3;
            vipCenter[2][6] = R.dimen.x87;
            vipCenter[3][1] = R.drawable.me_icon_vip_right_say_hi_3;
            vipCenter[3][6] = R.dimen.x87;
            vipCenter[4][1] = R.drawable.me_icon_vip_right_match_3;
            vipCenter[4][6] = R.dimen.x87;
            vipCenter[5][1] = R.drawable.me_icon_vip_right_revert_3;
            vipCenter[5][6] = R.dimen.x87;
        } else {
            vipCenter[0][1] = R.drawable.me_icon_vip_right_chat_2;
            vipCenter[0][6] = R.dimen.x80;
            vipCenter[1][1] = R.drawable.me_icon_vip_right_prefecture_2;
            vipCenter[1][6] = R.dimen.x80;
            vipCenter[2][1] = R.drawable.me_icon_vip_right_visit_2;
            vipCenter[2][6] = R.dimen.x80;
            vipCenter[3][1] = R.drawable.me_icon_vip_right_say_hi_2;
            vipCenter[3][6] = R.dimen.x80;
            vipCenter[4][1] = R.drawable.me_icon_vip_right_match_2;
            vipCenter[4][6] = R.dimen.x80;
            vipCenter[5][1] = R.drawable.me_icon_vip_right_revert_2;
            vipCenter[5][6] = R.dimen.x80;
        }
        return vipCenter;
    }

    public static void sVip(VIPFrom from) {
        // A source other than vip_tag_00000 first resets the "vip" value of an SVIP user to 0 and
        // broadcasts a PaySuccessEvent.
        if (from != VIPFrom.vip_tag_00000) {
            if (UserHolder.get().isSVip()) {
                UserHolder.get().setValue("vip", 0);
                Dispatcher.getInstance().postMsg(new PaySuccessEvent(true, false));
            }
        }
        // A source other than vip_tag_00000 whose user has neither SVIP nor BVIP goes to the auth
        // flow; vip_tag_00000 always reaches the SVIP center.
        if (from != VIPFrom.vip_tag_00000 && !UserHolder.get().isSVip() && !UserHolder.get().isBVip()) {
            VipUtil.auth(from);
            return;
        }
        String tip = from.getTipContent();
        if (TextUtils.isEmpty(tip)) {
            intoSVIP(from, null);
        } else {
            intoSVIP(from, tip);
        }
    }

    private static void intoSVIP(VIPFrom from, String tip) {
        VipUtil.intoPage(2, from.getSubType());
        Bundle data = new Bundle();
        data.putSerializable("from", from);
        if (!TextUtils.isEmpty(tip)) {
            data.putSerializable("TIP", tip);
        }
        JumpUtil.enter(VIPCenterActivity.class, data);
    }

    public static void auth(VIPFrom from) {
        String tip = null;
        // vip_tag_00000 never gets a tip, whatever its getTipContent returns.
        if (from != VIPFrom.vip_tag_00000) {
            tip = from.getTipContent();
        }
        if (!TextUtils.isEmpty(tip)) {
            intoAuth(from, tip);
        } else {
            intoAuth(from, null);
        }
    }

    private static void intoAuth(VIPFrom from, String tip) {
        VipUtil.intoPage(3, from.getSubType());
        Bundle data = new Bundle();
        data.putSerializable("from", from);
        if (!TextUtils.isEmpty(tip)) {
            data.putSerializable("TIP", tip);
        }
        // Gender 1 opens VIPAuthActivity; any other value opens VIPAuthActivity2.
        if (UserHolder.get().getGender() == 1) {
            JumpUtil.enter(VIPAuthActivity.class, data);
        } else {
            JumpUtil.enter(VIPAuthActivity2.class, data);
        }
    }

    public static void vipTry(VIPFrom from) {
        VipUtil.intoPage(5, from.getSubType());
        Bundle data = new Bundle();
        data.putSerializable("from", from);
        JumpUtil.enter(VIPTryActivity.class, data);
    }

    public static void exposure(VIPFrom from) {
        VipUtil.intoPage(4, from.getSubType());
        Bundle data = new Bundle();
        data.putSerializable("from", from);
        JumpUtil.enter(ExposureActivity.class, data);
    }

    /**
     * Sends the page code (2 SVIP center, 3 auth, 4 exposure, 5 try) and the sub-type to
     * v2/pay2/join. Nothing reads the response.
     */
    private static void intoPage(int type, int type2) {
        HttpRequest.post("v2/pay2/join", new EmptyHttpSubscriber(), new Object[]{
                "type", type, "type2", type2
        });
    }

    /**
     * Splits hundredths into yuan and fen and drops the decimals when fen is 0. For example, 1250
     * gives "¥ 12.50", 1205 gives "¥ 12.05" through the zero-padding branch, and 1200 gives "¥
     * 12". Zero or negative amounts give an empty string.
     */
    public static String getMoneyText(int money) {
        if (money <= 0) {
            return "";
        }
        String moneyText = "¥ ";
        long yuan = money / 100;
        moneyText += yuan;
        int fen = money % 100;
        if (fen >= 10) {
            moneyText += "." + fen;
        } else if (fen > 0) {
            moneyText += ".0" + fen;
        }

        return moneyText;
    }
}
