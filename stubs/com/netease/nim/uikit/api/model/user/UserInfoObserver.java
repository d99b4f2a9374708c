// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.api.model.user;

import java.util.List;

public interface UserInfoObserver {

    void onUserInfoChanged(List<String> accounts);
}
