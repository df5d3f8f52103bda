/*
 * Robolectric tests of the splash screen: it opens MainActivity only after its delay and then
 * finishes, and pressing back during the delay means nothing is opened even after the delay has
 * passed.
 */
package com.renlero.photomotion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Starts the app as a launcher does; also the README's start command.
     */
    @Test
    public void launcherOpensMainAfterTheDelay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Takes the launcher activity's class from the manifest's launch intent instead of naming
        // SplashActivity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Builds with the launch intent so the screen sees what a launcher would pass.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // At 6900 ms nothing has started; 100 ms later MainActivity has, so the delay ends between
        // 6900 and 7000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheDelayOpensNothing() {
        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        controller.get().onBackPressed();
        // Destroys the screen as back would, so no pending start may fire afterwards.
        controller.pause().stop().destroy();

        // 7000 ms more passes any point the delay could end at.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
