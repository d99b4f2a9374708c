package com.obnonex.vlog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): runs the app from LauncherApplication and LauncherActivity against
 * the API stand-in, prints each screen it passes with the texts it shows, and saves a screenshot of
 * the last one. -Dstart.state: first (default), loggedin, incomplete, nohead; -Dapi.data: the
 * stand-in's user file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        app.print = true;
        String state = System.getProperty("start.state", "first");
        switch (state) {
            case "loggedin": app.loggedIn("13800000001", true, true); break;
            case "incomplete": app.loggedIn("13800000002", false, false); break;
            case "nohead": app.loggedIn("13800000003", true, false); break;
            default: break;
        }
        System.out.println("start state: " + state + ", API stand-in at " + AppDriver.api().base());
        app.launch();
        app.settle();
        String last = "";
        for (String screen : app.screens) {
            if (!screen.equals(last)) System.out.println("screen: " + screen);
            last = screen;
        }
        System.out.println("now on " + app.current().getClass().getSimpleName() + ": " + app.texts());
        File shot = app.screenshot(new File("target/screenshots/start-" + state + ".png"));
        System.out.println("screenshot: " + shot.getPath());
    }
}
