/*
 * Holds one chat user's profile, serving both as the UI kit's UserInfo and as the record stored by
 * the cache. Server data enters through parse, which maps snake_case keys and turns integer flags
 * into booleans. toJson serializes the bean for the encrypted database row, and the DAO rebuilds
 * it with parseObject through the setters. version decides when MessageUserCache treats the
 * profile as stale.
 */
package com.galrafen.you.imkit.cache;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.galrafen.you.libs.http.api.IJson;
import com.galrafen.you.libs.utils.ImageUtil;

public class MessageUserVo implements IJson, UserInfo {

	private String account;

	// 头像
	private String avatar;

	// 昵称
	private String name;

	// 性别
	private int gender;

	// 是否有活体认证
	private boolean authPerson;

	// 是否有人脸认证
	private boolean authName;

	// 状态 正常:0 待审核:-1 封禁:-2 黑洞:-3(-2和-3归并为黑洞)
	private int status = 0;

	// 年龄
	private int age;

	// 城市
	private String city;

	// 省
	private String province;

	// 学历
	private String education;

	//是否超级喜欢
	private boolean isSuperLike = false;

	//是否双向喜欢
	private boolean isEachLike = false;

	//是否清除本地消息
	private boolean isClear = false;

	//是否马甲用户
	private boolean isMajia = false;

	// 是否有学历认证
	private boolean authEducation;

	// 身高
	private int height;

	// 体重
	private int weight;

	// SVip
	private boolean SVip;

	// BVip
	private boolean BVip;

	// 收入
	private String income;

	// 职业
	private String job;

	// 星座
	private String constellation;

	// 沟通方式
	private String sayJson;

	/**
	 * Compared with MessageUserCache's thisVersion; a lower value makes the cache refetch this
	 * profile.
	 */
	private int version;

	public MessageUserVo() {

	}

	/**
	 * Stores the numeric avatar id as its decimal string, for example 12 becomes "12".
	 */
	public MessageUserVo(String mUid, int avatarId, String userName) {
		this.account = mUid;
		this.avatar = avatarId + "";
		this.name = userName;
	}

	/**
	 * Account, name and avatar are the values the UI kit reads through UserInfo.
	 */
	@Override
	public String getAccount() {
		return this.account;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getAvatar() {
		return this.avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setAuthPerson(boolean authPerson) {
		this.authPerson = authPerson;
	}

	public boolean isAuthPerson() {
		return authPerson;
	}

	public boolean isAuthName() {
		return authName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	/**
	 * Status -2 and -3 both count as illegal, while 0 and -1 do not.
	 */
	public boolean isIllegal() {
		return this.status == -2 || this.status == -3;
	}

	public void setAuthName(boolean authName) {
		this.authName = authName;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean isSVip() {
		return SVip;
	}

	public void setSVip(boolean SVip) {
		this.SVip = SVip;
	}

	public boolean isBVip() {
		return BVip;
	}

	public void setBVip(boolean BVip) {
		this.BVip = BVip;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public int getVersion() {
		return this.version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setClear(boolean isClear) {
		this.isClear = isClear;
	}

	public boolean isClear() {
		return true;
	}

	public boolean isSuperLike() {
		return isSuperLike;
	}

	public void setSuperLike(boolean superLike) {
		isSuperLike = superLike;
	}

	public boolean isEachLike() {
		return isEachLike;
	}

	public void setEachLike(boolean eachLike) {
		isEachLike = eachLike;
	}

	public boolean isAuthEducation() {
		return authEducation;
	}

	public void setAuthEducation(boolean authEducation) {
		this.authEducation = authEducation;
	}

	public boolean isMajia() {
		return isMajia;
	}

	public void setMajia(boolean majia) {
		isMajia = majia;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getSayJson() {
		return sayJson;
	}

	public void setSayJson(String sayJson) {
		this.sayJson = sayJson;
	}

	@Override
	public void parse(JSONObject data) {
		this.account = data.getString("uid");
		// The head URL is resized to the UI kit's default avatar thumbnail size before it is
		// stored.
		this.avatar = ImageUtil.resizeUrl(data.getString("head_url"), HeadImageView.DEFAULT_AVATAR_THUMB_SIZE, HeadImageView.DEFAULT_AVATAR_THUMB_SIZE);
		this.name = data.getString("nickname");
		// getIntValue returns 0 for a missing key, so absent numbers read as 0 and absent flags as
		// false.
		this.gender = data.getIntValue("gender");
		this.authPerson = data.getIntValue("is_real_auth") == 1;
		this.authName = data.getIntValue("is_auth") == 1;
		// vip and base_vip use a greater-than-zero test, unlike the other flags, which need
		// exactly 1; for example, vip 2 still sets SVip.
		this.SVip = data.getIntValue("vip") > 0;
		this.BVip = data.getIntValue("base_vip") > 0;
		this.status = data.getIntValue("status");
		this.age = data.getIntValue("age");
		this.province = data.getString("province");
		this.city = data.getString("city");
		this.education = data.getString("education");
		this.height = data.getIntValue("height");
		this.weight = data.getIntValue("weight");
		this.income = data.getString("income");
		// Taken from the server; the cache compares it with thisVersion to decide whether to
		// refetch.
		this.version = data.getIntValue("version");
		this.isClear = data.getIntValue("is_clear") == 1;
		this.isSuperLike = data.getIntValue("is_super_like") == 1;
		this.isEachLike = data.getIntValue("is_each_like") == 1;
		this.authEducation = data.getIntValue("is_school") == 1;
		this.isMajia = data.getIntValue("is_majia") == 1;
		this.constellation = data.getString("constellation");
		this.job = data.getString("job");
	}

	/**
	 * Serializes through the public getters, so isIllegal is also written as an extra property;
	 * the DAO encrypts this string before storing it.
	 */
	public String toJson() {
		return JSONObject.toJSONString(this);
	}
}
