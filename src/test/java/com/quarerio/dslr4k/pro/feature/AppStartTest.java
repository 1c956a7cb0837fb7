/*
 * Checks the launch path. SplashActivity must start MainActivity and finish, and a MainActivity
 * built from that same intent must show a resumed CameraPreviewContainerFragment as its main
 * fragment.
 */
package com.quarerio.dslr4k.pro.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quarerio.dslr4k.pro.DeviceStandIn;
import com.quarerio.dslr4k.pro.feature.camera.CameraPreviewContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashHandsOverToTheCameraScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next started activity is read from the splash's shadow after idleMain(200). Its
        // intent is then reused to build MainActivity, so the real hand-off extras are kept.
        DeviceStandIn.idleMain(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.mainFragment instanceof CameraPreviewContainerFragment);
        assertTrue(main.mainFragment.isResumed());
    }
}
