package com.solvera.xiti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command: runs the app from its launcher activity and prints each screen until it waits for the user. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("backend stand-in: " + Host.server().baseUrl());
        Host.grantAll();
        Activity screen = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println(Host.screen(screen));
        while (Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000)) {
            screen = Host.next();
            Host.waitFor(() -> false, 500);
            System.out.println(Host.screen(screen));
        }
        // A fresh install ends on the guide, waiting for the user to swipe.
        assertEquals("GuideActivity", screen.getClass().getSimpleName());
    }
}
