/*
 * Robolectric tests that start the app through AppDriver, open another user's card from the home
 * list, and act on it by tapping views. Each test then checks the activity on top, the shown texts
 * or latest toast, and what the ApiServer recorded (requests in order, likes, super likes,
 * blocks). Most tests start with card(), which logs in, writes the "t_autoLike" flag, launches,
 * settles, taps the home row with the given nickname and returns the logged-in user's JSON. Tests
 * that change user 30000002's data in api.store put the old values back in a finally block, so
 * later tests do not see the changes. back() finishes whatever activity is on top and settles, so
 * the next check sees the screen below it.
 */
package com.obnonex.vlog.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.imkit.session.activity.SessionActivity;
import com.galrafen.you.libs.custom.OpUtil;
import com.galrafen.you.libs.widget.TitleValueText;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.home.activity.FaceMatchActivity;
import com.obnonex.vlog.home.activity.FilterActivity;
import com.obnonex.vlog.home.activity.UserAlbumActivity;
import com.obnonex.vlog.home.activity.UserCardActivity;
import com.obnonex.vlog.home.activity.UserMoreInfoActivity;
import com.obnonex.vlog.home.activity.UserPreviewActivity;
import com.obnonex.vlog.home.adapter.HomeListAdapter;
import com.obnonex.vlog.home.adapter.UserAlbumListAdapter;
import com.obnonex.vlog.home.model.HomeUserVo;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.me.activity.ReportActivity;
import com.obnonex.vlog.me.activity.UserEditActivity;
import com.obnonex.vlog.me.activity.VIPAuthActivity;
import com.obnonex.vlog.me.model.AlbumVo;
import com.obnonex.vlog.say.activity.SayOtherListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** A user's card (JOBS.md C1–C13), opened from a home row as a user would. */
@RunWith(RobolectricTestRunner.class)
public class UserCardJobsTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own driver; the
     * ApiServer comes from the static AppDriver.api().
     */
    private final AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();

    /** A man with a complete profile starts the app and opens 陈思's card (she has not liked him). */
    private JSONObject card(String phone) {
        // The returned JSON is what tests read "uid" from when they look up server-side records
        // such as likes and super likes.
        JSONObject me = app.loggedIn(phone, true, true);
        OpUtil.write("t_autoLike");
        app.launch();
        app.settle();
        app.rowWith(app.list(HomeListAdapter.class), "陈思").performClick();
        app.settle();
        // Calling current with a class is how these tests check which screen is on top; here it
        // confirms the tap opened the card.
        app.current(UserCardActivity.class);
        return me;
    }

    /** The texts of a view and its children. */
    private String text(int id) {
        // Walks the tree breadth-first from the view with this id and joins the text of every
        // TextView it meets, in level order. The root's own text comes first, so a button (a
        // TextView) gives its label, and a layout holding an icon and a label gives just the
        // label.
        StringBuilder out = new StringBuilder();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(app.view(id));
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof TextView) out.append(((TextView) v).getText());
            // Each child is queued, so grandchildren are read only after all views of the level
            // above.
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        return out.toString();
    }

    private void back() {
        app.current().finish();
        app.settle();
    }

    @Test
    public void c1_leavingBeforeTheCardArrivesLeavesNoListener() throws Exception {
        app.loggedIn("13920000010", true, true);
        OpUtil.write("t_autoLike");
        app.launch();
        app.settle();
        // Keeps the real handler so the held response can still be answered by it and the route
        // put back afterwards.
        ApiServer.Route real = api.routeOf("v2/user/other_user_info2");
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        // The replacement blocks the request for up to 10 seconds until the gate opens, then
        // answers through the real handler. The card's data can therefore arrive only after the
        // card has been closed.
        api.route("v2/user/other_user_info2", c -> {
            try {
                gate.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return real.handle(c);
        });
        try {
            app.rowWith(app.list(HomeListAdapter.class), "陈思").performClick();
            // Gives the tap time to open the card and send the user-info request, which now waits
            // on the gate.
            app.run(300);
            UserCardActivity card = app.current(UserCardActivity.class);
            back();
            // Releases the held response only after the card is finished, so its arrival meets an
            // activity that is already gone.
            gate.countDown();
            app.settle();
            assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(card));
        } finally {
            // Opening the gate again here lets the blocked handler return at once if an assertion
            // threw earlier; it does not wait out the 10 seconds.
            gate.countDown();
            api.route("v2/user/other_user_info2", real);
        }
    }

    @Test
    public void c2_followThenUnfollowAfterConfirming() {
        JSONObject me = card("13920000001");
        app.click(R.id.mAttentionButton);
        // The label comes from text(), so a label held in a child TextView of the button is also
        // read.
        assertEquals("已喜欢", text(R.id.mAttentionButton));
        assertTrue(api.home.likes(me.getString("uid"), "30000002"));
        app.click(R.id.mAttentionButton);
        // A second tap on a liked user asks for confirmation first; the like is removed only after
        // "取消喜欢" is tapped.
        assertTrue(app.texts(), app.texts().contains("确定要取消喜欢TA吗？"));
        app.clickText("取消喜欢");
        assertEquals("喜欢", text(R.id.mAttentionButton));
        assertFalse(api.home.likes(me.getString("uid"), "30000002"));
    }

    @Test
    public void c3_superLikeNeedsTextThenMembership() {
        card("13920000002");
        app.click(R.id.mHeartButton);
        EditText message = app.view(R.id.mEditMessage);
        // The message field opens already filled in; the test then replaces that text.
        assertFalse(message.getText().toString().isEmpty());
        // A single space counts as no message, so sending gives the fill-in toast rather than a
        // request.
        message.setText(" ");
        app.click(R.id.mTextViewSend);
        assertEquals("请填写您要发送的消息", ShadowToast.getTextOfLatestToast());
        message.setText("想认识你");
        // Remembers how many requests had arrived before the send. A super-like request at a
        // smaller index than this means none was sent by the tap.
        int calls = api.received.size();
        app.click(R.id.mTextViewSend);
        app.current(VIPAuthActivity.class);
        assertTrue(api.lastIndexOf("go/super_like/send") < calls);
    }

    @Test
    public void c3_superLikeOfAPayingUserReachesTheirChat() {
        // a user who paid for SVIP earlier and passed both checks
        api.store.userByPhone("13920000008").putAll(JSONObject.parseObject("{\"vip\":1,\"is_real_auth\":1,\"is_auth\":1}"));
        JSONObject me = card("13920000008");
        app.click(R.id.mHeartButton);
        app.<EditText>view(R.id.mEditMessage).setText("想认识你");
        app.click(R.id.mTextViewSend);
        assertEquals("Ta已收到你的超级喜欢", ShadowToast.getTextOfLatestToast());
        // superLikes maps the sender's uid to the uids they super-liked.
        assertTrue(api.home.superLikes.get(me.getString("uid")).contains("30000002"));
        app.click(R.id.mChatButton);
        app.current(SessionActivity.class);
        // The message typed for the super like shows up in the chat with that user.
        assertTrue(app.texts(), app.texts().contains("想认识你"));
    }

    @Test
    public void c4_c12_chatOpensTheSessionAndFaceMatchNeedsTheirHead() {
        card("13920000003");
        app.click(R.id.mChatButton);
        app.current(SessionActivity.class);
        // Closing the chat returns to the card, where the face-match tap is tested.
        back();
        app.click(R.id.mFaceMatchButton);
        // The target has no head photo, so the tap only toasts and the card stays on top.
        assertEquals("Ta还没有形象照，找其他人试试吧", ShadowToast.getTextOfLatestToast());
        app.current(UserCardActivity.class);
    }

    @Test
    public void c5_c6_coverVideoAndWechatExchangeAreForMembers() {
        JSONObject video = new JSONObject();
        video.put("id", 1);
        // keepFile returns the URL stored as the video's url; the single byte is enough for the
        // card to offer a cover video.
        video.put("url", api.keepFile("cover.mp4", new byte[]{1}));
        api.store.user("30000002").put("video", video);
        api.store.user("30000002").put("wx", "chensi_wx");
        try {
            card("13920000004");
            app.click(R.id.mCoverButton);
            app.current(VIPAuthActivity.class);
            back();
            // Snapshot of the request count: after the WeChat tap, no is_change_wx request may
            // appear past this index.
            int calls = api.received.size();
            app.click(R.id.mWxButton);
            app.current(VIPAuthActivity.class);
            assertTrue(api.lastIndexOf("v2/user/is_change_wx") < calls);
        } finally {
            api.store.user("30000002").remove("video");
            // wx is set back to an empty string instead of being removed.
            api.store.user("30000002").put("wx", "");
        }
    }

    @Test
    public void c7_reportOrBlockFromTheMoreSheet() {
        card("13920000005");
        app.click(R.id.mActionButton);
        app.clickText("举报");
        app.current(ReportActivity.class);
        back();
        app.click(R.id.mActionButton);
        app.clickText("拉黑");
        app.clickText("继续拉黑");
        // the card closes and the home list drops her
        app.current(MainActivity.class);
        // lastCall returns the request with its parameters as text, so the blocked uid shows as
        // "uid=30000002".
        assertTrue(api.lastCall("v1/user/de_friend").contains("uid=30000002"));
        // Checks the adapter's data, not just the visible rows, so a blocked user kept off-screen
        // would still fail the test.
        for (Object u : ((HomeListAdapter) app.list(HomeListAdapter.class).getAdapter()).getData()) {
            assertFalse("陈思".equals(((HomeUserVo) u).getNickname()));
        }
    }

    /** Filtered down to three users, he blocks one from her card; back home, the other two are listed. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a 1080x2340 phone: the whole list shows at once
    public void c7_blockingOneOfThreeListedLeavesTheOtherTwo() {
        app.loggedIn("13920000009", true, true);
        OpUtil.write("t_autoLike");
        app.launch();
        app.settle();
        // ages 30-32 leave 林小雨, 周婷 and 吴佳, with the face-match entry before 吴佳
        app.click(R.id.mActionButton);
        ((TitleValueText) app.current(FilterActivity.class).findViewById(R.id.mAgesTv)).setValue("30-32岁");
        app.click(R.id.mSubmitButton);
        app.clickText("周婷");
        app.current(UserCardActivity.class);
        app.click(R.id.mActionButton);
        app.clickText("拉黑");
        app.clickText("继续拉黑");
        app.current(MainActivity.class);
        String texts = app.texts();
        // After the block, the list shows both remaining users, and neither the blocked user nor
        // the face-match entry appears.
        assertTrue(texts, texts.contains("林小雨") && texts.contains("吴佳") && !texts.contains("周婷") && !texts.contains("颜值速配"));
    }

    @Test
    public void c8_c9_c10_moreInfoPostsAndAlbum() {
        JSONArray album = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            // Seven photos, each with an id, key and a served file URL; the loop runs from 1 to 7,
            // so ids and keys are 1 to 7.
            album.add(JSONObject.parseObject("{\"id\":" + i + ",\"key\":\"" + i + "\",\"url\":\"" + api.keepFile("p" + i + ".png", new byte[]{1}) + "\"}"));
        }
        // put returns the previous album (possibly none), which the finally block restores.
        Object before = api.store.user("30000002").put("album", album);
        try {
            card("13920000006");
            // The posts header carries the count of this user's posts in brackets, here 1.
            assertTrue(app.texts(), app.texts().contains("生活日常（1）"));
            app.click(R.id.mMoreSayButton);
            // The more-posts screen is opened with the card owner's uid as its "id" extra.
            assertEquals("30000002", app.current(SayOtherListActivity.class).getIntent().getStringExtra("id"));
            back();
            app.click(R.id.mMoreInfoButton);
            app.current(UserMoreInfoActivity.class);
            assertTrue(app.texts(), app.texts().contains("上海") && app.texts().contains("产品经理"));
            back();
            // six tiles; the sixth shows the count and opens the whole album
            app.row(app.view(R.id.mAlbumList), 5).findViewById(R.id.mImageView).performClick();
            app.settle();
            app.current(UserAlbumActivity.class);
            java.util.List<?> shown = ((UserAlbumListAdapter) app.list(UserAlbumListAdapter.class).getAdapter()).getData();
            // The album screen gets all seven photos, and its seventh entry has the seventh URL,
            // so nothing past the sixth tile is lost.
            assertEquals(7, shown.size());
            assertEquals(album.getJSONObject(6).getString("url"), ((AlbumVo) shown.get(6)).getUrl());
        } finally {
            api.store.user("30000002").put("album", before);
        }
    }

    @Test
    public void c13_previewOfTheOwnCardOnlyShows() {
        app.loggedIn("13920000007", true, true);
        OpUtil.write("t_autoLike");
        app.launch();
        app.settle();
        // Opens the edit screen directly, without going through the Me tab.
        JumpUtil.enter(UserEditActivity.class);
        app.settle();
        // On the edit screen this button opens a preview of the user's own card.
        app.click(R.id.mActionButton);
        app.current(UserPreviewActivity.class);
        assertTrue(app.texts(), app.texts().contains("34岁"));
        app.click(R.id.mAttentionButton);
        // In preview, the like button only toasts and the preview stays on top.
        assertEquals("预览状态仅支持查看哦", ShadowToast.getTextOfLatestToast());
        app.current(UserPreviewActivity.class);
    }
}
