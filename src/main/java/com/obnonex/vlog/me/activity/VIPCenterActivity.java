/*
 * Renders the SVIP purchase screen and places orders through the AbstractPayUI flow. onCreate
 * reads the source and tip text from the intent, wires the buttons and scroll effects, shows the
 * user's header, rights lists and carousel, and then fetches prices. Pay buttons become enabled
 * and priceAdapter is created only after fetchPrice gets a non-empty list. The base class then
 * calls getCurrentPriceId, zf or wx, and onPaySuccess, all of which read the adapter's selection
 * and the source in from. Leaving the screen can first offer a trial dialog and posts a not-bought
 * event otherwise.
 */
package com.obnonex.vlog.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.PayInfoChangedEvent;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.galrafen.you.libs.helper.overscroll.IOverScrollCallback;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.StatusBarUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.MarkGroup;
import com.galrafen.you.libs.widget.list.CarouselRecyclerView;
import com.galrafen.you.libs.widget.scale.NestedScaleScrollView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.me.adapter.VipPriceAdapter;
import com.obnonex.vlog.me.dialog.VIPTryDialog;
import com.obnonex.vlog.me.event.NotBoughtSVIPEvent;
import com.obnonex.vlog.me.model.StoreVo;
import com.obnonex.vlog.me.model.VipPriceVo;
import com.obnonex.vlog.me.widget.StoreListView;
import com.obnonex.vlog.me.widget.VipItemView;

import i.farmer.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("rawtypes")
public class VIPCenterActivity extends AbstractPayUI {

    /**
     * Source of the visit; it chooses the carousel's starting page and is sent as type2 with each
     * order.
     */
    private VIPFrom from;
    private String toastTipText;

    private CarouselRecyclerView mFromPager;
    private VipPriceAdapter priceAdapter;
    private VIPTryDialog tryDialog;

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. VIPMoreActivity returns RESULT_OK when its switch was tapped without a
     * subscription, and the adapter then preselects the subscription option. Nothing happens if
     * prices are not loaded yet.
     */
    private ActivityResultLauncher subscriberLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (priceAdapter != null && result.getResultCode() == RESULT_OK) {
                    priceAdapter.selectSubscriber();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.me_activity_vip_center);
        parseIntent();

        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        showTipToast();

        $TouchableButton(R.id.mBackButton).setOnClickListener(v
                -> onBackPressed());

        // The more-settings entry is shown only when the config allows it.
        if (Configs.isVIPCenterMore()) {
            $View(R.id.mActionButton).setVisibility(View.VISIBLE);
            $TouchableButton(R.id.mActionButton).setOnClickListener(v -> {
                Intent intent = new Intent(this, VIPMoreActivity.class);
                subscriberLauncher.launch(intent);
            });
        } else {
            $View(R.id.mActionButton).setVisibility(View.GONE);
        }

        $TouchableButton(R.id.mPayButton).setOnClickListener(v
                -> choosePayWay());
        $TouchableButton(R.id.mPayButton2).setOnClickListener(v
                -> choosePayWay());

        $TouchableButton(R.id.mAgreementButton).setOnClickListener(v
                -> JumpUtil.url(JumpUtil.vipAgreement()));
        $TouchableButton(R.id.mAgreementButton2).setOnClickListener(v
                -> JumpUtil.url(JumpUtil.tryAgreement()));

        NestedScaleScrollView mScrollView = (NestedScaleScrollView) $View(R.id.mScrollView);
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView, new IOverScrollCallback() {
            @Override
            public boolean isInAbsoluteStart() {
                return false;
            }

            @Override
            public boolean isInAbsoluteEnd() {
                return true;
            }
        });
        // Each scroll re-evaluates the toolbar background and whether the second pay button is
        // shown.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX,
                                                                                         oldScrollY)
                -> changeToolbar(scrollY));
        // The header background is the view that the scroll view zooms on over-scroll.
        mScrollView.setZoomView($View(R.id.mBgView));

        int gender = UserHolder.get().getGender();
        // The gender-based default avatar is set as a background, so it stays visible under an
        // empty or failed head image.
        $ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(gender));
        String headUrl = UserHolder.get().getValue("head_url", "");
        ImageUtil.display($ImageView(R.id.mHeadView), headUrl);
        $TextView(R.id.mNameView).setText(UserHolder.get().getValue("nickname", ""));

        showVipInfo();
        showRight();

        fetchPrice();
    }

    /**
     * Uses measured sizes, so results are only meaningful after layout. With a background 800 px
     * tall, a 150 px toolbar and an x88 offset of 88, the toolbar gets its color once scrollY
     * exceeds 562; otherwise it is transparent.
     */
    private void changeToolbar(int scrollY) {
        int toolbarHeight = $View(R.id.mToolbar).getMeasuredHeight();
        boolean show = scrollY > $View(R.id.mBgView).getMeasuredHeight() - toolbarHeight - getResources().getDimensionPixelOffset(R.dimen.x88);
        int backgroundColor = show ? getResources().getColor(R.color.sy_w_toolbar) : 0;
        $View(R.id.mToolbar).setBackgroundColor(backgroundColor);
        toolbarHeight = $View(R.id.mToolbar).getMeasuredHeight();
        // With the main pay button's bottom at 1000 and a 150 px toolbar, the second pay button
        // appears once scrollY passes 850, meaning the main button has slid under the toolbar.
        boolean hide = scrollY > $View(R.id.mPayButton).getBottom() - toolbarHeight;
        $View(R.id.mPayButton2).setVisibility(hide ? View.VISIBLE : View.GONE);
    }

    private void parseIntent() {
        // Any extra parsing error is swallowed; the fields just keep whatever was read before the
        // failure.
        try {
            if (getIntent() != null) {
                from = (VIPFrom) getIntent().getSerializableExtra("from");
                toastTipText = getIntent().getStringExtra("TIP");
            }
        } catch (Exception e) {
            // do nothing
        }
        if (from == null) {
            // A missing or unreadable source falls back to this default, so from is non-null after
            // this method.
            from = VIPFrom.vip_tag_00000;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until showRight runs, though onCreate reaches showRight before the first resume.
        if (mFromPager != null) {
            mFromPager.play();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFromPager != null) {
            mFromPager.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tryDialog != null) {
            tryDialog.onDestroy();
            tryDialog = null;
        }
        // Removes the pending hide callback so it cannot run after the screen is destroyed.
        if ($View(R.id.mToastTipView) != null) {
            $View(R.id.mToastTipView).removeCallbacks(goneToastTipView);
        }
    }

    //--------------------------------Show Views----------------------------------

    private void showVipInfo() {
        // Non-SVIP users get an empty status line; SVIP users see the end day with dashes replaced
        // by slashes.
        boolean vip = UserHolder.get().isSVip();
        String status = "";
        if (vip) {
            status = UserHolder.get().getValue("end_day", "");
            status = status.replaceAll("-", "/");
            // The expiry suffix is appended only when an end day is stored, so a missing value
            // still shows empty.
            if (!TextUtils.isEmpty(status)) {
                status += "到期";
            }
        }
        ((MarkGroup) $View(R.id.mMarkGroup)).setSuperVip(vip);
        $TextView(R.id.mStatusView).setText(status);
        $TextView(R.id.mPayButton).setText(vip ? "立即续费" : "获取SVIP");
        $TextView(R.id.mPayButton2).setText(vip ? "立即续费" : "获取SVIP");
    }

    private void showRight() {
        FlowLayout mAuthRightLayout = (FlowLayout) $View(R.id.mAuthRightLayout);
        // Both layouts are cleared first, so calling this again does not duplicate items.
        mAuthRightLayout.removeAllViews();

        FlowLayout mSVIPRightLayout = (FlowLayout) $View(R.id.mSVIPRightLayout);
        mSVIPRightLayout.removeAllViews();

        VipItemView mItemView;
        List<CarouselRecyclerView.CarouselLocalItem> pages = new ArrayList<>();
        int i = 0;
        // Each row is positional: index 0 is an optional carousel page (0 for none), 1 to 3 go to
        // setData, 4 picks the layout, and 5 and 6 give the icon size.
        Object[][] list = VipUtil.getVipList(1);
        for (Object[] vip : list) {
            mItemView = new VipItemView(this);
            mItemView.setIconSize((int) vip[5], (int) vip[6]);
            mItemView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.x172),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mItemView.setData((int) vip[1], (String) vip[2], (String) vip[3]);
            mItemView.setTextColor(R.color.sy_w_text_dark, R.color.sy_w_text_hint);
            // Rows flagged true go to the SVIP-only layout; the others are counted in i for the
            // tip text, so three unflagged rows produce a tip naming three rights.
            if ((boolean) vip[4]) {
                mSVIPRightLayout.addView(mItemView);
            } else {
                i++;
                mAuthRightLayout.addView(mItemView);
            }
            if ((int) vip[0] != 0) {
                pages.add(new CarouselRecyclerView.CarouselLocalItem((int) vip[0]));
            }
        }

        $TextView(R.id.mAuthRightTip).setText("会员到期后仍可享受以下" + i + "项权益");

        mFromPager = (CarouselRecyclerView) $View(R.id.mFromPager);
        // The carousel starts at the page that matches the source, using only rows that supplied a
        // page.
        mFromPager.setData(pages, from.getIndex());
    }

    private void fetchPrice() {
        HttpRequest.get("v2/pay4/goods_list_subscribe4", new SimpleSubscriber<JSONObject>(
                false) {
            @Override
            protected void onSuccess(JSONObject response, String msg) {
                // These inherited flags tell the base pay flow which payment options to offer.
                showWxPay = response.getBooleanValue("is_wechat_pay");
                showZfPay = response.getBooleanValue("is_alipay");

                List<VipPriceVo> mData = JSONUtil.getList(response, "list", VipPriceVo.class);
                // The pay buttons are enabled only in this branch, so an empty or missing list
                // leaves them as the layout defines them and priceAdapter null.
                if (mData != null && mData.size() > 0) {
                    // 可点击
                    $TextView(R.id.mPayButton).setEnabled(true);
                    $TextView(R.id.mPayButton2).setEnabled(true);

                    priceAdapter = new VipPriceAdapter<>($RecyclerView(R.id.mPriceListView));
                    priceAdapter.setData(mData);
                } else {
                    ToastUtil.show("参数配置错误");
                }

                // The store list is filled whether or not prices were found.
                List<StoreVo> stores = JSONUtil.getList(response, "shop", StoreVo.class);
                ((StoreListView) $View(R.id.mStoreListView)).setData(stores, response.getString("shop_url"));
            }
        });
    }

    //--------------------------------Pay Logic----------------------------------

    @Override
    protected int getCurrentPriceId() {
        // 0 means prices never loaded, while -1 means prices loaded but no item is selected.
        if (priceAdapter == null) {
            return 0;
        }
        VipPriceVo select = priceAdapter.getSelected();
        if (select == null) {
            return -1;
        } else {
            return select.getId();
        }
    }

    @Override
    protected void zf() {
        VipPriceVo select = priceAdapter.getSelected();
        // The order carries the selected price id, the source subtype and the selected item's
        // type; the base class subscriber handles the reply.
        HttpRequest.post("v2/pay4/alipay_create_order4", getZfSubscriber(),
                "id", getCurrentPriceId(), "type2", from.getSubType(), "from", select.getType());
    }

    @Override
    protected void wx() {
        VipPriceVo select = priceAdapter.getSelected();
        // Same parameters as the Alipay order, sent to the WeChat endpoint with the WeChat
        // subscriber.
        HttpRequest.post("v2/pay4/wx_create_order4", getWxSubscriber(),
                "id", getCurrentPriceId(), "type2", from.getSubType(), "from", select.getType());
    }

    @Override
    protected void onPaySuccess(boolean isSubscriber, String failureMsg) {
        super.onPaySuccess(isSubscriber, failureMsg);

        ToastUtil.show(failureMsg);
        // Marks the user as VIP locally and broadcasts the success before any server refresh.
        UserHolder.get().setValue("vip", 1);
        Dispatcher.getInstance().postMsg(new PaySuccessEvent(true, true));

        VipPriceVo select = priceAdapter.getSelected();
        // Subscription purchases of item type 1 or 3 set the monthly flag that VIPMoreActivity
        // reads to show its renewal switch as on.
        if (isSubscriber && (select.getType() == 1 || select.getType() == 3)) {
            UserHolder.get().setValue("isSubscriberMonth", 1);
        }

        boolean isRAA = UserHolder.get().isRealNameAuth();
        // Users without real-name verification are sent to that flow and this screen closes.
        // Otherwise the subscription option is removed and the header is redrawn after the user
        // data refreshes.
        if (!isRAA) {
            AuthNameActivity.enter(true);
            finish();
        } else {
            priceAdapter.removeSubscriber();
            UserHolder.get().refresh(object -> showVipInfo());
        }
    }

    @Override
    public void onBackPressed() {
        boolean enable = Configs.isSVipTryShow(4);
        boolean tried = UserHolder.get().hasSVipTry();
        // The trial dialog appears only when config slot 4 enables it and the user has never used
        // a trial. The dialog is built once and reused on later back presses.
        if (enable && !tried) {
            if (tryDialog == null) {
                tryDialog = new VIPTryDialog(this, paid -> {
                    // After a trial payment the user stays on this screen with refreshed info;
                    // declining posts the not-bought event and leaves.
                    if (paid) {
                        UserHolder.get().refresh(object -> showVipInfo());
                    } else {
                        notifyNotBought();
                        super.onBackPressed();
                    }
                });
            }
            tryDialog.show();
        } else {
            // Every exit that skips the dialog also posts the not-bought event.
            notifyNotBought();
            super.onBackPressed();
        }
    }

    private void notifyNotBought() {
        Dispatcher.getInstance().postMsg(new NotBoughtSVIPEvent());
    }

    @Subscribe
    public void onPayInfoChangedEvent(PayInfoChangedEvent event) {
        // Only the VIP status texts are redrawn; prices are not refetched.
        showVipInfo();
    }

    //----------------------------------Toast Tip---------------------------------------

    private void showTipToast() {
        if (!TextUtils.isEmpty(toastTipText)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) $View(R.id.mToastTipView).getLayoutParams();
            // Places the tip just below the status bar plus a fixed x24 gap.
            params.topMargin = StatusBarUtil.getStatusBarHeight(this) + getResources().getDimensionPixelOffset(R.dimen.x24);
            $View(R.id.mToastTipView).setLayoutParams(params);
            $View(R.id.mToastTipView).setVisibility(View.VISIBLE);
            $TextView(R.id.mToastTipView).setText(toastTipText);
            // The tip hides itself after 2000 ms through goneToastTipView, which onDestroy
            // cancels.
            $View(R.id.mToastTipView).postDelayed(goneToastTipView, 2000);
        } else {
            $View(R.id.mToastTipView).setVisibility(View.GONE);
        }
    }

    /**
     * Field initializers run during construction, so this is set before onCreate posts it.
     */
    private Runnable goneToastTipView = () -> $View(R.id.mToastTipView).setVisibility(View.GONE);
}
