/*
 * Renders a user profile card from the UserCardVo held in data, with a scroll effect on the
 * toolbar and a set of floating action buttons. initData reads data without a null check, and it
 * shows or hides each section from the model. setListeners attaches handlers to optional views
 * only if they are visible at that moment, so initData has to run before setListeners. Scrolling
 * does two things: it switches the toolbar between a mask background and a solid colour, and it
 * starts the floating buttons' out animation whenever the content moves down. Every wired click
 * goes to this activity's onClick, which a subclass must supply.
 */
package com.obnonex.vlog.home.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.helper.overscroll.IOverScrollCallback;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.widget.IconButton;
import com.galrafen.you.libs.widget.scale.NestedScaleScrollView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.home.adapter.UserAlbumAdapter;
import com.obnonex.vlog.home.adapter.UserSayListAdapter;
import com.obnonex.vlog.home.model.TaUserVo;
import com.obnonex.vlog.home.model.UserCardVo;
import com.obnonex.vlog.home.utils.FloatButtonHelper;
import com.obnonex.vlog.home.widget.InfoItemView;

/**
 * Left abstract because onClick from View.OnClickListener is not implemented here, and every
 * listener set below passes this activity.
 */
abstract class AbstractUserCardUI extends BaseActivity implements View.OnClickListener {

    /**
     * Created the first time the content scrolls down and reused after that; onDestroy cancels it
     * and drops the reference.
     */
    private FloatButtonHelper floatButtonHelper = null;
    /**
     * Must be non-null before initData, which calls data.getUser() directly and dereferences the
     * result throughout.
     */
    protected UserCardVo data = null;
    /**
     * Holds the toolbar state that changeToolbar last applied. Because it starts at true, a first
     * scroll result of true restyles nothing; only a change of state touches the views.
     */
    private boolean toolbarMaskShow = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume rather than once, so the mode is set again each time the
        // activity returns to the foreground.
        super.setStatusMode(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only if the user has scrolled down at least once.
        if (floatButtonHelper != null) {
            floatButtonHelper.cancel();
            floatButtonHelper = null;
        }
    }

    protected void initView() {
        $View(R.id.mFaceMatchButton).setVisibility(View.VISIBLE);

        final NestedScaleScrollView scrollView = (NestedScaleScrollView) $View(R.id.mScrollView);
        // The callback answers false for start and true for end on every call, whatever the real
        // scroll position, so the decorator never sees the view at its top edge.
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
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The mask stays while the scroll offset is below the head height minus the toolbar
            // height. With a 600px head and a 100px toolbar, the solid background takes over at
            // scrollY 500. Heights are measured again on each event.
            changeToolbar(scrollY < $View(R.id.mHeadView).getMeasuredHeight() - $View(R.id.mToolbar).getMeasuredHeight());
            // Only a growing offset hides the buttons; scrolling back up triggers no animation
            // here.
            if (scrollY > oldScrollY) {
                if (floatButtonHelper == null) {
                    floatButtonHelper = new FloatButtonHelper($View(R.id.mFloatButtons), FloatButtonHelper.Direction.down);
                }
                floatButtonHelper.startOutAnim();
            }
        });
        scrollView.setZoomView($View(R.id.mHeadView));

        // The title view is optional in the layout. It starts hidden, and changeToolbar shows it
        // once the mask is dropped.
        if ($TextView(R.id.mTitleView) != null) {
            $View(R.id.mTitleView).setVisibility(View.GONE);
        }
    }

    private void changeToolbar(boolean toolbarMaskShow) {
        // The early return stops repeated scroll events with the same result from resetting the
        // background and title on every frame.
        if (this.toolbarMaskShow == toolbarMaskShow) {
            return;
        }
        this.toolbarMaskShow = toolbarMaskShow;
        if (this.toolbarMaskShow) {
            $View(R.id.mToolbar).setBackgroundResource(R.drawable.wbg_mask_top_20);
        } else {
            $View(R.id.mToolbar).setBackgroundColor(AndroidUtil.getColor(R.color.sy_w_toolbar));
        }
        if ($TextView(R.id.mTitleView) != null) {
            $View(R.id.mTitleView).setVisibility(this.toolbarMaskShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Optional views get a listener only if they are visible now. Running this before initData, or
     * making a view visible later, leaves that view without a click handler.
     */
    protected void setListeners() {
        $TouchableButton(R.id.mBackButton).setOnClickListener(this);
        // The null check allows layouts that have no mActionButton.
        if ($View(R.id.mActionButton) != null) {
            $TouchableButton(R.id.mActionButton).setOnClickListener(this);
        }
        $TouchableButton(R.id.mFaceMatchButton).setOnClickListener(this);
        if ($View(R.id.mFloatButtons).getVisibility() == View.VISIBLE) {
            $TouchableButton(R.id.mHeartButton).setOnClickListener(this);
            $TouchableButton(R.id.mChatButton).setOnClickListener(this);
        }
        if ($View(R.id.mCoverButton).getVisibility() == View.VISIBLE) {
            $TouchableButton(R.id.mCoverButton).setOnClickListener(this);
        }
        if ($View(R.id.mExposureView).getVisibility() == View.VISIBLE) {
            $TouchableButton(R.id.mExposureView).setOnClickListener(this);
        }
        $TouchableButton(R.id.mAttentionButton).setOnClickListener(this);
        if ($View(R.id.mWxLayout).getVisibility() == View.VISIBLE) {
            $TouchableButton(R.id.mWxButton).setOnClickListener(this);
        }
        if ($View(R.id.mMoreInfoButton).getVisibility() == View.VISIBLE) {
            $TouchableButton(R.id.mMoreInfoButton).setOnClickListener(this);
        }
        if ($View(R.id.mMoreSayButton).getVisibility() == View.VISIBLE) {
            $TouchableButton(R.id.mMoreSayButton).setOnClickListener(this);
        }
    }

    protected void initData() {
        TaUserVo user = data.getUser();

        if ($TextView(R.id.mTitleView) != null) {
            $TextView(R.id.mTitleView).setText(user.getNickname());
        }
        // The gender-based default avatar goes in as the background first, so a placeholder sits
        // behind the image while ImageUtil loads the head URL.
        $View(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatarBig(user.getGender()));
        ImageUtil.display($ImageView(R.id.mHeadView), user.getHead());

        $View(R.id.mCoverButton).setVisibility(TextUtils.isEmpty(data.getCover()) ? View.GONE : View.VISIBLE);

        $View(R.id.mExposureView).setVisibility(user.isRecommend() ? View.VISIBLE : View.GONE);

        // The floating buttons appear only when the signed-in user's gender differs from the
        // viewed user's. With equal genders they stay gone, and setListeners then skips the heart
        // and chat buttons.
        boolean showFloat = UserHolder.get().getGender() != user.getGender();
        $View(R.id.mFloatButtons).setVisibility(showFloat ? View.VISIBLE : View.GONE);

        $TextView(R.id.mNameView).setText(user.getNickname());
        // Zero or a negative age counts as unknown and hides the label; 25 is shown as the number
        // followed by the 岁 suffix.
        if (user.getAge() > 0) {
            $View(R.id.mAgeView).setVisibility(View.VISIBLE);
            $TextView(R.id.mAgeView).setText(user.getAge() + "岁");
        } else {
            $View(R.id.mAgeView).setVisibility(View.GONE);
        }
        $MarkGroup(R.id.mMarkGroup).setValue(user.getUid(), user.isSVip(), user.isAuthName(), user.isAuthPerson());

        showSimpleInfo(user);

        showAttentionButton();

        // The title and text use the same emptiness test, so they show or hide together.
        $TextView(R.id.mAboutMeTitle).setVisibility(TextUtils.isEmpty(user.getAboutMe()) ? View.GONE : View.VISIBLE);
        $TextView(R.id.mAboutMeView).setVisibility(TextUtils.isEmpty(user.getAboutMe()) ? View.GONE : View.VISIBLE);
        $TextView(R.id.mAboutMeView).setText(user.getAboutMe());

        $View(R.id.mWxLayout).setVisibility(TextUtils.isEmpty(user.getWx()) ? View.GONE : View.VISIBLE);
        $TextView(R.id.mWxView).setText(user.getWx());

        // A null or empty album list hides both the title and the list, and no adapter is created.
        if (data.getAlbums() != null && data.getAlbums().size() > 0) {
            $View(R.id.mAlbumTitle).setVisibility(View.VISIBLE);
            $View(R.id.mAlbumList).setVisibility(View.VISIBLE);
            new UserAlbumAdapter($RecyclerView(R.id.mAlbumList), data.getAlbumsCount(), user.getUid()).setData(data.getAlbums());
        } else {
            $View(R.id.mAlbumTitle).setVisibility(View.GONE);
            $View(R.id.mAlbumList).setVisibility(View.GONE);
        }

        showBaseInfo(user);

        showAuth();

        showSay();
    }

    /**
     * Builds the one-line summary from at most three values, each passed to StringUtil.addLabel
     * with the " · " separator. A value is taken only if it is present and fewer than three have
     * been taken so far. For gender 1 with a city, height 175, income "10w以下" and education "本科",
     * income is skipped and the line holds the city, 175cm and 本科.
     */
    private void showSimpleInfo(TaUserVo user) {
        // Stays null when no value qualifies, which hides mInfoView below.
        String discard = null;
        int size = 0;

        // Male users show income before education, others the reverse
        int[] types;
        if (user.getGender() == 1) {
            types = new int[] {0, 1, 2, 3};
        } else {
            types = new int[] {0, 1, 3, 2};
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == 0) {
                if (size < 3 && !TextUtils.isEmpty(user.getProvinceCity())) {
                    size++;
                    discard = StringUtil.addLabel(discard, user.getProvinceCity(), " · ");
                }
            } else if (types[i] == 1) {
                if (size < 3 && user.getHeight() > 0) {
                    size++;
                    discard = StringUtil.addLabel(discard, user.getHeight() + "cm", " · ");
                }
            } else if (types[i] == 2) {
                // For gender 1 the income "10w以下" is left out. For every other gender any
                // non-empty income counts.
                if (user.getGender() != 1 || !"10w以下".equals(user.getIncome())) {
                    if (size < 3 && !TextUtils.isEmpty(user.getIncome())) {
                        size++;
                        discard = StringUtil.addLabel(discard, user.getIncome(), " · ");
                    }
                }
            } else if (types[i] == 3) {
                // The education value "专科以下" is never added here, whatever the gender.
                if (size < 3 && !TextUtils.isEmpty(user.getEducation()) && !"专科以下".equals(user.getEducation())) {
                    size++;
                    discard = StringUtil.addLabel(discard, user.getEducation(), " · ");
                }
            }
        }

        $TextView(R.id.mInfoView).setText(discard);
        $View(R.id.mInfoView).setVisibility(TextUtils.isEmpty(discard) ? View.GONE : View.VISIBLE);
    }

    /**
     * An unstarred user gets the accent background, white text and the icon; a starred user gets a
     * grey background, hint-coloured text and no icon. The method reads only data, so it can be
     * run again to restyle the button from the current model.
     */
    protected void showAttentionButton() {
        boolean isStar = data.getUser().isStar();
        IconButton button = (IconButton) $View(R.id.mAttentionButton);
        button.setVisibility(View.VISIBLE);
        if (isStar) {
            button.setBackgroundResource(R.drawable.wbg_f5f5f5_r_100);
            button.setTextColorRes(R.color.sy_w_text_hint);
        } else {
            button.setBackgroundResource(R.drawable.home_bg_attention);
            button.setTextColorRes(android.R.color.white);
        }
        button.setIconVisibility(isStar ? View.GONE : View.VISIBLE);
        // The wording depends on the viewed user's gender: gender 1 gets 关注/已关注, any other gender
        // gets 喜欢/已喜欢.
        button.setText(data.getUser().getGender() == 1 ? (isStar ? "已关注" : "关注") : (isStar ? "已喜欢" : "喜欢"));
    }

    /**
     * Adds at most three InfoItemViews, taking non-empty fields in a fixed priority: marital
     * status, time to marriage, house/car, education, income, home city, weight. If only
     * education, income, home city and weight are filled, the first three are shown and weight is
     * dropped. The last branch skips incrementing size because nothing comes after it.
     */
    private void showBaseInfo(TaUserVo user) {
        int size = 0;
        if (!TextUtils.isEmpty(user.getMarry())) {
            addInfoWidget(R.drawable.home_icon_info_1, "情感状态", user.getMarry());
            size++;
        }
        if (size < 3 && !TextUtils.isEmpty(user.getHowLongMarried())) {
            size++;
            addInfoWidget(R.drawable.home_icon_info_2, "期望多久结婚", user.getHowLongMarried());
        }
        if (size < 3 && !TextUtils.isEmpty(user.getHouse_car())) {
            size++;
            addInfoWidget(R.drawable.home_icon_info_3, "车产/房产", user.getHouse_car());
        }
        if (size < 3 && !TextUtils.isEmpty(user.getEducation())) {
            size++;
            addInfoWidget(R.drawable.home_icon_info_4, "学历", user.getEducation());
        }
        if (size < 3 && !TextUtils.isEmpty(user.getIncome())) {
            size++;
            addInfoWidget(R.drawable.home_icon_info_5, "年收入", user.getIncome());
        }
        if (size < 3 && !TextUtils.isEmpty(user.getHomeCity())) {
            size++;
            addInfoWidget(R.drawable.home_icon_info_6, "家乡", user.getHomeCity());
        }
        if (size < 3 && user.getWeight() > 0) {
            addInfoWidget(R.drawable.home_icon_info_7, "体重", user.getWeight() + "kg");
        }
        // Visibility follows the real child count, so when no item was added both the section and
        // its more button are hidden.
        boolean size_gr_0 = $LinearLayout(R.id.mInfoLayout).getChildCount() > 0;
        $View(R.id.mMoreInfoButton).setVisibility(size_gr_0 ? View.VISIBLE : View.GONE);
        $View(R.id.mInfoLayout).setVisibility(size_gr_0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A 2px white View is inserted before every item except the first, so n items produce 2n−1
     * children.
     */
    private void addInfoWidget(int id, String key, String value) {
        // Separator line between consecutive items
        if ($LinearLayout(R.id.mInfoLayout).getChildCount() > 0) {
            View view = new View(this);
            view.setBackgroundColor(getResources().getColor(android.R.color.white));
            $LinearLayout(R.id.mInfoLayout).addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        }
        InfoItemView item = new InfoItemView(this);
        item.setValue(id, key, value);
        $LinearLayout(R.id.mInfoLayout).addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hides the whole verification section when none of name, person or education verification is
     * set. Otherwise each row is enabled only while its own verification is missing. The details
     * object for a row is read only when that row's flag is true.
     */
    private void showAuth() {
        if (!data.getUser().isAuthName() && !data.getUser().isAuthPerson() && !data.getUser().isAuthEducation()) {
            $View(R.id.mAuthTitle).setVisibility(View.GONE);
            $View(R.id.mAuthLayout).setVisibility(View.GONE);
            return;
        }
        $View(R.id.mAuthTitle).setVisibility(View.VISIBLE);
        $View(R.id.mAuthLayout).setVisibility(View.VISIBLE);

        boolean authName = data.getUser().isAuthName();
        $View(R.id.mAuthNameLayout).setEnabled(!authName);
        $View(R.id.mAuthNameIcon).setEnabled(!authName);
        $TextView(R.id.mAuthNameView).setText(authName ? data.getNameAuthInfo().getName() : "");
        $TextView(R.id.mAuthNumberView).setText(authName ? data.getNameAuthInfo().getNo() : "");
        String nameTime = "";
        if (authName) {
            // A non-empty formatted time gets the "  ·  通过认证" suffix, while an empty one falls
            // back to a fixed sentence without a time. The person and education rows below follow
            // the same rule.
            nameTime = UserHolder.getCreatedTime2(data.getNameAuthInfo().getCreated());
            if (TextUtils.isEmpty(nameTime)) {
                nameTime = "已通过实名认证";
            } else {
                nameTime += "  ·  通过认证";
            }
        }
        $TextView(R.id.mAuthNameTimeView).setText(nameTime);

        boolean authPerson = data.getUser().isAuthPerson();
        $View(R.id.mAuthPersonLayout).setEnabled(!authPerson);
        $View(R.id.mAuthPersonIcon).setEnabled(!authPerson);
        String personTime = "";
        if (authPerson) {
            personTime = UserHolder.getCreatedTime2(data.getPersonAuthInfo().getCreated());
            if (TextUtils.isEmpty(personTime)) {
                personTime = "已通过人脸认证";
            } else {
                personTime += "  ·  通过认证";
            }
        }
        $TextView(R.id.mAuthPersonTimeView).setText(personTime);

        boolean authEducation = data.getUser().isAuthEducation();
        $View(R.id.mAuthEducationLayout).setEnabled(!authEducation);
        $View(R.id.mAuthEducationIcon).setEnabled(!authEducation);
        $TextView(R.id.mAuthEducationView).setText(authEducation ? data.getEducationAuthVo().getBackground() : "");
        String educationTime = "";
        if (authEducation) {
            educationTime = UserHolder.getCreatedTime2(data.getEducationAuthVo().getCreated());
            if (TextUtils.isEmpty(educationTime)) {
                educationTime = "已通过学历认证";
            } else {
                educationTime += "  ·  通过认证";
            }
        }
        $TextView(R.id.mAuthEducationTimeView).setText(educationTime);
    }

    /**
     * A say count of zero or less hides both the list and its header button. Otherwise the header
     * embeds the count (12 gives 生活日常（12）) and a new UserSayListAdapter is bound to getSayList().
     */
    private void showSay() {
        RecyclerView listView = (RecyclerView) $View(R.id.mSayLayout);
        if (data.getSayCount() <= 0) {
            $View(R.id.mMoreSayButton).setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            return;
        }

        $View(R.id.mMoreSayButton).setVisibility(View.VISIBLE);
        $TextView(R.id.mMoreSayButton).setText("生活日常（" + data.getSayCount() + "）");
        listView.setVisibility(View.VISIBLE);

        new UserSayListAdapter(listView).setData(data.getSayList());
    }
}
