/*
 * Robolectric tests for the match tab, started from launch by a logged-in user through matchTab().
 * swipe() taps a like or skip button, lets 1000 time units pass and settles, so the request and
 * any screen change are done before the checks. The tests read the ApiServer's requests as text
 * ("path {params}") to check which user and type each swipe sent, how pages of cards are asked
 * for, and that nothing is sent once the allowance runs out.
 */
package com.obnonex.vlog.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.OpUtil;
import com.galrafen.you.libs.custom.event.PaySuccessEvent;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.home.activity.CongratulationActivity;
import com.obnonex.vlog.home.activity.UserCardActivity;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.match.adapter.MatchListAdapter;
import com.obnonex.vlog.me.activity.ReportActivity;
import com.obnonex.vlog.me.activity.VIPAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/** The match tab (JOBS.md MT1–MT5), from the app's start as a logged-in unpaid man. */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

    private final AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();

    private JSONObject matchTab(String phone) {
        JSONObject me = app.loggedIn(phone, true, true);
        // The same flag the card tests write before launch.
        OpUtil.write("t_autoLike");
        app.launch();
        app.settle();
        app.click(R.id.mMatchTab);
        // The match tab lives inside MainActivity, so it must still be on top after the tap.
        app.current(MainActivity.class);
        return me;
    }

    private void swipe(int button) {
        app.click(button);
        app.run(1000);
        app.settle();
    }

    private void back() {
        app.current().finish();
        app.settle();
    }

    @Test
    public void mt1_mt2_c14_swipesLikeAndSkipUntilTheDailyAllowanceEnds() {
        JSONObject me = matchTab("13930000001");
        // The first page of cards is asked for with limit=5 and no key.
        assertEquals("v2/home/home_mate {limit=5}", api.lastCall("v2/home/home_mate"));
        assertTrue(app.texts(), app.texts().contains("林小雨") && app.texts().contains("设计师"));
        // 林小雨 (online in the data file) has liked him: a like meets a like
        swipe(R.id.mLikeButton);
        app.current(CongratulationActivity.class);
        // A like goes out as type=2 for the swiped user.
        assertTrue(api.lastCall("v2/home/look_match_user2").contains("uid=30000001, type=2"));
        app.click(R.id.mTvNextMatch);
        swipe(R.id.mUnLikeButton);
        // A skip goes out as type=1.
        assertTrue(api.lastCall("v2/home/look_match_user2").contains("uid=30000002, type=1"));
        // two cards left: the next page is asked for after the last card's key
        assertTrue(api.lastCall("v2/home/home_mate"), api.lastCall("v2/home/home_mate").contains("key="));
        swipe(R.id.mLikeButton);
        app.current(MainActivity.class);
        // Three swipes are recorded for this user: a like, a skip and a like.
        assertEquals(3, api.home.swipes.stream().filter(s -> s.getString("uid").equals(me.getString("uid"))).count());
        // the unpaid allowance (3 a day) is used up: the next swipe opens the membership page, nothing is sent
        int calls = api.received.size();
        swipe(R.id.mLikeButton);
        app.current(VIPAuthActivity.class);
        assertTrue(api.received.subList(calls, api.received.size()).stream().noneMatch(c -> c.startsWith("v2/home/look_match_user2")));
    }

    @Test
    public void mt3_mt4_revertIsForMembersAndACardOpensItsOwnerOrAReport() {
        matchTab("13930000002");
        swipe(R.id.mUnLikeButton);
        // After a skip, the revert button is visible, but for this unpaid user it leads to the
        // membership page.
        assertEquals(View.VISIBLE, app.view(R.id.mRevertButton).getVisibility());
        app.click(R.id.mRevertButton);
        app.current(VIPAuthActivity.class);
        back();
        // Row 0 of the match list is the top card.
        View card = app.row(app.list(MatchListAdapter.class), 0);
        // The card's more button opens a sheet that offers a report.
        card.findViewById(R.id.mMoreButton).performClick();
        app.settle();
        app.clickText("举报");
        app.current(ReportActivity.class);
        back();
        // Tapping the card itself opens its owner's card screen.
        app.row(app.list(MatchListAdapter.class), 0).performClick();
        app.settle();
        app.current(UserCardActivity.class);
        assertTrue(app.texts(), app.texts().contains("陈思"));
    }

    @Test
    public void mt5_aPurchaseRefreshesTheAllowance() {
        matchTab("13930000003");
        // The event is posted the way a finished payment would post it.
        Dispatcher.getInstance().postMsg(new PaySuccessEvent(false, true));
        app.settle();
        // After the payment event, the tab asks for cards again with limit=1.
        assertEquals("v2/home/home_mate {limit=1}", api.lastCall("v2/home/home_mate"));
    }
}
