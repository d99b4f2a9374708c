/*
 * Sets the chat toolbar's back icon: the dark variant when isDark is true, otherwise the light
 * one, and always shows navigation.
 */
package com.galrafen.you.imkit.session;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.ToolBarOptions;

public class ImToolBarOptions extends ToolBarOptions {

    public ImToolBarOptions(boolean isDark) {
        navigateId = isDark ? R.drawable.sy_w_icon_back_dark : R.drawable.sy_w_icon_back_light;
        isNeedNavigate = true;
    }

}
