package com.obnonex.vlog.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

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

    /** Issue 5: the five tabs, switched by tapping and by the tab extra that backMain sends to the running Main. */
    @Test
    public void tabsSwitchByTapAndByTheTabExtra() {
        AppDriver app = new AppDriver();
        app.loggedIn("13800000011", true, true);
        app.launch();
        app.settle();
        MainActivity main = app.current(MainActivity.class);
        assertEquals("[HomeMainFragment]", shown(main));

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
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        app.top().newIntent(intent);
        app.settle();
        assertEquals("[MeFragment]", shown(main));
    }

    private static String shown(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.mFragmentContainer && !f.isHidden()) names.add(f.getClass().getSimpleName());
        }
        return names.toString();
    }
}
