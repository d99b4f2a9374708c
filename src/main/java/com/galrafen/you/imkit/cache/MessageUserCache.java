/*
 * Keeps chat user profiles in an in-memory map keyed by account, backed by an encrypted SQLite
 * table through MessageUserDao and refreshed from the "v2/user/get_msg_info2" HTTP endpoint. init
 * must run first, because it creates the DAO that buildCache, saving and logout rely on. Profiles
 * come from the database or the server and pass through addOrUpdateUsers into the map, optionally
 * to disk, and then to a UI kit change notification. A second map marks accounts with a request in
 * flight so that repeated lookups do not send duplicate requests. Once registerObservers(true) is
 * called, IM SDK user-info events trigger a refetch.
 */
package com.galrafen.you.imkit.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MessageUserCache {

	private static MessageUserCache instance;

	private MessageUserDao userDao;
	/**
	 * Profiles whose version is below this value count as stale: buildCache batches them for a
	 * refetch, and getUserInfo forces a refetch when they are read.
	 */
	private final int thisVersion = 5;

	/**
	 * Lazy singleton using double-checked locking on the class object.
	 */
	public static MessageUserCache get() {
		if (instance == null) {
			synchronized (MessageUserCache.class) {
				if (instance == null) {
					instance = new MessageUserCache();
				}
			}
		}
		return instance;
	}

	/**
	 * Creates the DAO before seeding the map; the seeded users are neither written to disk nor
	 * announced to the UI kit.
	 */
	public void init(Context context, List<MessageUserVo> users) {
		this.userDao = new MessageUserDao(context);
		this.addOrUpdateUsers(users, false, false);
	}

	/**
	 * 完成数据库缓存用户数据
	 */
	public void buildCache() {
		// findAll returns null for an empty table; addOrUpdateUsers and the guard below both
		// accept null.
		List<MessageUserVo> users = this.userDao.findAll();
		this.addOrUpdateUsers(users, false, false);
		if (users != null && users.size() > 0) {
			List<String> userIds = null;
			for (MessageUserVo user : users) {
				// For example, a stored profile with version 3 is collected for refetch, while one
				// with version 5 is left as is.
				if (user.getVersion() < thisVersion) {// 不是最新版本
					if (userIds == null) {
						userIds = new ArrayList<>();
					}
					userIds.add(user.getAccount());
				}
			}
			// userIds stays null when every stored profile is current, and the list overload then
			// sends nothing.
			this.getUserInfoFromRemote(userIds);
		}
	}

	/**
	 * Unknown accounts count as not illegal; for known ones, MessageUserVo's status check decides.
	 */
	public boolean isIllegal(String userId) {
		if (!account2UserMap.containsKey(userId)) {
			return false;
		}
		return account2UserMap.get(userId).isIllegal();
	}

	public void getUserInfoFromRemote(String uid) {
		this.getUserInfoFromRemote(uid, false);
	}

	/**
	 * With update true, the in-flight check is skipped and the account is not marked, so a forced
	 * refetch always goes out; both callbacks still remove any mark.
	 */
	public void getUserInfoFromRemote(String uid, boolean update) {
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		//系统消息跳过
		if (SessionHelper.isSystemAccount(uid)) {
			return;
		}
		// inRequest(uid, true) both tests and marks the account, so a second call made before the
		// response returns early.
		if (!update && this.inRequest(uid, true)) {
			return;
		}
		HttpRequest.get("v2/user/get_msg_info2", new HttpSubscriber<JSONArray>() {
			@Override
			protected void onSuccess(JSONArray data, String msg) {
				inRequest(uid, false);
				// Server results replace the map entries, are persisted, and are announced to the
				// UI kit.
				addOrUpdateUsers(JSONUtil.getList(data, MessageUserVo.class), true, true);
			}

			@Override
			protected void onFailure(int code, String msg) {
				inRequest(uid, false);
			}
		}, "uid", uid);
	}

	/**
	 * Builds one comma-separated uid parameter, skipping empty, system and in-flight accounts; for
	 * example, ["a", "", "b"] with "b" in flight sends "a", and nothing is sent if no account
	 * remains.
	 */
	public void getUserInfoFromRemote(List<String> userIds) {
		if (userIds != null && userIds.size() > 0) {
			String uids = "";
			for (String uid : userIds) {
				if (TextUtils.isEmpty(uid)) {
					continue;
				}
				//系统消息跳过
				if (SessionHelper.isSystemAccount(uid)) {
					continue;
				}
				if (this.inRequest(uid, true)) {
					continue;
				}
				if (!TextUtils.isEmpty(uids)) {
					uids += ",";
				}
				uids += uid;
			}
			if (TextUtils.isEmpty(uids)) {
				return;
			}
			HttpRequest.get("v2/user/get_msg_info2", new HttpSubscriber<JSONArray>() {
				// Both callbacks release the in-flight marks so that later lookups can request
				// these accounts again.
				@Override
				protected void onSuccess(JSONArray data, String msg) {
					for (String uid : userIds) {
						inRequest(uid, false);
					}
					addOrUpdateUsers(JSONUtil.getList(data, MessageUserVo.class), true, true);
				}

				@Override
				protected void onFailure(int code, String msg) {
					for (String uid : userIds) {
						inRequest(uid, false);
					}
				}
			}, "uid", uids);
		}
	}

	/**
	 * Test-and-set on requestUserInfoMap: with add true it returns true if the account is already
	 * marked, otherwise marks it and returns false; with add false it unmarks and returns false.
	 */
	private boolean inRequest(String uid, boolean add) {
		if (add) {
			if (this.requestUserInfoMap.containsKey(uid)) {
				return true;
			}
			this.requestUserInfoMap.put(uid, uid);
		} else {
			this.requestUserInfoMap.remove(uid);
		}
		return false;
	}

	/**
	 * Returns the cached object at once, even when stale; a stale profile starts a background
	 * refetch whose result arrives through the UI kit notification. A missing account returns null
	 * without any fetch here.
	 */
	public MessageUserVo getUserInfo(String account) {
		if (TextUtils.isEmpty(account)) return null;
		if (this.account2UserMap == null) return null;
		MessageUserVo user = account2UserMap.get(account);
		if (user != null && user.getVersion() < thisVersion) {
			this.getUserInfoFromRemote(account, true);
		}
		return user;
	}

	/**
	 * Concurrent maps, which accept neither null keys nor null values, so a profile with a null
	 * account cannot be stored.
	 */
	private Map<String, MessageUserVo> account2UserMap = new ConcurrentHashMap<>();
	private Map<String, String> requestUserInfoMap = new ConcurrentHashMap<>();

	/**
	 * Pass true to start listening and false to stop; both calls use the same observer instance,
	 * so unregistering matches.
	 */
	public void registerObservers(boolean register) {
		NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoUpdateObserver, register);
	}

	/**
	 * 监听用户信息变更通知
	 */
	private Observer<List<NimUserInfo>> userInfoUpdateObserver = new Observer<List<NimUserInfo>>() {
		@Override
		public void onEvent(List<NimUserInfo> users) {
			if (users == null || users.isEmpty()) {
				return;
			}
			// Only account ids are taken from the SDK event; the full profiles are refetched from
			// the app server.
			List<String> userIds = new ArrayList<>();
			for (NimUserInfo user : users) {
				userIds.add(user.getAccount());
			}
			getUserInfoFromRemote(userIds);
		}
	};

	/**
	 * 清除某人消息
	 *
	 * @param userId
	 */
	public void clearMessageLock(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		MessageUserVo user = this.getUserInfo(userId);
		if (user == null) {
			return;
		}
		// Sets the flag on the shared cached object itself, then persists it and notifies; a
		// refetch started inside getUserInfo can later replace this object with the server's copy.
		user.setClear(true);
		this.addOrUpdateUsers(Arrays.asList(user), true, true);
	}

	public void updateUser(MessageUserVo user, boolean update) {
		if (user == null) {
			return;
		}
		// Always saves to disk; update only controls whether the UI kit is notified.
		this.addOrUpdateUsers(Arrays.asList(user), true, update);
	}

	/**
	 * save writes the whole list through the DAO, and update gathers the accounts into a single
	 * notifyUserInfoChanged call; a later entry with the same account overwrites an earlier one in
	 * the map.
	 */
	private void addOrUpdateUsers(List<MessageUserVo> users, boolean save, boolean update) {
		if (users != null && users.size() > 0) {
			List<String> userIds = null;
			for (MessageUserVo user : users) {
				this.account2UserMap.put(user.getAccount(), user);
				if (update) {
					if (userIds == null) {
						userIds = new ArrayList<>();
					}
					userIds.add(user.getAccount());
				}
			}
			if (save) {
				this.userDao.addOrUpdate(users);
			}
			if (userIds != null && userIds.size() > 0) {
				NimUIKitImpl.getUserInfoObservable().notifyUserInfoChanged(userIds);
			}
		}
	}

	public void clearUserCache() {
		// Removing entries while iterating the live key set is allowed for ConcurrentHashMap;
		// system accounts stay cached.
		Set<String> accounts = this.account2UserMap.keySet();
		for (String account : accounts) {
			if (SessionHelper.isSystemAccount(account)) {
				continue;
			}
			account2UserMap.remove(account);
		}
	}

	public void logout() {
		this.clearUserCache();
		// Deletes every stored row, so init must have been called before logout.
		this.userDao.clear();
	}
}
