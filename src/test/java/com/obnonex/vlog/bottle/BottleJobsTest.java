/*
 * Runs the bottle features as logged-in users through AppDriver, clicking the real screens and
 * checking both the texts shown and what the ApiServer recorded or stored. Each call to
 * openBottles replaces app with a fresh driver for one user. The ApiServer comes from the static
 * AppDriver.api(), so a bottle thrown by one user in a test is there for the next user of that
 * test to pick. Tests that change the server's configs put the old value back in a finally block,
 * so later tests see it unchanged.
 */
package com.obnonex.vlog.bottle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.activity.BottleActivity;
import com.obnonex.vlog.bottle.activity.BottleAlikeActivity;
import com.obnonex.vlog.bottle.activity.BottleDetailActivity;
import com.obnonex.vlog.bottle.activity.BottleMessageActivity;
import com.obnonex.vlog.bottle.fragment.ThrowFragment;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BottleJobsTest {

    /**
     * Stays null until openBottles assigns it, so every test must call openBottles before it
     * touches app.
     */
    private AppDriver app;
    private final ApiServer api = AppDriver.api();

    /** B1 B2 B3 B4 B5 B7: a bottle thrown by one user is picked and answered by another (alike too); the thrower sees both in bottle messages and the detail. */
    @Test
    public void thrownBottleIsPickedAnsweredAndAlike_andTheThrowerSeesIt() {
        // The thrower's user object is kept so that the same account can be logged in again by its
        // phone further down.
        JSONObject thrower = openBottles("13800200001");
        app.click(R.id.mThrowButton);
        ((TextView) app.view(R.id.mInputView)).setText("最近失眠，睡不着怎么办");
        app.click(R.id.mSubmitButton);
        app.run(3000);
        assertEquals("你的瓶子已漂向远方", ShadowToast.getTextOfLatestToast());
        // The count view should show the configured daily quota minus the one throw just made;
        // with a quota of 5, (5 - 1) + "" gives "4".
        assertEquals(api.start.configs.getIntValue("losesadcount") - 1 + "", ((TextView) app.view(R.id.mThrowCountView)).getText().toString());
        app.clickText("我丢的");
        assertTrue(app.texts(), app.texts().contains("最近失眠，睡不着怎么办"));

        // A second user on a new driver against the same server; the pick below is expected to
        // return the bottle thrown above.
        openBottles("13800200002");
        app.click(R.id.mPickButton);
        app.run(5000);
        assertTrue(app.texts(), app.texts().contains("最近失眠，睡不着怎么办"));
        app.click(R.id.mAnswerButton);
        ((TextView) app.view(R.id.mInputView)).setText("睡前别看手机，试试听白噪音");
        app.click(R.id.mPublishButton);
        app.clickText("我捡的");
        // The picked bottle's card in the list should count one alike and one answer after the
        // answer is published.
        assertTrue(app.texts(), app.texts().contains("1共鸣 · 1解答"));

        // Logs the thrower back in, so the bottle messages now hold the other user's answer and
        // alike.
        openBottles(thrower.getString("phone"));
        app.click(R.id.mActionButton);
        app.current(BottleMessageActivity.class);
        String messages = app.texts();
        assertTrue(messages, messages.contains("解答了你的问题") && messages.contains("与你产生了共鸣") && messages.contains("睡前别看手机，试试听白噪音"));
        // The first message row opens the bottle's detail, which must show the answer text.
        app.row(app.view(R.id.mRecyclerView), 0).performClick();
        app.settle();
        app.current(BottleDetailActivity.class);
        assertTrue(app.texts(), app.texts().contains("睡前别看手机，试试听白噪音"));
        app.click(R.id.mAlikeLayout);
        app.current(BottleAlikeActivity.class);
        assertTrue(app.texts(), app.texts().contains("用户0002"));
    }

    /** B2 B6 and the checks: empty text, the daily quota (local and the server's 10030), deleting from a list card. */
    @Test
    public void emptyTextAndQuotaAreRefused_andAThrownBottleIsDeleted() {
        // Saved so that the finally block can put the real quota back.
        int max = api.start.configs.getIntValue("losesadcount");
        // A quota of 1 means the single throw below uses up the whole day.
        api.start.configs.put("losesadcount", 1);
        try {
            JSONObject me = openBottles("13800200003");
            app.click(R.id.mThrowButton);
            // With no text entered, submitting only shows a toast; the test then types text and
            // submits again.
            app.click(R.id.mSubmitButton);
            assertEquals("请写下你的忧愁再丢出去吧", ShadowToast.getTextOfLatestToast());
            ((TextView) app.view(R.id.mInputView)).setText("想换工作又怕失败");
            app.click(R.id.mSubmitButton);
            app.run(3000);
            // Once the quota is used up, the count view is hidden rather than showing 0.
            assertEquals(View.GONE, app.view(R.id.mThrowCountView).getVisibility());
            int calls = api.received.size();
            app.click(R.id.mThrowButton);
            assertEquals("今日次数已用完，明天再来吧", ShadowToast.getTextOfLatestToast());
            // The call count is unchanged, so the quota refusal happens in the app and no request
            // reaches the server.
            assertEquals(calls, api.received.size());

            app.clickText("我丢的");
            // Opens the more menu on the first card of the ThrowFragment list, which holds this
            // user's only bottle.
            app.row(list(ThrowFragment.class), 0).findViewById(R.id.mMoreButton).performClick();
            app.clickText("删除");
            assertFalse(app.texts().contains("想换工作又怕失败"));
            // The server must hold no bottle left under this user's uid, not just a list without
            // the card.
            assertTrue(api.say.bottles.values().stream().noneMatch(b -> b.getString("uid").equals(me.getString("uid"))));
        } finally {
            api.start.configs.put("losesadcount", max);
        }
    }

    /** A user opens the answer box on a picked bottle, backs out, throws it back and picks another; the answer sent there lands on that second bottle. */
    @Test
    public void answerAfterPickingAgain_goesToTheBottleShown() {
        JSONObject me = openBottles("13800200004");
        app.click(R.id.mPickButton);
        app.run(5000);
        String first = ((TextView) app.view(R.id.mContentView)).getText().toString();
        app.click(R.id.mAnswerButton);
        // Leaves the answer box without answering, so the first bottle is put back unanswered.
        app.click(R.id.mClickView);
        app.click(R.id.mCloseButton);

        app.click(R.id.mPickButton);
        app.run(5000);
        String second = ((TextView) app.view(R.id.mContentView)).getText().toString();
        // The two picks must differ, or the check at the end could not tell which bottle got the
        // answer.
        assertNotEquals(first, second);
        app.click(R.id.mAnswerButton);
        ((TextView) app.view(R.id.mInputView)).setText("换个环境走走，会好一些");
        app.click(R.id.mPublishButton);

        // Collects the content of every stored bottle that holds an answer from this user's uid.
        List<String> answered = api.say.bottles.values().stream()
                .filter(b -> b.getJSONArray("answers").stream().anyMatch(a -> me.getString("uid").equals(((JSONObject) a).getString("uid"))))
                .map(b -> b.getString("content"))
                .collect(Collectors.toList());
        // Exactly one bottle was answered, and it is the second one shown, not the first one whose
        // answer box was opened.
        assertEquals(Collections.singletonList(second), answered);
    }

    /**
     * Finds the RecyclerView of the given page among the current BottleActivity's fragments. It
     * throws an AssertionError when no such fragment exists, and a ClassCastException when the
     * current screen is not a BottleActivity.
     */
    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment f : ((BottleActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.mRecyclerView);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** A logged-in user on the bottle screen, opened from the home tab. */
    private JSONObject openBottles(String phone) {
        // A new driver for each user, so screens and stack from the previous user carry nothing
        // over.
        app = new AppDriver();
        JSONObject me = app.loggedIn(phone, true, true);
        app.launch();
        app.settle();
        // The bottle entry on the home tab opens BottleActivity, which the next line checks.
        app.click(R.id.mBottleView);
        app.current(BottleActivity.class);
        return me;
    }
}
