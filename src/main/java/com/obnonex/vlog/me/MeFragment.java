/*
 * Profile tab fragment that shows the user's counters, avatar, nickname, auth, VIP and cover
 * states, and sends taps on its rows to other screens. Badge counts come from a MessageCountModel
 * scoped to the activity. The rest comes from UserHolder and Hawk storage, and showDefault redraws
 * it on the first lazy load and after each refresh in onResume. Click listeners and scroll
 * behavior are wired in onLazyLoaded, and onClick dispatches by view id. The statusDark and ads
 * fields remember the last applied toolbar state and ad, so repeated callbacks skip redundant UI
 * work.
 */
package com.obnonex.vlog.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.LazyFragment;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.helper.overscroll.IOverScrollCallback;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.widget.scale.NestedScaleScrollView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.me.activity.AuthCenterActivity;
import com.obnonex.vlog.me.activity.CoverActivity;
import com.obnonex.vlog.me.activity.ILikeActivity;
import com.obnonex.vlog.me.activity.LikeMeActivity;
import com.obnonex.vlog.me.activity.SetActivity;
import com.obnonex.vlog.me.activity.UserEditActivity;
import com.obnonex.vlog.me.activity.VisitActivity;
import com.obnonex.vlog.message.dialog.FriendTest;
import com.obnonex.vlog.message.model.view.MessageCountModel;
import com.obnonex.vlog.say.activity.SayMineActivity;
import com.obnonex.vlog.say.model.AdsVo;

public class MeFragment extends LazyFragment implements View.OnClickListener {
    private MessageCountModel messageCountModel;
    /**
     * This is the toolbar state last applied by changeToolbar. Because it starts false, a first
     * call with false changes nothing.
     */
    private boolean statusDark = false;
    /**
     * The ad last shown, compared by toString in onResume to skip redrawing an unchanged ad.
     */
    private AdsVo ads = null;

    @Override
    protected int getContentView() {
        return R.layout.me_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider is owned by the activity, so the same MessageCountModel instance is shared
        // with other fragments of that activity.
        messageCountModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(MessageCountModel.class);
        messageCountModel.getCountData().observe(getViewLifecycleOwner(), countData -> {
            int likeCount = countData.getActionLikeCount();
            // A zero count hides the badge with INVISIBLE, which keeps its layout space.
            if (likeCount > 0) {
                $View(R.id.mLikeMeCountView).setVisibility(View.VISIBLE);
            } else {
                $View(R.id.mLikeMeCountView).setVisibility(View.INVISIBLE);
            }
            // Counts above 99 are capped as text. For example, 150 shows "99+" and 5 shows "5".
            $TextView(R.id.mLikeMeCountView).setText(likeCount > 99 ? "99+" : ("" + likeCount));
            int visitCount = countData.getActionVisitCount();
            if (visitCount > 0) {
                $View(R.id.mVisitCountView).setVisibility(View.VISIBLE);
            } else {
                $View(R.id.mVisitCountView).setVisibility(View.INVISIBLE);
            }
            $TextView(R.id.mVisitCountView).setText(visitCount > 99 ? "99+" : "" + visitCount);
        });
        $TitleValueText(R.id.mClubButton).setTitle(AndroidUtil.getString(R.string.app_name_simple) + "Club");
        $TextView(R.id.mRightTitleView).setText(VipUtil.getVipListSize() + "项特权");
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // At view creation the profile is refreshed without a callback. Redrawing happens through
        // showDefault in onLazyLoaded and onResume.
        UserHolder.get().refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        //onResume刷新个人信息
        UserHolder.get().refresh(detailInfo -> {
            showDefault();
            //广告 内容未变化时不刷新
            AdsVo newAds = JSONUtil.getObject(detailInfo, "ads", AdsVo.class);
            if (ads == null && newAds == null) {
                return;
            }
            // Two ads count as equal when their toString output matches, and an equal ad leaves
            // the view untouched.
            if (ads != null && newAds != null && ads.toString().equals(newAds.toString())) {
                return;
            }
            // The new ad is stored before drawing, including null, so the next refresh compares
            // against what is now displayed.
            ads = newAds;
            //显示广告
            if (ads == null || TextUtils.isEmpty(ads.getImage())) {
                $View(R.id.mAdsView).setVisibility(View.GONE);
                $View(R.id.mAdsView).setOnClickListener(null);
                $ImageView(R.id.mAdsView).setImageResource(0);
            } else {
                $View(R.id.mAdsView).setVisibility(View.VISIBLE);
                ImageUtil.display($ImageView(R.id.mAdsView), ads.getImage());
                $View(R.id.mAdsView).setOnClickListener(v -> {
                    // The lambda reads the ads field when clicked, so it always uses the most
                    // recently stored ad.
                    JumpUtil.adsClick(getContext(), ads);
                });
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //转发给权限请求框架
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onLazyLoaded() {
        //高清推荐
        $TouchableButton(R.id.mHRecommendButton).setOnClickListener(this);
        $TouchableButton(R.id.mSayButton).setOnClickListener(this);
        $TouchableButton(R.id.mSetButton).setOnClickListener(this);
        $TouchableButton(R.id.mAuthButton).setOnClickListener(this);
        $TouchableButton(R.id.mCoverButton).setOnClickListener(this);
        $TouchableButton(R.id.mVipButton).setOnClickListener(this);

        // Gender 1 gets the "like" wording, and every other value gets the "follow" wording.
        $TextView(R.id.mILikeTitleView).setText(UserHolder.get().getGender() == 1 ? "我喜欢" : "我关注");
        $TouchableButton(R.id.mILikeTitleView).setOnClickListener(this);
        $TextView(R.id.mLikeMeTitleView).setText(UserHolder.get().getGender() == 1 ? "喜欢我" : "关注我");
        $TouchableButton(R.id.mLikeMeTitleView).setOnClickListener(this);
        $TouchableButton(R.id.mVisitTitleView).setOnClickListener(this);
        //认证标签
        $TouchableButton(R.id.mVipAuthButton).setOnClickListener(this);
        $TouchableButton(R.id.mSafeTestButton).setOnClickListener(this);
        //club
        $TouchableButton(R.id.mClubButton).setOnClickListener(this);

        //越界回弹及头部缩放
        NestedScaleScrollView scrollView = (NestedScaleScrollView) $View(R.id.mScrollView);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView, new IOverScrollCallback() {
            @Override
            public boolean isInAbsoluteStart() {
                return false;
            }

            @Override
            public boolean isInAbsoluteEnd() {
                return true;
            }
        });
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The toolbar turns solid once the scroll passes the background height minus the
            // toolbar height. For example, with a 600px background and a 150px toolbar, it
            // switches when scrollY exceeds 450.
            changeToolbar(scrollY > $View(R.id.mBgView).getMeasuredHeight() - $View(R.id.mToolbar).getMeasuredHeight());
        });
        scrollView.setZoomView($View(R.id.mBgView));

        //编辑资料
        $TouchableButton(R.id.mEditButton).setOnClickListener(this);
        $TouchableButton(R.id.mHeadContainer).setOnClickListener(this);

        // The first draw uses cached values before any refresh from onResume returns.
        showDefault();
    }

    private void changeToolbar(boolean show) {
        // Scroll events arrive continually, so the background is only changed when the state
        // actually flips.
        if (this.statusDark == show) {
            return;
        }
        statusDark = show;
        if (show) {
            $View(R.id.mToolbar).setBackgroundColor(AndroidUtil.getColor(R.color.sy_w_toolbar));
        } else {
            $View(R.id.mToolbar).setBackgroundResource(R.drawable.wbg_mask_top_20);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before the id dispatch.
        if (ButtonClickUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.mHRecommendButton) {
            //高清推荐
            VipUtil.exposure(VIPFrom.bao_guang_003);
        } else if (v.getId() == R.id.mCoverButton) {
            //视频封面
            JumpUtil.enter(CoverActivity.class);
        } else if (v.getId() == R.id.mSayButton) {
            //我的说说
            JumpUtil.enter(SayMineActivity.class);
        } else if (v.getId() == R.id.mAuthButton) {
            //认证中心
            JumpUtil.enter(AuthCenterActivity.class);
        } else if (v.getId() == R.id.mSetButton) {
            JumpUtil.enter(SetActivity.class);
        } else if (v.getId() == R.id.mEditButton || v.getId() == R.id.mHeadContainer) {
            JumpUtil.enter(UserEditActivity.class);
        } else if (v.getId() == R.id.mVipButton) {
            //开通超级会员
            VipUtil.sVip(VIPFrom.vip_tag_00000);
        } else if (v.getId() == R.id.mILikeTitleView) {
            //我喜欢
            JumpUtil.enter(ILikeActivity.class);
        } else if (v.getId() == R.id.mLikeMeTitleView) {
            //喜欢我
            JumpUtil.enter(LikeMeActivity.class);
        } else if (v.getId() == R.id.mVisitTitleView) {
            //来访
            JumpUtil.enter(VisitActivity.class);
        } else if (v.getId() == R.id.mVipAuthButton) {
            //vip-交友认证
            VipUtil.auth(VIPFrom.vip_tag_00000);
        } else if (v.getId() == R.id.mSafeTestButton) {
            FriendTest.request(false, passed -> {
                if (passed) {
                    // Only a passed test redraws the label, and the label is then read from
                    // UserHolder.
                    showFriendTest();
                }
            });
        } else if (v.getId() == R.id.mClubButton) {
            // This is the only button whose listener is set in showSVipTry, and only while it is
            // visible.
            JumpUtil.url(UserHolder.get().getClubUrl());
        } else if (v.getId() == R.id.mSVipTryButton) {
            //超级会员试用
            VipUtil.vipTry(VIPFrom.subscriber_03);
        }

    }

    private void showDefault() {
        //star数量
        int starCount = Hawk.get("star_count", 0);
        if (starCount > 0) {
            // For example, 120 displays as "99+" followed by the suffix.
            $TextView(R.id.mILikeValueView).setText((starCount > 99 ? "99+" : ("" + starCount)) + "人等我主动");
        } else {
            $TextView(R.id.mILikeValueView).setText("0人等我主动");
        }
        //粉丝数量
        int fansCount = Hawk.get("fens_count", 0);
        if (fansCount > 0) {
            $TextView(R.id.mLikeMeValueView).setText((fansCount > 99 ? "99+" : ("" + fansCount)) + "人等待回应");
        } else {
            $TextView(R.id.mLikeMeValueView).setText("0人等待回应");
        }
        //来访数量
        int visitCount = Hawk.get("visit_count", 0);
        if (visitCount > 0) {
            $TextView(R.id.mVisitValueView).setText((visitCount > 99 ? "99+" : ("" + visitCount)) + "人看过我");
        } else {
            $TextView(R.id.mVisitValueView).setText("0人看过我");
        }

        //高清推荐次数
        int hCount = UserHolder.get().getValue("recommend_count", 0);
        // A zero count shows empty text instead of "0".
        $TextView(R.id.mHRecommendCountView).setText(hCount > 0 ? "剩余：" + hCount : "");
        // fillProgress returns a pair: index 0 is the progress and index 1 is the maximum.
        int[] progress = UserHolder.get().fillProgress();
        $ProgressBar(R.id.mUserInfoProgress).setProgress(progress[0]);
        $ProgressBar(R.id.mUserInfoProgress).setMax(progress[1]);
        $TextView(R.id.mIDTv).setText("ID:" + UserHolder.get().getAccount());

        int gender = UserHolder.get().getGender();
        $ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(gender));
        String headImage = UserHolder.get().getValue("head_url", "");
        ImageUtil.display($ImageView(R.id.mHeadView), headImage);
        //头像审核状态
        int headState = UserHolder.get().getValue("head_url_status", 2);
        $View(R.id.mHeadStatus).setVisibility(headState == -1 ? View.VISIBLE : View.GONE);
        //昵称
        $TextView(R.id.mNicknameView).setText(UserHolder.get().getValue("nickname", ""));

        $TitleValueText(R.id.mVipAuthButton).setValue(UserHolder.get().isBVip() ? "已认证" : "");

        //视频封面
        showCoverStatus();
        //安全测试
        showFriendTest();
        //超级会员试用
        showSVipTry();
        //个人认证
        int authCount = 0;
        if (UserHolder.get().isRealPersonAuth()) {
            authCount++;
        }
        if (UserHolder.get().isRealNameAuth()) {
            authCount++;
        }
        if (UserHolder.get().isEducationAuth()) {
            authCount++;
        }
        $TitleValueText(R.id.mAuthButton).setValue(authCount + "/" + 3);
    }

    private void showFriendTest() {
        if (UserHolder.get().isPassTest()) {
            $TitleValueText(R.id.mSafeTestButton).setValue("已通过测评");
        } else {
            $TitleValueText(R.id.mSafeTestButton).setValue("");
        }
    }

    //超级会员试用
    private void showSVipTry() {
        // The button shows only when config allows it and the user has not had a trial yet.
        if (Configs.isSVipTryShow(1) && !UserHolder.get().hasSVipTry()) {
            $View(R.id.mSVipTryButton).setVisibility(View.VISIBLE);
            $TouchableButton(R.id.mSVipTryButton).setOnClickListener(this);
        } else {
            $View(R.id.mSVipTryButton).setVisibility(View.GONE);
        }
    }

    private void showCoverStatus() {
        // The value is a JSON string. An empty value, an empty object, a parse failure or an
        // unknown status all leave the text empty.
        String value = UserHolder.get().getValue("video", null);
        String status = "";
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject json = JSONObject.parseObject(value);
                if (!json.isEmpty()) {
                    int statusInt = json.getIntValue("status");
                    // Status 0 is under review, -1 is rejected and 1 is shown.
                    if (statusInt == 0) {
                        status = "审核中";
                    } else if (statusInt == -1) {
                        status = "未通过";
                    } else if (statusInt == 1) {
                        status = "已展示";
                    }
                }
            } catch (Exception ignored) {
            }
        }
        $TitleValueText(R.id.mCoverButton).setValue(status);
    }
}
