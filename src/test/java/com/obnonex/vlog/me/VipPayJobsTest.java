/*
 * Drives the app's VIP and payment screens under Robolectric through AppDriver. Each test reaches
 * a page from the Me tab or a pay link, then checks the prices shown, the calls the ApiServer
 * logged, the orders it holds and the toasts. Every test calls onMeTab first: it builds the
 * driver, logs a user in, opens the Me tab and only then registers the Events listener, which
 * tearDown unregisters. pay walks the button, pay-way dialog and button sequence, and lastOrder
 * reads the newest order. KeptWebView replaces the WebView shadow so the WeChat H5 case can reach
 * the cashier WebView and fire its jump.
 */
package com.obnonex.vlog.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.PackageUtil;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.me.activity.AuthNameActivity;
import com.obnonex.vlog.me.activity.ExposureActivity;
import com.obnonex.vlog.me.activity.PayActivity;
import com.obnonex.vlog.me.activity.VIPAuthActivity;
import com.obnonex.vlog.me.activity.VIPAuthActivity2;
import com.obnonex.vlog.me.activity.VIPCenterActivity;
import com.obnonex.vlog.me.activity.VIPMoreActivity;
import com.obnonex.vlog.me.activity.VIPTryActivity;
import com.obnonex.vlog.me.event.NotBoughtSVIPEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.api.ApiServer;

/** V1–V7: the VIP pages from their gates, choosing a way and paying (unpaid), auto-renew off, paid only by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VipPayJobsTest.KeptWebView.class)
public class VipPayJobsTest {

    /** Keeps the WebView the WeChat H5 pay opens, so a test can play the cashier page's jump to WeChat. */
    @Implements(WebView.class)
    public static class KeptWebView extends ShadowWebView {
        /**
         * Static so the test can read it without holding the shadow. It holds the most recent
         * WebView whose two-argument loadUrl ran, and the shown code never clears it between
         * tests.
         */
        static WebView last;
        /**
         * Robolectric injects the real WebView that this shadow stands behind.
         */
        @RealObject
        WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // Calling super first keeps ShadowWebView's own record of the load, which v3 reads
            // back through getLastLoadedUrl.
            super.loadUrl(url, headers);
            last = real;
        }
    }

    /** The pay events the app posts (EventBus calls only public classes). */
    public static class Events {
        /**
         * Holds strings for PaySuccessEvent and the event objects themselves for
         * NotBoughtSVIPEvent, in the order they arrive.
         */
        final List<Object> seen = new ArrayList<>();

        /** Which flag changed, and the local flags the app holds then. */
        @Subscribe
        public void on(PaySuccessEvent e) {
            // UserHolder is read at delivery time, so each string shows whether the local flags
            // were already set when the event came. In v7, "bvip:true/true" means the basic flag
            // changed and was already true locally.
            seen.add("paid svip:" + e.isSuperVipChanged + "/" + UserHolder.get().isSVip() + " bvip:" + e.isBasicVipChanged + "/" + UserHolder.get().isBVip());
        }

        /**
         * The event object itself is kept, so v1 can check the type of the last entry with
         * instanceof.
         */
        @Subscribe
        public void on(NotBoughtSVIPEvent e) {
            seen.add(e);
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final Events listener = new Events();
    /**
     * The same list object as listener.seen, so the tests read what was posted without going
     * through the listener.
     */
    private final List<Object> events = listener.seen;
    /**
     * The server whose store, pay orders and call log the tests seed and read. v2 edits a user
     * record here before the app starts.
     */
    private final ApiServer api = AppDriver.api();
    private AppDriver app;

    @After
    public void tearDown() {
        // The dispatcher is one shared instance, so a listener left registered would keep
        // collecting events during later tests.
        Dispatcher.getInstance().unRegister(listener);
    }

    /** A user started from the app's start, on the Me tab; gender 1 or 2. */
    private JSONObject onMeTab(String phone, int gender) {
        // Returns the server-side user record, which is why v7 can check that base_vip is still 0
        // there after a local success.
        app = new AppDriver();
        JSONObject user = app.loggedIn(phone, true, true);
        // Gender is set both on the server record and in UserHolder so that both sides agree. With
        // gender 1, the auth button opens VIPAuthActivity (v3); with gender 2, it opens
        // VIPAuthActivity2 (v7).
        user.put("gender", gender);
        UserHolder.get().setValue("gender", gender);
        app.launch();
        app.settle();
        app.current(MainActivity.class);
        app.click(R.id.mMeTab);
        // Registering only after launch and the tab click leaves startup events out, so
        // events.get(0) in v7 is the first pay event.
        Dispatcher.getInstance().register(listener);
        return user;
    }

    private static void installed(String pkg) {
        // Adds the package to Robolectric's package manager so the app's installed check passes
        // for that name. v3 and v4 first check the toast shown when the package is missing.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void assertToast(String text) {
        // showedToast looks at every toast shown in the test, not only the latest. The message
        // adds the latest toast's text so a failure shows what appeared instead.
        assertTrue("toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }

    private void pay(int way) {
        // The first click opens the pay-way dialog and the click on the way selects it. The second
        // click on mPayButton starts the payment with that way.
        assertTrue(app.view(R.id.mPayButton).isEnabled());
        app.click(R.id.mPayButton);
        assertNotNull("pay-way dialog", app.dialog());
        app.view(way).performClick();
        app.click(R.id.mPayButton);
    }

    private JSONObject lastOrder() {
        // Takes the last value in the orders map's iteration order as the newest order. If no
        // order exists, get(-1) throws.
        List<JSONObject> all = new ArrayList<>(api.pay.orders.values());
        return all.get(all.size() - 1);
    }

    // V1 (prices, pay), V2 (switching renewal on from the settings sends back to the subscription plan), V7 Alipay unpaid and the exit.
    @Test
    public void v1SvipCentreFromMeTabPaysUnpaidAndLeavesThroughTheTrialDialog() {
        onMeTab("13800005001", 1);
        app.click(R.id.mVipButton);
        app.current(VIPCenterActivity.class);
        assertTrue(app.texts(), app.texts().contains("3个月") && app.texts().contains("¥ 180") && app.texts().contains("获取SVIP"));
        // The join call's type tells the pages apart: 2 here for the SVIP centre, 4 for exposure
        // in v5 and 3 for a pay link in v6.
        assertTrue(api.lastCall("v2/pay2/join").contains("type=2"));

        app.click(R.id.mActionButton);
        Switch renew = app.current(VIPMoreActivity.class).findViewById(R.id.mTrySwitch);
        assertFalse(renew.isChecked());
        // Turning renewal on from the settings page is refused: the switch stays off and a toast
        // sends the user back to buy.
        renew.performClick();
        assertFalse(renew.isChecked());
        assertToast("请返回上一个页面购买");
        app.click(R.id.mBackButton);

        pay(R.id.mZfButton);
        app.settle();
        JSONObject order = lastOrder();
        assertEquals(101, order.getIntValue("goods_id"));
        assertEquals(1, order.getIntValue("from"));
        assertEquals("unpaid", order.getString("status"));
        assertToast("支付取消");
        app.current(VIPCenterActivity.class);
        assertFalse(UserHolder.get().isSVip());
        // After choosing Alipay the stored way flag is true. v3 shows it false after WeChat.
        assertTrue(Hawk.get("USER_VIP_WAY_CHOOSE", false));

        // Dismissing the dialog left after the cancelled payment lets back show the
        // renewal-agreement dialog. Closing that returns to Main and posts NotBoughtSVIPEvent as
        // the last event.
        app.dialog().dismiss();
        app.click(R.id.mBackButton);
        assertTrue(app.texts(), app.texts().contains("自动续费服务协议"));
        app.click(R.id.mCloseButton);
        app.current(MainActivity.class);
        assertTrue(events.get(events.size() - 1) instanceof NotBoughtSVIPEvent);
    }

    // V2: a user who signed auto-renew earlier (server state) switches it off; the stand-in ends the agreement.
    @Test
    public void v2AutoRenewSwitchesOffThroughTheStandIn() {
        // The subscription is seeded on the server before onMeTab logs in, so the app starts with
        // renewal already signed.
        api.store.userByPhone("13800005002").put("isSubscriberMonth", 1);
        onMeTab("13800005002", 1);
        app.click(R.id.mVipButton);
        assertFalse("no second renewal on sale", app.texts().contains("1个月"));
        app.click(R.id.mActionButton);
        Switch renew = app.current(VIPMoreActivity.class).findViewById(R.id.mTrySwitch);
        assertTrue(renew.isChecked());
        renew.performClick();
        // Confirming the dialog sends the unsign call; the server clears isSubscriberMonth and the
        // switch goes back off.
        app.click(R.id.dialog_btn_positive);
        assertNotNull(api.lastCall("v2/pay4/alipay_unsign4"));
        assertEquals(0, api.store.userByPhone("13800005002").getIntValue("isSubscriberMonth"));
        assertFalse(renew.isChecked());
    }

    // V3 and V7 WeChat: the auth page from the Me tab, WeChat H5 ends "result unknown", back offers the week plan.
    @Test
    public void v3AuthPagePaysByWeChatWithUnknownResultAndOffersTheWeekPlanOnBack() {
        onMeTab("13800005003", 1);
        app.click(R.id.mVipAuthButton);
        app.current(VIPAuthActivity.class);
        assertTrue(app.texts(), app.texts().contains("¥ 48/月") && app.texts().contains("单身用户已加入"));

        // Counts orders first, so a missing WeChat app can be shown to create no order.
        int orders = api.pay.orders.size();
        pay(R.id.mWxButton);
        assertToast("请先安装装微信客服端");
        assertEquals("no order without WeChat", orders, api.pay.orders.size());
        installed(PackageUtil.WX);
        // Only the button is clicked again, because the WeChat way stays selected from the dialog.
        app.click(R.id.mPayButton);
        JSONObject order = lastOrder();
        assertEquals("wx", order.getString("way"));
        assertEquals(202, order.getIntValue("goods_id"));
        assertFalse(Hawk.get("USER_VIP_WAY_CHOOSE", true));

        // The cashier page jumps to WeChat; the user comes back without paying.
        WebView web = KeptWebView.last;
        // KeptWebView.last is the cashier page, and its URL carries the order's prepay_id.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(order.getString("prepay_id")));
        // Calls the page's WebViewClient with a weixin: URL as the cashier page would. The app
        // then opens it outside, which app.outside records.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=" + order.getString("prepay_id"));
        app.settle();
        assertEquals("weixin", app.outside.get(app.outside.size() - 1).getData().getScheme());
        // Pausing and resuming plays the return from WeChat, after which the app reports the
        // result as unknown and grants no basic VIP.
        app.top().pause().resume();
        app.settle();
        assertToast("支付结果未知，可下拉刷新查看结果");
        assertFalse(UserHolder.get().isBVip());

        app.dialog().dismiss();
        // Back from the auth page offers the week plan priced ¥ 18. The negative button declines
        // it and returns to Main.
        app.current().onBackPressed();
        app.settle();
        assertTrue(app.texts(), app.texts().contains("¥ 18"));
        app.click(R.id.dialog_btn_negative);
        app.current(MainActivity.class);
    }

    // V4: the trial needs the Alipay app, then opens the agreement-sign link outside the app; nothing is granted.
    @Test
    public void v4TrialOpensTheAlipaySignLinkAndGrantsNothing() {
        onMeTab("13800005004", 1);
        app.click(R.id.mSVipTryButton);
        app.current(VIPTryActivity.class);
        app.click(R.id.mPayButton);
        assertToast("请先安装装支付宝客服端");
        // Without Alipay installed, the sign call is never made.
        assertNull(api.lastCall("go/order/alipay/sign"));

        installed(PackageUtil.ZF);
        app.click(R.id.mPayButton);
        // The sign call carries sub_type=36, and the link it returns opens outside the app with
        // the alipays scheme.
        assertTrue(api.lastCall("go/order/alipay/sign").contains("sub_type=36"));
        Uri link = app.outside.get(app.outside.size() - 1).getData();
        assertEquals("alipays", link.getScheme());
        app.current(VIPTryActivity.class);
        // The page stays open and no trial is granted locally.
        assertFalse(UserHolder.get().hasSVipTry());
    }

    // V5: exposure from the Me tab: packs, nothing left to use, Alipay unpaid.
    @Test
    public void v5ExposureShowsPacksAndCannotBeUsedUnpaid() {
        onMeTab("13800005005", 1);
        app.click(R.id.mHRecommendButton);
        app.current(ExposureActivity.class);
        // With 0 exposures left, the use button stays disabled.
        assertTrue(app.texts(), app.texts().contains("我的曝光剩余 0 次") && app.texts().contains("5次") && app.texts().contains("¥ 25"));
        assertFalse(app.view(R.id.mUseButton).isEnabled());
        assertTrue(api.lastCall("v2/pay2/join").contains("type=4"));

        pay(R.id.mZfButton);
        assertEquals(302, lastOrder().getIntValue("goods_id"));
        assertToast("支付取消");
        // The cancelled payment leaves the local recommend_count at its default of 0.
        assertEquals(0, UserHolder.get().getValue("recommend_count", 0));
    }

    // V6: a pay link the manifest routes to PayActivity; a bad link is refused.
    @Test
    public void v6PayLinkOpensPayActivityAndEndsUnpaid() {
        onMeTab("13800005006", 1);
        // A link with id=0 is refused with a toast and the app stays on Main.
        JumpUtil.url("vlog://pay?id=0&from=1");
        app.settle();
        assertToast("参数错误");
        app.current(MainActivity.class);

        // The link maps to the order as follows: id 202 becomes goods_id 202, pageType 45 becomes
        // type2 45, and the order's from is 2, the orderType value, not the link's from=3.
        JumpUtil.url("vlog://pay?id=202&from=3&wx=false&zf=true&pageType=45&orderType=2");
        app.settle();
        // app.screens holds the names of activities shown, so PayActivity counts even after it has
        // closed again.
        assertTrue(app.screens.contains("PayActivity"));
        assertTrue(api.lastCall("v2/pay2/join").contains("type=3"));
        JSONObject order = lastOrder();
        assertEquals(202, order.getIntValue("goods_id"));
        assertEquals(45, order.getIntValue("type2"));
        assertEquals(2, order.getIntValue("from"));
        assertToast("支付取消");
        app.current(MainActivity.class);
    }

    // V7: only the test's own call makes Alipay answer paid; the app marks the auth membership and asks for the real name.
    @Test
    public void v7PaidOnlyWhenTheTestMakesAlipayAnswerPaid() {
        JSONObject user = onMeTab("13800005007", 2);
        app.click(R.id.mVipAuthButton);
        app.current(VIPAuthActivity2.class);
        // Makes the next PayTask answer the success code. This is the only way a test here sees a
        // successful payment.
        PayTask.setNextResultForTest("9000");
        pay(R.id.mZfButton);
        assertToast("支付成功");
        assertEquals("paid svip:false/false bvip:true/true", events.get(0));
        assertNotNull("real-name prompt", api.lastCall("v1/user/certification_info"));
        // The server order stays unpaid and the server's base_vip stays 0, so the membership shown
        // comes only from the local flags set on the client's result.
        assertEquals("unpaid", lastOrder().getString("status"));
        assertEquals(0, user.getIntValue("base_vip"));
        app.current(AuthNameActivity.class);
    }
}
