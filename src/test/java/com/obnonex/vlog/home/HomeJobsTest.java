/*
 * Drives the home tab from a real start. Each test logs a user in with start (or does it by hand
 * when it needs another state), lands on MainActivity and works the home list, filter, user cards,
 * gates, ads, stories and face match. The checks look at which screen is current, at texts, and at
 * the last request the ApiServer saw for an endpoint, written as "path {params}". row finds a
 * home-list row by the nickname it shows, names reads the adapter's data in order, and tap clicks
 * a view inside a row and then settles. Tests that add or change server data remove it again in a
 * finally block.
 */
package com.obnonex.vlog.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.OpUtil;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.BottleMessageEvent;
import com.galrafen.you.libs.widget.TitleValueText;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.activity.BottleActivity;
import com.obnonex.vlog.home.activity.CongratulationActivity;
import com.obnonex.vlog.home.activity.FaceMatchActivity;
import com.obnonex.vlog.home.activity.FilterActivity;
import com.obnonex.vlog.home.activity.UserCardActivity;
import com.obnonex.vlog.home.adapter.HomeListAdapter;
import com.obnonex.vlog.home.adapter.LoveStoryAdapter;
import com.obnonex.vlog.home.dialog.AdsDialog;
import com.obnonex.vlog.home.model.HomeUserVo;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.main.WebActivity;
import com.obnonex.vlog.me.activity.AuthPersonActivity;
import com.obnonex.vlog.me.activity.ExposureActivity;
import com.obnonex.vlog.me.activity.SignActivity;
import com.obnonex.vlog.me.activity.VIPAuthActivity;
import com.obnonex.vlog.prefecture.adapter.CategoryAdapter;
import com.obnonex.vlog.story.activity.StoryDetailActivity;
import com.obnonex.vlog.story.activity.StoryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

/** The home tab (JOBS.md H1–H12), from the app's start as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();

    /**
     * A man with a complete profile and a head starts the app and lands on the home tab; the
     * once-a-day auto-like dialog has been seen today (h7 shows it).
     */
    private JSONObject start(String phone) {
        // Complete profile and head, so the start routes straight to MainActivity, which the next
        // step checks.
        JSONObject me = app.loggedIn(phone, true, true);
        // Marks the once-a-day auto-like dialog as already seen today, so it cannot cover the home
        // list; h7 skips this call to get the dialog.
        OpUtil.write("t_autoLike");
        app.launch();
        app.settle();
        app.current(MainActivity.class);
        return me;
    }

    private View row(String name) {
        // Looks for the row by its shown text, not by position, because the list order depends on
        // the server data.
        return app.rowWith(app.list(HomeListAdapter.class), name);
    }

    /** The users the home list holds, in order. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads the adapter's own data rather than the views, so rows that have not been bound yet
        // still count.
        for (Object u : ((HomeListAdapter) app.list(HomeListAdapter.class).getAdapter()).getData()) {
            names.add(((HomeUserVo) u).getNickname());
        }
        return names;
    }

    private void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Settling after the click lets the screen or request it starts finish before the test
        // checks anything.
        app.settle();
    }

    @Test
    public void h1_recommendedUsersFillTheListAndPageByKey() {
        start("13910000001");
        String texts = app.texts();
        assertTrue(texts, texts.contains("林小雨") && texts.contains("31岁") && texts.contains("浙江 · 本科 · 设计师"));
        // The first page is asked for with no parameters at all.
        assertEquals("v2/home/home_index2 {}", api.lastCall("v2/home/home_index2"));
        // the list's last row asks for the page after its key
        RecyclerView list = app.list(HomeListAdapter.class);
        // Binding the last row makes the list ask for the next page, and that request must carry
        // the key from the page before.
        app.row(list, list.getAdapter().getItemCount() - 1);
        app.settle();
        assertTrue(api.lastCall("v2/home/home_index2"), api.lastCall("v2/home/home_index2").contains("key="));
    }

    @Test
    public void h2_filterReloadsTheListAndGatesSvipFields() {
        start("13910000002");
        app.click(R.id.mActionButton);
        FilterActivity filter = app.current(FilterActivity.class);
        // an unpaid user: online-only is an SVIP field, the box stays unticked and the gate opens
        app.click(R.id.mOnlineCheckBox);
        app.current(VIPAuthActivity.class);
        app.current().finish();
        app.settle();
        assertFalse(((android.widget.CheckBox) filter.findViewById(R.id.mOnlineCheckBox)).isChecked());
        // age is free: the range picked, then submitted
        ((TitleValueText) filter.findViewById(R.id.mAgesTv)).setValue("30-32岁");
        app.click(R.id.mSubmitButton);
        app.current(MainActivity.class);
        // "30-32岁" goes out as age=30-32 next to limit=5, and the reloaded list holds only the
        // three users in that range.
        assertEquals("v2/home/home_index2 {limit=5, age=30-32}", api.lastCall("v2/home/home_index2"));
        assertEquals("[林小雨, 周婷, 吴佳]", names().toString());
    }

    @Test
    public void h3_c14_aLikeThatMeetsALikeOpensTheCongratulation() {
        JSONObject me = start("13910000003");
        // 陈思 has not liked him: the button goes, no congratulation
        tap(row("陈思"), R.id.mAttentionButton);
        app.current(MainActivity.class);
        // A like without a like back hides the button, using INVISIBLE rather than GONE, and opens
        // no other screen.
        assertEquals(View.INVISIBLE, row("陈思").findViewById(R.id.mAttentionButton).getVisibility());
        // 林小雨 (SVIP in the data file) likes every new man
        tap(row("林小雨"), R.id.mAttentionButton);
        app.current(CongratulationActivity.class);
        // Both directions are stored on the server: he liked 30000001, and 30000001 liked him
        // back.
        assertTrue(api.home.likes(me.getString("uid"), "30000001") && api.home.likes("30000001", me.getString("uid")));
        app.click(R.id.mTvNextMatch);
        app.current(MainActivity.class);
    }

    @Test
    public void h4_c1_aRowOpensTheCardWithTheUsersFields() {
        start("13910000004");
        app.clickText("林小雨");
        app.current(UserCardActivity.class);
        String texts = app.texts();
        assertTrue(texts, texts.contains("林小雨") && texts.contains("31岁") && texts.contains("浙江杭州 · 163cm · 本科")
                && texts.contains("喜欢旅行和摄影") && texts.contains("情感状态") && texts.contains("未婚") && texts.contains("当前在线"));
        // Opening a card records the visit, with where=1, for the card's uid.
        assertTrue(api.lastCall("v2/user/user_to_other_record").contains("uid=30000001, where=1"));
    }

    @Test
    public void h4_theServersVisitLimitsOpenTheirGates() {
        JSONObject me = start("13910000005");
        // Three cards already seen today put this unsigned user at the limit, so the next new card
        // opens the sign gate.
        for (String uid : new String[]{"30000002", "30000003", "30000004"}) api.me.visit(me.getString("uid"), uid);
        // an unpaid user who has seen 3 cards today: sign first
        app.clickText("林小雨");
        app.current(SignActivity.class);
        app.current().finish();
        app.settle();
        // signed, after 6: the membership page
        me.put("is_sign", 1);
        for (String uid : new String[]{"30000005", "30000006", "30000007"}) api.me.visit(me.getString("uid"), uid);
        app.clickText("林小雨");
        app.current(VIPAuthActivity.class);
        // The join call carries type2=42, as the assertion requires.
        assertTrue(api.lastCall("v2/pay2/join"), api.lastCall("v2/pay2/join").contains("type2=42"));
        // a card seen today opens again
        app.current().finish();
        app.settle();
        // 陈思 is uid 30000002, which is among the visits recorded above, so her card opens again
        // despite the limit.
        row("陈思").performClick();
        app.settle();
        app.current(UserCardActivity.class);
    }

    @Test
    public void h5_withoutAHeadTheFloatButtonAndTheCardAskForOne() {
        // skipped the head upload at the start (a real-person check lets the skip go to main)
        JSONObject me = app.loggedIn("13910000006", true, false);
        // With a real-person check, skipping the head upload still leads to Main; UserHolder gets
        // a clone of the user, so the local copy and me are separate objects.
        me.put("is_real_auth", 1);
        UserHolder.get().setUser((JSONObject) me.clone());
        OpUtil.write("t_autoLike");
        app.launch();
        app.settle();
        // Closes the head screen opened at start, and the action button then skips on to Main.
        app.current().finish();
        app.settle();
        app.click(R.id.mActionButton);
        app.current(MainActivity.class);
        app.click(R.id.mFloatButton);
        // With no head, the float button opens UserHeadActivity and then UpHeadActivity, and these
        // must be the last two screens.
        assertTrue(app.screens.toString(), app.screens.subList(app.screens.size() - 2, app.screens.size()).toString().equals("[UserHeadActivity, UpHeadActivity]"));
        app.current().finish();
        app.settle();
        app.current().finish();
        app.settle();
        // Screens are appended in order, so the entry at the index of the old size is the first
        // screen the tap opens.
        int seen = app.screens.size();
        app.clickText("林小雨");
        assertEquals("UserHeadActivity", app.screens.get(seen));
        // The visit is still recorded even though the card is replaced by the head request.
        assertTrue(api.lastCall("v2/user/user_to_other_record").contains("uid=30000001"));
    }

    @Test
    public void h6_theEventAdShowsOnceAndCloses() {
        JSONObject ad = JSONObject.parseObject("{\"id\":7,\"type\":1,\"where\":[1]}");
        // The ad's image and target point at the server's own file and web page, so the tap opens
        // a page the test can check.
        ad.put("image", api.keepFile("event.png", new byte[]{1}));
        ad.put("url", api.base() + "web/event7");
        api.say.events.add(ad);
        try {
            start("13910000007");
            AdsDialog dialog = null;
            // Keeps the last AdsDialog among all dialogs shown that is still showing.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AdsDialog && d.isShowing()) dialog = (AdsDialog) d;
            }
            assertNotNull(dialog);
            dialog.findViewById(R.id.mImageView).performClick();
            app.settle();
            app.current(WebActivity.class);
        } finally {
            api.say.events.remove(ad);
        }
    }

    @Test
    public void h7_theSixthUserAsksForTheAutoLikeDialog() {
        JSONObject me = app.loggedIn("13910000008", true, true);
        app.launch();
        app.settle();
        // Binding row 7 without the auto-like mark from start should bring up the auto-like
        // dialog.
        app.row(app.list(HomeListAdapter.class), 7);
        app.settle();
        assertTrue(app.texts(), app.texts().contains("一键喜欢匹配率更高"));
        app.click(R.id.mSubmitButton);
        assertEquals("一键喜欢成功", ShadowToast.getTextOfLatestToast());
        // Submitting the dialog likes several users at once in a single star_hello call, whose
        // uids start with 30000001,30000002.
        assertTrue(api.lastCall("v2/user/star_hello").contains("uids=30000001,30000002"));
        assertTrue(api.home.likes(me.getString("uid"), "30000008"));
        // The dialog closes after it is submitted.
        assertNull(app.dialog());
    }

    @Test
    public void h8_theBottleEntryShowsItsBadgeAndOpens() {
        start("13910000009");
        // An event with 120 unread makes the badge show "99+".
        Dispatcher.getInstance().postMsg(new BottleMessageEvent(120));
        app.settle();
        assertEquals("99+", ((android.widget.TextView) app.view(R.id.mBottleCountView)).getText().toString());
        app.click(R.id.mBottleView);
        // The entry passes the full count of 120 to BottleActivity in the COUNT extra, not the
        // capped text.
        assertEquals(120, app.current(BottleActivity.class).getIntent().getIntExtra("COUNT", 0));
    }

    @Test
    public void h9_theSecondTabShowsThePrefecturesWithoutTheFilter() {
        start("13910000010");
        app.clickText("专区");
        // The filter button is hidden on the prefecture tab, and a category list takes the place
        // of the user list.
        assertEquals(View.INVISIBLE, app.view(R.id.mActionButton).getVisibility());
        assertTrue(app.texts(), app.texts().contains("高学历专区"));
        assertNotNull(app.list(CategoryAdapter.class));
    }

    @Test
    public void h10_theStoryHeaderOpensStoriesAndTheirExplanation() {
        // Stored before start, so the home header loads this story with the rest.
        api.home.submitStory("30000003", "30000004", "已订婚", "我们在一次旅行中相识", api.keepFile("story.png", new byte[]{1}));
        start("13910000011");
        app.click(R.id.mStoryOneView);
        app.current(WebActivity.class);
        app.current().finish();
        app.settle();
        // the header's stories scroll on by themselves: the newest is looked up where it stands
        app.rowWith(app.list(LoveStoryAdapter.class), "已订婚").performClick();
        app.settle();
        app.current(StoryDetailActivity.class);
        app.current().finish();
        app.settle();
        app.click(R.id.mMoreButton);
        app.current(StoryListActivity.class);
    }

    @Test
    public void h11_faceMatchScoresAndGatesResultsOnARealPersonCheck() {
        start("13910000012");
        RecyclerView list = app.list(HomeListAdapter.class);
        // data slot 2 (after the header) is the face-match entry
        app.row(list, 3).performClick();
        app.settle();
        app.current(FaceMatchActivity.class);
        app.click(R.id.mStartButton);
        // Gives the face match 6500 ms to run before the result texts are read.
        app.run(6500);
        app.settle();
        assertTrue(app.texts(), app.texts().contains("配对结果") && app.texts().contains("你们的颜值匹配度"));
        // Without a chosen user, the request is sent with uid=0.
        assertEquals("v2/home/face_mate {uid=0}", api.lastCall("v2/home/face_mate"));
        // Opening a result row without a real-person check leads to AuthPersonActivity.
        app.row(app.list(com.obnonex.vlog.home.adapter.FaceMatchResultAdapter.class), 1).performClick();
        app.settle();
        app.current(AuthPersonActivity.class);
    }

    @Test
    public void h12_c11_anExposedUserLeadsToTheExposurePurchase() {
        // A recommend_end one hour from now, in seconds since the epoch, marks 陈思 (uid 30000002)
        // as exposed.
        api.store.user("30000002").put("recommend_end", System.currentTimeMillis() / 1000 + 3600);
        try {
            start("13910000013");
            tap(row("陈思"), R.id.mExposureView);
            app.current(ExposureActivity.class);
            app.current().finish();
            app.settle();
            // The same purchase can be reached from her card: the row opens the card, and the
            // card's exposure view opens the purchase again.
            row("陈思").performClick();
            app.settle();
            app.click(R.id.mExposureView);
            app.current(ExposureActivity.class);
        } finally {
            api.store.user("30000002").remove("recommend_end");
        }
    }
}
