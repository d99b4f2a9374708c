// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.common.activity;

import java.io.Serializable;

/**
 * Toolbar set-up of a kit screen; carried inside SessionCustomization, so it is Serializable.
 */
public class ToolBarOptions implements Serializable {

    /**
     * 返回按钮图标
     */
    public int navigateId;

    /**
     * 是否显示返回按钮
     */
    public boolean isNeedNavigate = true;
}
