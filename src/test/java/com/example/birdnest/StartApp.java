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
 * then shows; from the first-run guide it goes on, as a user would, to its last page and its start
 * button, and prints the main screen. Not a test: surefire runs it only when named (-Dtest=StartApp).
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
        if (shown instanceof com.example.birdnest.Activity.Start.GuideActivity) {
            ((androidx.viewpager.widget.ViewPager) shown.findViewById(R.id.start_index_viewpager)).setCurrentItem(3, false);
            Screens.waitFor(() -> shown.findViewById(R.id.button_start) != null);
            shown.findViewById(R.id.button_start).performClick();
            Activity main = Screens.follow(shown);
            Screens.waitFor(() -> true);
            System.out.println(Screens.dump(main));
        }
    }
}
