/*
 * Shows the signed-in user's avatar and nickname, a grid of benefit items, an optional agreement
 * line with a tappable link, and a pay button. The pay button first checks that a package is
 * installed. It then posts to "order/alipay/sign" with sub_type taken from `from`, and opens the
 * returned string as a VIEW URI. parseIntent runs in onCreate before any click, so `from` is set
 * by the time a request is built. The activity is registered with Dispatcher from onCreate until
 * onDestroy, so onTrySuccess can close the screen once a success event arrives.
 */
package com.obnonex.vlog.me.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Configs;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.galrafen.you.libs.custom.event.TrySuccessEvent;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpGoRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.PackageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.ClickableLinkMovementMethod;
import com.galrafen.you.libs.widget.span.ClickableSpan;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.me.widget.VipItemView;

import i.farmer.widget.FlowLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VIP领取
 */
public class VIPTryActivity extends BaseActivity {

    /**
     * Read from the "from" extra in parseIntent, which falls back to subscriber_03 when the extra
     * is missing or fails to cast. It is therefore non-null after onCreate, and its getSubType()
     * is sent as sub_type in the sign request.
     */
    private VIPFrom from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_vip_try);
        parseIntent();
        super.setStatusMode(false);
        // Without this registration onTrySuccess is never delivered; the matching unRegister is in
        // onDestroy.
        Dispatcher.getInstance().register(this);

        $TouchableButton(R.id.mBackButton).setOnClickListener(v -> onBackPressed());
        $TouchableButton(R.id.mPayButton).setOnClickListener(v -> payWithAlipay());

        OverScrollDecoratorHelper.setUpOverScroll($NestedScrollView(R.id.mScrollView));
        $NestedScrollView(R.id.mScrollView).setOnScrollChangeListener
                ((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    int barColor = 0;
                    // The toolbar stays transparent (color 0) until the scroll passes x216 minus
                    // the toolbar's measured height. For example, with x216 at 400px and a 120px
                    // toolbar, scrollY 281 turns it solid and 280 keeps it clear.
                    if (scrollY > getResources().getDimensionPixelOffset(R.dimen.x216)
                            - $View(R.id.mToolbar).getMeasuredHeight()) {
                        barColor = getResources().getColor(R.color.sy_w_toolbar);
                    }
                    $View(R.id.mToolbar).setBackgroundColor(barColor);
                });

        int gender = UserHolder.get().getGender();
        // The gender-based default avatar is set as the view background, so it sits under whatever
        // ImageUtil draws from head_url.
        $ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(gender));
        String headUrl = UserHolder.get().getValue("head_url", "");
        ImageUtil.display($ImageView(R.id.mHeadView), headUrl);
        $TextView(R.id.mNameView).setText(UserHolder.get().getValue("nickname", ""));

        setAgreement();
        showRight();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
    }

    private void parseIntent() {
        if (getIntent() != null) {
            try {
                from = (VIPFrom) getIntent().getSerializableExtra("from");
            } catch (Exception ignored) {
            }
        }
        if (from == null) {
            from = VIPFrom.subscriber_03;
        }
    }

    //设置协议
    private void setAgreement() {
        String agreement = Configs.tryContent();
        // A null or empty configured text hides the whole agreement line, and no span is built.
        if (TextUtils.isEmpty(agreement)) {
            $TextView(R.id.mAgreementTv).setVisibility(View.GONE);
            return;
        }

        $TextView(R.id.mAgreementTv).setVisibility(View.VISIBLE);
        String raw = agreement + "，开通默认同意《自动续费服务协议》";

        SpannableString spannable = new SpannableString(raw);
        // indexOf finds the first 《 and 》, so the span starts at brackets inside the configured
        // text if it has any. The +1 makes the exclusive span end include the closing bracket.
        int start = raw.indexOf("《");
        int end = raw.indexOf("》") + 1;
        spannable.setSpan(new ClickableSpan("#1DACFF", false) {
            @Override
            public void onClick(View v) {
                JumpUtil.url(JumpUtil.tryAgreement());
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        $TextView(R.id.mAgreementTv).setText(spannable);
        // The movement method is what routes taps on the text to the span's onClick.
        $TextView(R.id.mAgreementTv)
                .setMovementMethod(ClickableLinkMovementMethod.getInstance());
    }

    private void showRight() {
        FlowLayout layout = (FlowLayout) $View(R.id.mSVIPRightLayout);
        // Cleared first so a repeat call replaces the items instead of appending to them.
        layout.removeAllViews();
        // Each row is read by position: [5] and [6] are the icon size, [1] is an int, and [2] and
        // [3] are strings passed to setData.
        Object[][] vipList = VipUtil.getVipList(2);
        for (int i = 0; i < vipList.length; i++) {
            Object[] items = vipList[i];
            VipItemView itemView = new VipItemView(this);
            itemView.setIconSize((int) items[5], (int) items[6]);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.x172),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setData((int) items[1], (String) items[2], (String) items[3]);
            itemView.setTextColor(R.color.sy_w_text_dark, R.color.sy_w_text_hint);
            layout.addView(itemView);
        }
    }

    private void payWithAlipay() {
        // Stops with a toast before any network request when the package is not installed.
        if (!PackageUtil.checkApkExist(this, PackageUtil.ZF)) {
            ToastUtil.show("请先安装装支付宝客服端");
            return;
        }
        HttpGoRequest.post("order/alipay/sign", new SimpleSubscriber<String>(false) {
            @Override
            protected void onSuccess(String t, String msg) {
                // The success payload is parsed as a URI. If no activity can handle it,
                // startActivity throws and the failure toast is shown instead.
                Uri alipayUrl = Uri.parse(t);
                Intent intent = new Intent("android.intent.action.VIEW", alipayUrl);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.show("支付失败");
                }
            }
        }, "sub_type", from.getSubType());
    }

    /**
     * Delivered on the main thread. It posts PaySuccessEvent(true, true) for other subscribers,
     * sends users without real-name verification to AuthNameActivity, and then finishes this
     * screen.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrySuccess(TrySuccessEvent event) {
        ToastUtil.show("领取成功");
        Dispatcher.getInstance().postMsg(new PaySuccessEvent(true, true));
        if (!UserHolder.get().isRealNameAuth()) {
            AuthNameActivity.enter(true);
        }
        finish();
    }
}
