/*
 * Answers the UI kit's profile lookups from MessageUserCache; for an unknown account it returns
 * null while starting a server fetch whose result arrives later through the cache's change
 * notification.
 */
package com.galrafen.you.imkit.cache;

import android.text.TextUtils;

import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.galrafen.you.imkit.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageUserInfoProvider implements IUserInfoProvider<MessageUserVo> {

	@Override
	public MessageUserVo getUserInfo(String account) {
		if (TextUtils.isEmpty(account)) {
			return null;
		}
		MessageUserVo userInfo = MessageUserCache.get().getUserInfo(account);
		if (userInfo == null) {
			// System accounts are never fetched, so they resolve only if they are already cached.
			if (SessionHelper.isSystemAccount(account)) {// 系统消息跳过
				return null;
			}
			MessageUserCache.get().getUserInfoFromRemote(account);
		}
		return userInfo;
	}

	@Override
	public List<MessageUserVo> getUserInfo(List<String> accounts) {
		List<MessageUserVo> userInfoList = new ArrayList<>();
		MessageUserVo userInfo;
		for (String account : accounts) {
			userInfo = this.getUserInfo(account);
			if (userInfo != null) {
				userInfoList.add(userInfo);
			}
		}
		return userInfoList;
	}
}
