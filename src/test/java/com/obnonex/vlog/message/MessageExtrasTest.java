/*
 * Tests the message tab and the screens it leads to under Robolectric, each with a fresh AppDriver
 * and a logged-in user. call plays other users: it posts form requests straight to the ApiServer's
 * HTTP base with another user's token, changing server state outside the app before or while it
 * runs. The tests then open the tab with openMessageTab or launch directly, read counts, rows and
 * dialogs, follow taps to the next screens and check the calls the server logged. tap sends raw
 * touch events where the recent list ignores clicks, and back presses back on the current activity
 * and lets the app settle.
 */
package com.obnonex.vlog.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.imkit.session.activity.SessionActivity;
import com.galrafen.you.libs.storage.Hawk;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.main.WebActivity;
import com.obnonex.vlog.message.activity.AdsListActivity;
import com.obnonex.vlog.message.activity.SayPraisedActivity;
import com.obnonex.vlog.message.model.view.MessageCountData;
import com.obnonex.vlog.message.model.view.MessageCountModel;
import com.obnonex.vlog.say.activity.SayDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MessageExtrasTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();

    /** G1: another user praises and comments on my say; the message tab counts them, the list shows them and opens the say. */
    @Test
    public void commentsAndPraisesOnMySays() throws Exception {
        JSONObject me = app.loggedIn("13800300001", true, true);
        // Posts the say as me, using the token the logged-in app stored in Hawk.
        call(Hawk.get("token", ""), "v2/daily/create_daily2", "content", "第一次来这里", "type", 1);
        // Finds my say's id by filtering the server's says on my uid. get() throws if no such say
        // exists.
        int say = api.say.says.values().stream().filter(s -> s.getString("uid").equals(me.getString("uid"))).findFirst().get().getIntValue("id");
        // A token for another user id, so the praise and comment below come from that user.
        String lin = api.store.newToken("30000001");
        call(lin, "v2/daily/praise", "id", say);
        call(lin, "v2/daily/rated", "id", say, "content", "欢迎欢迎", "type", 1);

        openMessageTab();
        // The count is 2: one praise plus one comment.
        assertEquals("2", ((TextView) app.view(R.id.mPraisedCountView)).getText().toString());
        app.clickText("评论点赞");
        app.current(SayPraisedActivity.class);
        assertTrue(app.texts(), app.texts().contains("林小雨") && app.texts().contains("欢迎欢迎"));
        app.row(app.view(R.id.mRecyclerView), 0).performClick();
        app.settle();
        app.current(SayDetailActivity.class);
        assertTrue(app.texts(), app.texts().contains("第一次来这里"));
        // Two backs leave the say and then the list. Back on Main, the praised badge is gone
        // because the list was read.
        back();
        back();
        app.current(MainActivity.class);
        assertEquals(View.GONE, app.view(R.id.mPraisedCountView).getVisibility());
    }

    /** G4 G2 G3 (empty): the activities row with its dot opens the list; a row is read and opened, then all read; no mutual likes yet shows the one-tap like. */
    @Test
    public void activitiesRowAndList_andAnEmptyMutualLikeStrip() {
        app.loggedIn("13800300002", true, true);
        openMessageTab();
        RecyclerView recent = app.view(R.id.mRecentView);
        // With no mutual likes yet, the strip shows the one-tap like.
        assertTrue(app.texts(), app.texts().contains("一键喜欢"));
        // Row 0 of the recent list is the like strip, and row 1 is the activities row.
        View ads = app.row(recent, 1);
        assertEquals("情人节告白墙", ((TextView) ads.findViewById(R.id.mAdsContent)).getText().toString());
        assertEquals(View.VISIBLE, ads.findViewById(R.id.mAdsUnreadView).getVisibility());

        // A touch tap, not a click, because the recent list reads touches.
        tap(recent, 1);
        app.current(AdsListActivity.class);
        assertTrue(app.texts(), app.texts().contains("周末交友派对") && app.texts().contains("全部已读"));
        app.clickText("周末交友派对");
        // The logged call text must match exactly, including the event id 1.
        assertEquals("v2/user/look_event {id=1}", api.lastCall("v2/user/look_event"));
        app.current(WebActivity.class);
        back();
        // The list's action button marks everything read, sent as where=3.
        app.click(R.id.mActionButton);
        assertEquals("v2/user/all_read {where=3}", api.lastCall("v2/user/all_read"));
        back();
        // After going back, the activities row's unread dot is hidden.
        assertEquals(View.GONE, app.row(recent, 1).findViewById(R.id.mAdsUnreadView).getVisibility());
        app.settle();
    }

    /** G3 G5: a mutual like shows in the strip with its count and the one-time heart-beat guide; tapping the user reads it and opens the chat. */
    @Test
    public void mutualLikeStripWithGuide_opensTheChat() {
        JSONObject me = app.loggedIn("13800300003", true, true);
        // Seeds a mutual like between me and another user on the server before the app starts.
        api.say.likedEachOther(me.getString("uid"), "30000002");
        openMessageTab();
        RecyclerView recent = app.view(R.id.mRecentView);
        View strip = app.row(recent, 0);
        app.settle();
        // After settling, the one-time guide dialog is up. Clicking its view dismisses it.
        assertTrue(app.texts(), app.dialog() != null && app.texts().contains("相互喜欢成功 点击开始聊天吧"));
        app.click(R.id.mClickView);
        assertNull(app.dialog());
        assertEquals("1", ((TextView) strip.findViewById(R.id.mLikeCount)).getText().toString());
        View user = app.row(strip.findViewById(R.id.mLikeList), 0);
        assertEquals("陈思", ((TextView) user.findViewById(R.id.mNicknameView)).getText().toString());
        user.performClick();
        app.settle();
        // Tapping the user first logs the like as read, then opens the chat with that user's id as
        // the account extra.
        assertTrue(api.lastCall("v2/user/set_like_read") != null);
        assertEquals("30000002", app.current(SessionActivity.class).getIntent().getStringExtra("account"));
    }

    /** G6: the friend test from the Me tab: skipping it is reported (unpaid), taking it scores and stores the result. */
    @Test
    public void friendTestSkippedThenPassed() {
        JSONObject me = app.loggedIn("13800300004", true, true);
        // Launches without openMessageTab because this test stays on the Me tab.
        app.launch();
        app.settle();
        app.click(R.id.mMeTab);
        app.click(R.id.mSafeTestButton);
        assertTrue(app.texts(), app.texts().contains("交友安全测试 1/2"));
        // Skipping the test is reported to the server.
        app.click(R.id.mJumpButton);
        assertTrue(api.lastCall("v2/user/dating_test_skip") != null);

        app.click(R.id.mSafeTestButton);
        app.clickText("婉拒并提高警惕");
        app.clickText("不点击，并举报");
        // Answering both questions submits score=100, which the page shows. The server record,
        // read through me, stores the score and the pass flag.
        assertTrue(api.lastCall("go/dating/test/submit").contains("score=100"));
        assertEquals("100", ((TextView) app.view(R.id.mScoreView)).getText().toString());
        assertTrue(app.texts(), app.texts().contains("恭喜通过测试"));
        assertEquals(100, me.getIntValue("test_score"));
        assertEquals(1, me.getIntValue("is_pass_test"));
    }

    /** While Main shows 首页, another user's praise, like and visit reach the app as the backend's IM notices and update the badges at once. */
    @Test
    public void noticesOfPraiseLikeAndVisitUpdateMainsBadges() throws Exception {
        JSONObject me = app.loggedIn("13800300009", true, true);
        call(Hawk.get("token", ""), "v2/daily/create_daily2", "content", "今天天气真好", "type", 1);
        int say = api.say.says.values().stream().filter(s -> s.getString("uid").equals(me.getString("uid"))).findFirst().get().getIntValue("id");
        app.launch();
        app.settle();
        MainActivity main = app.current(MainActivity.class);
        TextView msgDot = main.findViewById(R.id.mMsgTab).findViewById(R.id.tabDot);
        // ViewModelProvider returns the instance already kept in main's store for this class, so
        // counts is the data the badges read.
        MessageCountData counts = new ViewModelProvider(main, new ViewModelProvider.NewInstanceFactory()).get(MessageCountModel.class).getCountData();
        int total = counts.getTotalCount();

        call(api.store.newToken("30000001"), "v2/daily/praise", "id", say);
        app.settle();
        // The badge must show the old total plus one. A hidden badge reads as an empty string, so
        // the failure shows it was hidden.
        assertEquals(String.valueOf(total + 1), msgDot.isShown() ? msgDot.getText().toString() : "");
        int likes = counts.getActionLikeCount(), visits = counts.getActionVisitCount();
        // A like and then a visit from two more users each raise their own count by one. The visit
        // also shows the Me tab's second dot.
        call(api.store.newToken("30000004"), "v2/user/user_star", "uid", me.getString("uid"));
        app.settle();
        assertEquals(likes + 1, counts.getActionLikeCount());
        call(api.store.newToken("30000003"), "v2/user/user_to_other_record", "uid", me.getString("uid"));
        app.settle();
        assertEquals(visits + 1, counts.getActionVisitCount());
        assertTrue(main.findViewById(R.id.mMeTab).findViewById(R.id.tabDot2).isShown());
    }

    private void openMessageTab() {
        app.launch();
        app.settle();
        app.click(R.id.mMsgTab);
    }

    private void back() {
        app.current().onBackPressed();
        app.settle();
    }

    /** A finger tap on a list row (the recent list reads touches, not clicks). */
    private void tap(RecyclerView list, int position) {
        View row = app.row(list, position);
        // The row's centre in the list's own coordinates, so dispatching to the list hits that
        // row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.settle();
    }

    /** A call to the stand-in as another user's app makes it. */
    private JSONObject call(String token, String path, Object... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv alternates key and value. An odd length throws at kv[i + 1]. Values are URL-encoded
        // but keys are not, so ("id", 7) gives "id=7".
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(api.base() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The token header decides which user the server treats as making the call.
        c.setRequestProperty("token", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject res = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Fails the test with the whole response whenever err is not 0.
        assertEquals(res.toJSONString(), 0, res.getIntValue("err"));
        return res;
    }
}
