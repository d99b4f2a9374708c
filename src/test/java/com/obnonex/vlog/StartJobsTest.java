package com.obnonex.vlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.register.activity.ShuntActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void firstRunShowsTheLoginChoiceWithThePrivacyDialog() {
        AppDriver app = new AppDriver();
        app.launch();
        app.settle();
        app.current(ShuntActivity.class);
        assertNotNull(app.dialog());
        assertTrue(app.texts(), app.texts().contains("同意"));
    }

    @Test
    public void returningUserWithACompleteProfileStartsOnMain() {
        AppDriver app = new AppDriver();
        app.loggedIn("13800000011", true, true);
        app.launch();
        app.settle();
        app.current(MainActivity.class);
        assertEquals("[LauncherActivity, MainActivity]", app.screens.toString());
    }
}
