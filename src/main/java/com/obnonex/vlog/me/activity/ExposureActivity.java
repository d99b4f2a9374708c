/*
 * Runs the screen where the user buys and spends exposure counts. onCreate builds a carousel of
 * three local images, the avatar, the remaining count and a countdown, then fetches the price list
 * into the adapter along with which pay methods to offer. The payment flow inherited from
 * AbstractPayUI calls zf or wx to create an order for the selected price. After a successful
 * payment or a PayInfoChangedEvent, setLeftCount redraws the count. The use button runs onClick's
 * checks and then toUse, which stores the new end time and lowers the local count.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.custom.event.PayInfoChangedEvent;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.list.CarouselRecyclerView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.adapter.VipPriceAdapter;
import com.obnonex.vlog.me.model.ExposurePriceVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ExposureActivity extends AbstractPayUI implements View.OnClickListener {

    /**
     * Holds the price options; its current selection supplies the id and the "from" value of both
     * order requests.
     */
    private VipPriceAdapter<ExposurePriceVo> priceAdapter;
    /**
     * Subtype source sent as "type2" with each order; parseIntent leaves it non-null.
     */
    private VIPFrom from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_exposure);
        // Must run before any payment can start, because zf and wx dereference from.
        parseIntent();

        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        OverScrollDecoratorHelper.setUpOverScroll($ScrollView(R.id.mScrollView));
        $TouchableButton(R.id.mBackButton).setOnClickListener(view -> onBackPressed());
        CarouselRecyclerView carouselRecyclerView = (CarouselRecyclerView) $View(R.id.mTipPager);
        List dataList = new ArrayList<>();
        dataList.add(new CarouselRecyclerView.CarouselLocalItem(R.drawable.me_bg_exposure_1));
        dataList.add(new CarouselRecyclerView.CarouselLocalItem(R.drawable.me_bg_exposure_2));
        dataList.add(new CarouselRecyclerView.CarouselLocalItem(R.drawable.me_bg_exposure_3));
        carouselRecyclerView.setData(dataList);
        // A gender-based default avatar is set as the background of the same view that ImageUtil
        // then loads head_url into.
        $View(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(UserHolder.get().getGender()));
        ImageUtil.display($ImageView(R.id.mHeadView), UserHolder.get().getValue("head_url", null));
        // Besides the count text, this starts the countdown runnable.
        setLeftCount();

        $TouchableButton(R.id.mPayButton).setOnClickListener(view -> choosePayWay());
        priceAdapter = new VipPriceAdapter<>($RecyclerView(R.id.mRecyclerView));
        fetchPrice();
    }

    private void parseIntent() {
        if (getIntent() != null) {
            try {
                // A missing extra or a failed cast leaves from null, and the default below covers
                // both cases.
                from = (VIPFrom) getIntent().getSerializableExtra("from");
            } catch (Exception exception) {
                // nothing
            }
        }
        if (from == null) {
            from = VIPFrom.bao_guang_003;
        }
    }

    private void fetchPrice() {
        HttpRequest.get("v2/pay2/goods_list", new SimpleSubscriber<JSONObject>(false) {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                // These inherited flags are replaced by the server values on every fetch;
                // fastjson's getBooleanValue yields false when a key is absent.
                showWxPay = data.getBooleanValue("is_wechat_pay");
                showZfPay = data.getBooleanValue("is_alipay");
                List<ExposurePriceVo> priceVoList = JSONUtil.getList(data, "list", ExposurePriceVo.class);
                // A null or empty list leaves the adapter untouched and only shows a toast.
                if (priceVoList != null && priceVoList.size() > 0) {
                    priceAdapter.setData(priceVoList);
                } else {
                    ToastUtil.show("参数配置错误");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending countdown post so the runnable does not keep rescheduling itself after
        // destroy.
        stopTimer();
    }

    private void setLeftCount() {
        // A missing value counts as 0. The use button then gets neither enabled state nor this
        // listener.
        int count = UserHolder.get().getValue("recommend_count", 0);
        $TextView(R.id.mCountView).setText("我的曝光剩余 " + count + " 次");
        $View(R.id.mUseButton).setEnabled(count > 0);
        $TouchableButton(R.id.mUseButton).setOnClickListener(count > 0 ? this : null);
        // Cancels any earlier post before posting again, so repeated calls do not stack several
        // runnables that each repost every second.
        stopTimer();
        $TextView(R.id.mTimeView).post(timeRunnable);
    }

    private void stopTimer() {
        if (timeRunnable != null) {
            $TextView(R.id.mTimeView).removeCallbacks(timeRunnable);
        }
    }

    /**
     * Recomputes the remaining time from the stored end time on every run, so edits to
     * recommend_end show within a second. At zero or below it hides the view and stops reposting.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            long endTime = UserHolder.get().getValue("recommend_end", 0L);
            // recommend_end is compared as epoch seconds, hence the millisecond clock divided by
            // 1000.
            long diff = endTime - System.currentTimeMillis() / 1000;
            if (diff <= 0) {
                $TextView(R.id.mTimeView).setVisibility(View.GONE);
            } else {
                $TextView(R.id.mTimeView).setVisibility(View.VISIBLE);
                // Worked example: diff=3725 gives miao=5 ("05"), fen=62, fen2=2 ("02:05"), shi=1,
                // so the text is "01:02:05". Hours are not wrapped, so diff=90000 shows
                // "25:00:00".
                long miao = diff % 60;
                String miaoString = miao < 10 ? ("0" + miao) : ("" + miao);
                long fen = diff / 60;
                long fen2 = fen % 60;
                String fenString = fen2 < 10 ? ("0" + fen2 + ":" + miaoString) : (fen2 + ":" + miaoString);
                long shi = fen / 60;
                String shiString = shi < 10 ? ("0" + shi + ":" + fenString) : (shi + ":" + fenString);
                $TextView(R.id.mTimeView).setText(shiString + " 后结束");
                $TextView(R.id.mTimeView).postDelayed(timeRunnable, 1000);
            }
        }
    };

    @Override
    protected int getCurrentPriceId() {
        // Returns 0 before the adapter exists, -1 when nothing is selected, and otherwise the
        // selected price's id.
        return priceAdapter == null ? 0 : (priceAdapter.getSelected() == null ? -1 : priceAdapter.getSelected().getId());
    }

    @Override
    protected void zf() {
        // The selected price's type is sent as "from", and its id is sent as "id" through
        // getCurrentPriceId.
        ExposurePriceVo priceVo = priceAdapter.getSelected();
        HttpRequest.post("v2/pay4/alipay_create_order4",
                getZfSubscriber(),
                "id", getCurrentPriceId(),
                "type2", from.getSubType(),
                "from", priceVo.getType());
    }

    @Override
    protected void wx() {
        ExposurePriceVo priceVo = priceAdapter.getSelected();
        HttpRequest.post("v2/pay4/wx_create_order4",
                getWxSubscriber(),
                "id", getCurrentPriceId(),
                "type2", from.getSubType(),
                "from", priceVo.getType());
    }

    @Override
    protected void onPaySuccess(boolean first, String message) {
        super.onPaySuccess(first, message);
        ToastUtil.show(message);
        // After the user data refreshes from the server, setLeftCount redraws the count and
        // restarts the countdown.
        UserHolder.get().refresh(userVo -> setLeftCount());
    }

    @Subscribe
    public void onPayInfoChangedEvent(PayInfoChangedEvent changedEvent) {
        // Any PayInfoChangedEvent delivered here redraws the count and button state.
        setLeftCount();
    }

    private void toUse() {
        HttpRequest.post("v2/user/use_recommend", new SimpleSubscriber<JSONObject>(true) {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                // The server's end_time becomes the new recommend_end. The count is decremented
                // locally rather than refetched, then setLeftCount restarts the countdown against
                // the new end.
                long endTime = data.getLongValue("end_time");
                UserHolder.get().setValue("recommend_end", endTime);
                int count = UserHolder.get().getValue("recommend_count", 0);
                UserHolder.get().setValue("recommend_count", count - 1);
                setLeftCount();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mUseButton) {
            // Checks run in order: a head photo is required, then a positive count, then a running
            // exposure needs confirmation before toUse. Each failing check stops the click.
            if (!UserHolder.get().hasHead()) {
                new AlertDialog.Builder(this)
                        .setContentMessage("上传形象照后才能获得曝光哦")
                        .setButtonText("取消", "去上传")
                        .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onPositiveClick(View v, Bundle extraInfo) {
                                JumpUtil.enter(UpHeadActivity.class);
                            }

                            @Override
                            public void onNegativeClick(View v, Bundle extraInfo) {
                            }
                        })
                        .build()
                        .show();
                return;
            }
            int count = UserHolder.get().getValue("recommend_count", 0);
            if (count <= 0) {
                ToastUtil.show("当前无剩余次数，请先购买");
                return;
            }
            // A positive diff means an exposure is still running, so the confirm dialog is shown;
            // otherwise the exposure is used at once.
            long endTime = UserHolder.get().getValue("recommend_end", 0L);
            long diff = endTime - System.currentTimeMillis() / 1000;
            if (diff > 0) {
                new AlertDialog.Builder(this)
                        .setContentMessage("当前曝光未结束，确认连续使用吗？")
                        .setButtonText("取消", "使用")
                        .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onPositiveClick(View v, Bundle extraInfo) {
                                toUse();
                            }

                            @Override
                            public void onNegativeClick(View v, Bundle extraInfo) {
                            }
                        })
                        .build()
                        .show();
            } else {
                toUse();
            }
        }
    }
}
