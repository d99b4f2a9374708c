// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.api.model.robot;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Chat robots; null = the account is not a robot.
 */
public interface RobotInfoProvider {

    UserInfo getRobotByAccount(String account);
}
