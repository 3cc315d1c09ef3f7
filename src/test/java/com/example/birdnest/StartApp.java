package com.example.birdnest;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the backend stand-in, launches the manifest's MAIN/LAUNCHER
 * activity under Robolectric as the host would, lets the splash timer run and prints the screen that
 * then shows. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + Screens.backend().url());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity splash = Screens.launch(type, launcher);
        System.out.println(Screens.dump(splash));
        Screens.passTime(2500);
        Activity shown = Screens.follow(splash);
        System.out.println(Screens.dump(shown != null ? shown : splash));
    }
}
