package com.obnonex.vlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.storage.Hawk;
import com.obnonex.vlog.custom.download.DownloadUtil;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.main.WebActivity;
import com.obnonex.vlog.me.activity.UpHeadActivity;
import com.obnonex.vlog.register.activity.ShuntActivity;
import com.obnonex.vlog.register.activity.UserFillActivity6;
import com.obnonex.vlog.register.activity.UserFillStepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import standin.api.ApiServer;

/** Jobs S1, S2 and S10–S15 (start, privacy, re-login, update, entries from outside, shake log) and M1 (main tabs). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();

    /** S1 first run: the login choice with the privacy dialog, no call made before consent. */
    @Test
    public void firstRunShowsTheLoginChoiceWithThePrivacyDialog() {
        int calls = api.received.size();
        app.launch();
        app.settle();
        assertEquals(calls, api.received.size());
        app.current(ShuntActivity.class);
        assertNotNull(app.dialog());
        assertTrue(app.texts(), app.texts().contains("用户协议与隐私政策"));
        assertTrue(app.texts().contains("同意"));
    }

    /** S1 returning user with a complete profile starts straight on Main. */
    @Test
    public void returningUserWithACompleteProfileStartsOnMain() {
        app.loggedIn("13800000011", true, true);
        app.launch();
        app.settle();
        app.current(MainActivity.class);
        assertEquals("[LauncherActivity, MainActivity]", app.screens.toString());
    }

    /** S1 routes: not logged in → login choice (no dialog); incomplete profile → wizard; no avatar → avatar screen. */
    @Test
    public void routesByStoredState() {
        Hawk.put("IS_FIRST", false);
        app.restartProcess();
        app.launch();
        app.settle();
        app.current(ShuntActivity.class);
        assertNull(app.dialog());

        app = new AppDriver();
        app.loggedIn("13800000021", false, false);
        app.launch();
        app.settle();
        app.current(UserFillStepActivity.class);

        app = new AppDriver();
        app.loggedIn("13800000022", true, false);
        app.launch();
        app.settle();
        assertTrue(app.screens.toString(), app.screens.contains("UserHeadActivity"));
        app.current(UpHeadActivity.class);
    }

    /** S1 extended fill: a missing extended field opens its screen once a day; closing it goes to Main. */
    @Test
    public void extendedFillOpensOnceADay() {
        JSONObject user = app.loggedIn("13800000023", true, true);
        user.remove("weight");
        UserHolder.get().delete("weight");
        app.launch();
        app.settle();
        app.current(UserFillActivity6.class);
        app.click(R.id.mActionButton);
        app.current(MainActivity.class);

        startAgain();
        app.current(MainActivity.class);
        assertFalse(app.screens.contains("UserFillActivity6"));
    }

    /** S1/S2 updated privacy policy: a higher policy id shows the dialog on the splash at the next start; agreeing reports it. */
    @Test
    public void updatedPrivacyPolicyIsShownOnTheSplash() {
        api.start.privacy.put("id", 3);
        try {
            app.loggedIn("13800000024", true, true);
            app.launch();
            app.settle();
            app.current(MainActivity.class);

            startAgain();
            app.current(LauncherActivity.class);
            assertTrue(app.texts(), app.texts().contains("隐私政策更新"));
            app.clickText("同意");
            app.current(MainActivity.class);
            assertEquals(3, api.store.userByPhone("13800000024").getIntValue("privacy_id"));
        } finally {
            api.start.privacy.put("id", 1);
        }
    }

    /** S2: refusing asks again; refusing twice closes every screen and exits; agreeing stores it, sets up HTTP and loads the configs. */
    @Test
    public void refusingTwiceExitsAgreeingSetsUp() {
        app.launch();
        app.settle();
        app.clickText("不同意");
        assertTrue(app.texts(), app.texts().contains("退出APP"));
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            app.clickText("退出APP");
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, exit[0]);
        assertTrue(app.stack.isEmpty());
        assertTrue(JumpUtil.isGuide());

        app = new AppDriver();
        app.launch();
        app.settle();
        int calls = api.received.size();
        app.clickText("不同意");
        app.clickText("同意");
        assertFalse(JumpUtil.isGuide());
        assertTrue(api.received.subList(calls, api.received.size()).toString().contains("v1/public/configs"));
        assertTrue(Hawk.get("CONFIG_ALL", "").contains("matchmaker"));
    }

    /** S10: a 10000 answer (session ended on the server) asks to log in again and goes back to the login choice. */
    @Test
    public void expiredSessionSendsTheUserBackToLogin() {
        app.loggedIn("13800000025", true, true);
        app.launch();
        app.settle();
        app.current(MainActivity.class);
        api.store.expireSessions();
        app.click(R.id.mMeTab);
        assertTrue(app.texts(), app.texts().contains("登录已失效，请重新登录"));
        app.clickText("重新登录");
        app.current(ShuntActivity.class);
        assertEquals(1, app.stack.size());
        assertFalse(JumpUtil.isLogined());
        assertEquals("", Hawk.get("token", ""));
    }

    /** S11: a newer version (renew) offers the update on Main; the download comes from the stand-in and ends in "install". */
    @Test
    public void newVersionOffersTheUpdateAndDownloadsIt() {
        api.start.latestVersion = update(0);
        try {
            app.loggedIn("13800000026", true, true);
            app.launch();
            app.settle();
            app.current(MainActivity.class);
            assertTrue(app.texts(), app.texts().contains("（V4.7.0）"));
            assertTrue(app.texts().contains("修复问题 体验优化"));
            assertTrue(app.dialog().isShowing());
            app.click(R.id.mDownloadButton);
            for (int i = 0; i < 100 && !((TextView) app.view(R.id.mDownloadButton)).getText().toString().equals("现在升级"); i++) {
                app.run(100);
            }
            assertEquals("现在升级", ((TextView) app.view(R.id.mDownloadButton)).getText().toString());
            assertTrue(DownloadUtil.isDownloaded(api.start.latestVersion.getString("url")));
            assertEquals(Intent.ACTION_VIEW, app.outside.get(app.outside.size() - 1).getAction());
        } finally {
            api.start.latestVersion = null;
        }
    }

    /** S11: a 10012 answer forces the update: the dialog can't be closed. */
    @Test
    public void forcedUpdateOn10012() {
        app.loggedIn("13800000027", true, true);
        app.launch();
        app.settle();
        api.forceUpdate = update(1);
        try {
            app.click(R.id.mMeTab);
            assertTrue(app.texts(), app.texts().contains("（V4.7.0）"));
            app.dialog().onBackPressed();
            assertNotNull(app.dialog());
        } finally {
            api.forceUpdate = null;
        }
    }

    /** S12: tapping a chat notification brings back the running Main on its home tab. */
    @Test
    public void chatNotificationOpensMainOnHome() {
        app.loggedIn("13800000028", true, true);
        app.launch();
        app.settle();
        MainActivity main = app.current(MainActivity.class);
        app.click(R.id.mMeTab);
        assertEquals("MeFragment", shown(main));
        app.start(new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class));
        app.settle();
        assertEquals(main, app.current(MainActivity.class));
        assertEquals("HomeMainFragment", shown(main));
    }

    /** S13: a vlog://open link starts the app when it isn't running, and leaves a running app as it is. */
    @Test
    public void linkOpensTheApp() {
        app.loggedIn("13800000029", true, true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vlog://open"));
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        assertEquals(SchemeOpen.class.getName(), link.getComponent().getClassName());
        app.start(link);
        app.settle();
        MainActivity main = app.current(MainActivity.class);
        assertEquals("[SchemeOpen, LauncherActivity, MainActivity]", app.screens.toString());

        app.start(link);
        app.settle();
        assertEquals(main, app.current(MainActivity.class));
        assertEquals(1, app.stack.size());
    }

    /** S14: a web link opens WebActivity on the stand-in's pages; back returns. */
    @Test
    public void webLinkOpensTheWebPage() {
        app.loggedIn("13800000030", true, true);
        app.launch();
        app.settle();
        JumpUtil.url(JumpUtil.userSafe());
        app.settle();
        WebActivity web = app.current(WebActivity.class);
        assertEquals(JumpUtil.userSafe(), shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
        assertTrue(JumpUtil.userSafe().startsWith(api.base() + "web/"));
        web.onBackPressed();
        app.settle();
        app.current(MainActivity.class);
    }

    /** S15: on the "log" channel a shake offers to upload the HTTP log, which goes to the upload endpoint; other channels ignore shakes. */
    @Test
    public void shakeUploadsTheHttpLogOnTheLogChannelOnly() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        app.loggedIn("13800000031", true, true);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", "log");
        app.restartProcess();
        app.launch();
        app.settle();
        app.current(MainActivity.class);
        assertTrue(api.received.size() > 0);

        shake(sensors);
        assertTrue(app.texts(), app.texts().contains("请求日志上报"));
        app.clickText("上报");
        assertNotNull(api.lastCall("v1/public/upload"));
        assertTrue(app.texts(), app.texts().contains("有结果了"));
        app.clickText("复制链接");
    }

    /** M1: the five tabs by tap and by EXTRAS_KEY_TAB_POSITION; the Me tab's badge from the unread counts. */
    @Test
    public void mainTabsAndBadges() {
        JSONObject user = app.loggedIn("13800000032", true, true);
        user.put("unread_like_me", 2);
        user.put("unread_visit", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        app.launch();
        app.settle();
        MainActivity main = app.current(MainActivity.class);
        assertEquals("HomeMainFragment", shown(main));
        assertNotNull(api.lastCall("v2/user/get_unread_count"));
        // the Me tab shows a dot for new likes and visits; the message tab has nothing unread
        assertTrue(main.findViewById(R.id.mMeTab).findViewById(R.id.tabDot2).isShown());
        assertFalse(main.findViewById(R.id.mMsgTab).findViewById(R.id.tabDot).isShown());

        app.click(R.id.mSayTab);
        assertEquals("SayFragment", shown(main));
        intent.putExtra(MainActivity.EXTRAS_KEY_TAB_POSITION, 3);
        app.start(intent);
        app.settle();
        assertEquals(main, app.current());
        assertEquals("MessageFragment", shown(main));
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject update(int must) {
        JSONObject v = new JSONObject();
        v.put("version", "4.7.0");
        v.put("content", "修复问题;体验优化");
        v.put("url", api.keepFile("vlog-4.7.0.apk", new byte[4096]));
        v.put("is_must", must);
        return v;
    }

    private void shake(SensorManager sensors) {
        float[][] moves = {{0, 0, 9.8f}, {60, 60, 9.8f}};
        for (float[] m : moves) {
            app.run(200);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), m).build());
        }
        app.settle();
    }

    /** The user leaves every screen, and the process starts again on what is stored. */
    private void startAgain() {
        for (int i = app.stack.size() - 1; i >= 0; i--) {
            if (!app.stack.get(i).get().isDestroyed()) app.stack.get(i).pause().stop().destroy();
        }
        app.stack.clear();
        app.screens.clear();
        app.restartProcess();
        app.launch();
        app.settle();
    }

    private static String shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.mFragmentContainer && !f.isHidden()) return f.getClass().getSimpleName();
        }
        return null;
    }
}
