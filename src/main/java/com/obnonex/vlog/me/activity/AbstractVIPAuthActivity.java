/*
 * Runs the membership purchase screen on top of AbstractPayUI. onCreate inflates the subclass
 * layout, reads the "from" and "TIP" extras, shows the tip banner, wires the links and scrolling,
 * builds the benefit views, and requests pricing. The price response supplies the join count,
 * subclass extras through setOthers, the payment flags, and up to three price options held in a
 * VIPAuthPriceAdapter. Orders send the selected option together with from's sub-type. On success
 * the user is marked a member, a PaySuccessEvent is posted, and the screen either moves to
 * real-name auth or refreshes its buttons.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.StatusBarUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.me.adapter.VIPAuthPriceAdapter;
import com.obnonex.vlog.me.dialog.WhyVipAuthDialog;
import com.obnonex.vlog.me.model.VipAuthPriceVo;
import com.obnonex.vlog.me.widget.VipItemView;

import i.farmer.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractVIPAuthActivity extends AbstractPayUI {
    private VIPAuthPriceAdapter priceAdapter;
    /**
     * Never null after parseIntent: it falls back to vip_tag_00000 when the extra is missing or
     * cannot be read.
     */
    private VIPFrom from;
    private String toastTipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // Must run before showTipToast, which reads toastTipText.
        parseIntent();

        setStatusMode(false);

        showTipToast();

        $TouchableButton(R.id.mBackButton).setOnClickListener(view -> onBackPressed());
        $TouchableButton(R.id.mUrlView1).setOnClickListener(view -> JumpUtil.url(JumpUtil.vipAgreement()));
        $TouchableButton(R.id.mUrlView2).setOnClickListener(view -> JumpUtil.url(JumpUtil.tryAgreement()));

        NestedScrollView scrollView = $View(R.id.mScrollView);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        // Only the new vertical offset is used, to toggle the second pay button.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, i, i1, i2, i3) -> changeToolbar(i1));

        setVipRightView();

        // priceAdapter is still null here, so both pay buttons start disabled until prices arrive.
        setStatus();

        fetchPrice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending hide of the tip banner so it cannot run after destroy.
        if ($View(R.id.mToastTipView) != null) {
            $View(R.id.mToastTipView).removeCallbacks(goneToastTipView);
        }
    }

    private void changeToolbar(int y) {
        // The second button shows once the scroll passes the first button's bottom; for example,
        // with a bottom of 800, y 801 shows it and y 800 hides it.
        int top = $View(R.id.mPayButton).getBottom();
        if (y > top) {
            $View(R.id.mPayButton2).setVisibility(View.VISIBLE);
        } else {
            $View(R.id.mPayButton2).setVisibility(View.GONE);
        }
    }

    private void fetchPrice() {
        HttpRequest.get("v2/pay4/base_vip_info2", new SimpleSubscriber<JSONObject>(false) {
            @Override
            protected void onSuccess(JSONObject res, String msg) {
                // The content stays hidden until a price response succeeds.
                $View(R.id.mScrollView).setVisibility(View.VISIBLE);
                int count = res.getIntValue("join_count");
                setJoinCount(count);

                setOthers(res);

                // A flag is true only when its field equals 1; a missing field reads as 0 in
                // fastjson, so that payment method stays off.
                showWxPay = res.getIntValue("is_wechat_pay") == 1;
                showZfPay = res.getIntValue("is_alipay") == 1;

                // Options keep the order one, two, three, and absent keys are skipped; for
                // example, only one and three present gives a two-item list.
                List<VipAuthPriceVo> list = new ArrayList<>();
                VipAuthPriceVo vo = JSONUtil.getObject(res, "one", VipAuthPriceVo.class);
                if (vo != null) {
                    list.add(vo);
                }
                vo = JSONUtil.getObject(res, "two", VipAuthPriceVo.class);
                if (vo != null) {
                    list.add(vo);
                }
                vo = JSONUtil.getObject(res, "three", VipAuthPriceVo.class);
                if (vo != null) {
                    list.add(vo);
                }

                setData(list);
            }
        });
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;

        VipAuthPriceVo vo;

        // The retention dialog is offered only to users who are neither svip nor bvip, and only
        // while setStatus has left the pay button enabled.
        if (!UserHolder.get().isSVip() && !UserHolder.get().isBVip()) {
            if ($View(R.id.mPayButton).isEnabled()) {
                if (priceAdapter != null) {
                    // A non-null option supplies the price shown in the dialog; null falls through
                    // to a normal back.
                    vo = priceAdapter.setSelectSubscriberWeek();
                    if (vo != null) {
                        handled = true;

                        WhyVipAuthDialog dialog = new WhyVipAuthDialog(this, VipUtil.getMoneyText(vo.getPrice()), exit -> {
                            if (exit) {
                                // Choosing exit runs the base back handling; otherwise the pay
                                // button's click runs choosePayWay for the current selection.
                                super.onBackPressed();
                            } else {
                                $View(R.id.mPayButton).performClick();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }

        if (!handled) {
            super.onBackPressed();
        }
    }

    private Runnable goneToastTipView = () -> $View(R.id.mToastTipView).setVisibility(View.GONE);

    private void parseIntent() {
        if (getIntent() != null) {
            try {
                // A failed cast or read is swallowed, so from takes the default below.
                from = (VIPFrom) getIntent().getSerializableExtra("from");
                toastTipText = getIntent().getStringExtra("TIP");
            } catch (Exception e) {
            }
        }
        if (from == null) {
            from = VIPFrom.vip_tag_00000;
        }
    }

    @Override
    protected int getCurrentPriceId() {
        // -1 makes choosePayWay return without starting a payment.
        if (priceAdapter == null) {
            return -1;
        }
        VipAuthPriceVo vo = priceAdapter.getSelected();
        if (vo == null) {
            return -1;
        }
        return vo.getId();
    }

    @Override
    protected void zf() {
        // Reached through choosePayWay, which first requires a selected option with a positive id.
        VipAuthPriceVo vo = priceAdapter.getSelected();

        // type2 carries the entry source from the intent, and from carries the option's type.
        HttpRequest.post("v2/pay4/alipay_create_order4", getZfSubscriber(),
                "id", vo.getId(),
                "type2", from.getSubType(),
                "from", vo.getType());
    }

    @Override
    protected void wx() {
        VipAuthPriceVo vo = priceAdapter.getSelected();

        HttpRequest.post("v2/pay4/wx_create_order4", getWxSubscriber(),
                "id", vo.getId(),
                "type2", from.getSubType(),
                "from", vo.getType());
    }

    protected abstract void setOthers(JSONObject res);

    protected abstract int getLayoutRes();

    private void setJoinCount(int count) {
        // Layouts without this view skip the count.
        if ($View(R.id.mSloganView2) == null) {
            return;
        }
        // A count of 0 hides the slogan with INVISIBLE, so its space is kept.
        if (count > 0) {
            $TextView(R.id.mSloganView2).setText(count + "单身用户已加入");
            $View(R.id.mSloganView2).setVisibility(View.VISIBLE);
        } else {
            $View(R.id.mSloganView2).setVisibility(View.INVISIBLE);
        }
    }

    protected void setData(List<VipAuthPriceVo> list) {
        if (list != null && list.size() > 0) {
            // Each successful fetch builds a new adapter, then setStatus enables the buttons.
            priceAdapter = new VIPAuthPriceAdapter($RecyclerView(R.id.mPriceListView));
            priceAdapter.setData(list);
            setStatus();
        } else {
            ToastUtil.show("参数配置错误");
        }
    }

    /**
     * 按钮状态
     */
    protected void setStatus() {
        // The buttons are enabled only when an adapter exists and holds at least one option.
        boolean hasPrices = priceAdapter != null && priceAdapter.getDataItemCount() > 0;
        $TextView(R.id.mPayButton).setEnabled(hasPrices);
        $TextView(R.id.mPayButton2).setEnabled(hasPrices);

        $View(R.id.mPayButton).setOnClickListener(view -> choosePayWay());
        $View(R.id.mPayButton2).setOnClickListener(view -> choosePayWay());
    }

    @Override
    protected void onPaySuccess(boolean zf, String msg) {
        // The base call dismisses the chooser dialog if it is open.
        super.onPaySuccess(zf, msg);

        ToastUtil.show(msg);

        // The local user is marked a base (auth) member right away, before any profile reload.
        UserHolder.get().setValue("base_vip", 1);

        Dispatcher.getInstance().postMsg(new PaySuccessEvent(false, true));

        // 这里是否能自动包年/月
        VipAuthPriceVo vo = priceAdapter.getSelected();
        // Only zf results with option type 1 or 3 set isSubscriberMonth; WeChat results arrive
        // with zf false.
        if (zf && (vo.getType() == 1 || vo.getType() == 3)) {
            UserHolder.get().setValue("isSubscriberMonth", 1);
        }

        // Users without real-name auth are sent to AuthNameActivity and this screen closes.
        // Otherwise the buttons are rechecked only when removeSubscriber returns true.
        if (!UserHolder.get().isRealNameAuth()) {
            AuthNameActivity.enter(true);
            finish();
        } else {
            if (priceAdapter.removeSubscriber()) {
                setStatus();
            }
        }
    }

    private void setVipRightView() {
        FlowLayout authLayout = $View(R.id.mAuthRightLayout);
        authLayout.  removeAllViews();
        FlowLayout svipLayout = $View(R.id.mSVIPRightLayout);
        svipLayout.removeAllViews();

        int index = 0;

        // Each row uses index 1 to 3 for the item data, 4 to choose the svip layout, and 5 and 6
        // for the icon size.
        Object[][] array = VipUtil.getVipList(1);
        VipItemView itemView;
        for (int i = 0; i < array.length; i++) {
            Object[] data = array[i];
            itemView = new VipItemView(this);
            itemView.setIconSize((Integer) data[5], (Integer) data[6]);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.x172), ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setData((Integer) data[1], (String) data[2], (String) data[3]);
            itemView.setTextColor(android.R.color.white, R.color.sy_w_text_hint);
            if ((Boolean) data[4]) {
                svipLayout.addView(itemView);
            } else {
                // Only items placed in the auth layout are counted, and that count goes into the
                // tip text below.
                index++;
                authLayout.addView(itemView);
            }
        }

        $TextView(R.id.mAuthRightTip).setText("会员到期后仍可享受以下" + index + "项权益");
    }

    private void showTipToast() {
        if (!TextUtils.isEmpty(toastTipText)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) $View(R.id.mToastTipView).getLayoutParams();
            // The top margin is the status bar height plus x24, so the banner sits below the
            // status bar.
            params.topMargin = StatusBarUtil.getStatusBarHeight(this) + getResources().getDimensionPixelOffset(R.dimen.x24);
            $View(R.id.mToastTipView).setLayoutParams(params);
            $View(R.id.mToastTipView).setVisibility(View.VISIBLE);
            $TextView(R.id.mToastTipView).setText(toastTipText);
            // Hides the banner after 2000 ms; onDestroy removes this callback if it is still
            // pending.
            $View(R.id.mToastTipView).postDelayed(goneToastTipView, 2000);
        } else {
            $View(R.id.mToastTipView).setVisibility(View.GONE);
        }
    }
}
