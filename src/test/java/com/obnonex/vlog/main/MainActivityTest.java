/*
 * Robolectric tests for MainActivity's bottom tabs: which fragment in the container is visible
 * after a tap or a new intent, and the message tab's unread badge. shown() lists the simple class
 * names of the fragments in mFragmentContainer that are not hidden. A single bracketed name
 * therefore means one tab is showing and the others are hidden. The badge test feeds messages
 * through NimStandIn before and after launch and reads the badge while the home tab stays visible.
 */
package com.obnonex.vlog.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.main.model.MainTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The five tabs, switched by tapping and by the tab extra that backMain sends to the running Main. */
    @Test
    public void tabsSwitchByTapAndByTheTabExtra() {
        AppDriver app = new AppDriver();
        app.loggedIn("13800000011", true, true);
        app.launch();
        app.settle();
        MainActivity main = app.current(MainActivity.class);
        assertEquals("[HomeMainFragment]", shown(main));

        // Parallel arrays: tapping tabs[i] must show expected[i]. The order ends on home, the tab
        // shown at start.
        int[] tabs = {R.id.mMatchTab, R.id.mSayTab, R.id.mMsgTab, R.id.mMeTab, R.id.mHomeTab};
        String[] expected = {"MatchFragment", "SayFragment", "MessageFragment", "MeFragment", "HomeMainFragment"};
        for (int i = 0; i < tabs.length; i++) {
            app.click(tabs[i]);
            assertEquals("[" + expected[i] + "]", shown(main));
        }
        // each tab's fragment was made once and is kept
        assertEquals(5, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.mFragmentContainer).count());

        // JumpUtil.backMain reaches the running Main through onNewIntent
        JumpUtil.backMain(MainTab.Me);
        // backMain starts an activity rather than switching the tab itself; the test takes that
        // intent from the application shadow and hands it to the top activity as a new intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        app.top().newIntent(intent);
        app.settle();
        assertEquals("[MeFragment]", shown(main));
    }

    /** The 消息 tab counts unread chats from Main's start on 首页, without being opened: those waiting at the start, then new ones. */
    @Test
    public void msgTabBadgeCountsUnreadChatsWithoutOpeningTheTab() {
        AppDriver app = new AppDriver();
        app.loggedIn("13800000013", true, true);
        // Received before launch, so the badge must already count it when Main first shows.
        NimStandIn.receiveMessage(MessageBuilder.createTextMessage("30000002", SessionTypeEnum.P2P, "早上好"));
        app.launch();
        app.settle();
        MainActivity main = app.current(MainActivity.class);
        assertEquals("[HomeMainFragment]", shown(main));
        TextView badge = main.findViewById(R.id.mMsgTab).findViewById(R.id.tabDot);
        // A hidden badge is read as an empty string, so the check fails unless the badge is both
        // shown and reads 1.
        assertEquals("1", badge.isShown() ? badge.getText().toString() : "");

        // Two more messages, both from 30000003, take the badge from 1 to 3, so the number follows
        // unread messages across chats.
        NimStandIn.receiveMessage(MessageBuilder.createTextMessage("30000003", SessionTypeEnum.P2P, "周末一起去爬山吗"));
        NimStandIn.receiveMessage(MessageBuilder.createTextMessage("30000003", SessionTypeEnum.P2P, "在吗"));
        app.settle();
        // The home tab is still showing, so the badge updated without the message tab being
        // opened.
        assertEquals("[HomeMainFragment]", shown(main));
        assertEquals("3", badge.getText().toString());
    }

    /**
     * Only fragments in mFragmentContainer are counted, so other fragments the activity holds do
     * not affect the result.
     */
    private static String shown(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.mFragmentContainer && !f.isHidden()) names.add(f.getClass().getSimpleName());
        }
        return names.toString();
    }
}
