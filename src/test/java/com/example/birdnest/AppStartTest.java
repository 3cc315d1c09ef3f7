/*
 * Robolectric tests drive the app's start-up flow and the main screen's bottom tabs, with a
 * backend from Screens and a fresh install set up before each test. The first-run test lets the
 * splash's timer pass, pages the guide to its fourth page and taps its start button. It expects
 * MainActivity on page 0 and the "isfrist" flag stored as true. The second test presets that flag
 * and expects the splash to go straight to MainActivity. The tab test clicks each tab, checks the
 * pager's fragment, and checks that the me tab shows a dialog while no "id" is stored.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.Start.GuideActivity;
import com.example.birdnest.Activity.Start.StartActivit;
import com.example.birdnest.Fragment.Diary;
import com.example.birdnest.Fragment.Gift;
import com.example.birdnest.Fragment.Home;
import com.example.birdnest.Fragment.Me;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash, first-run guide, main screen and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Screens.backend();
        Screens.freshInstall();
    }

    /** Lets every answer the test's screens asked for arrive within the test, none in the next. */
    @After
    public void tearDown() {
        Screens.settle();
    }

    @Test
    public void firstLaunchGoesFromSplashThroughGuideToHome() {
        Activity splash = Screens.launch(StartActivit.class);
        // Moves the clock a little past two seconds so the splash's timed hand-off has run before
        // follow looks for the screen it started.
        Screens.passTime(2100);
        Activity guide = Screens.follow(splash);
        assertTrue(guide instanceof GuideActivity);

        ViewPager pager = guide.findViewById(R.id.start_index_viewpager);
        // Index 3 is the guide's fourth page; the start button is looked up only after waiting,
        // since it can be found only once that page is built.
        pager.setCurrentItem(3, false);
        Screens.waitFor(() -> guide.findViewById(R.id.button_start) != null);
        guide.findViewById(R.id.button_start).performClick();

        Activity main = Screens.follow(guide);
        assertTrue(main instanceof MainActivity);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        // Tapping start is what records "isfrist" as true; laterLaunchGoesStraightToMain presets
        // the same key to skip the guide.
        assertEquals(true, SharedPreferencesUtils.get("isfrist", false));
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        // With the flag already true, the splash is expected to open MainActivity and never
        // GuideActivity.
        SharedPreferencesUtils.put("isfrist", true);
        Activity splash = Screens.launch(StartActivit.class);
        Screens.passTime(2100);
        assertTrue(Screens.follow(splash) instanceof MainActivity);
    }

    @Test
    public void eachTabOpensItsPageAndMeAsksForLoginFirst() {
        SPUtils.getInstance().put("readAgreement", true);
        MainActivity main = Screens.launch(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        assertTrue(page(main, pager) instanceof Home);

        main.findViewById(R.id.rl_gift).performClick();
        assertTrue(page(main, pager) instanceof Gift);
        main.findViewById(R.id.rl_diary).performClick();
        assertTrue(page(main, pager) instanceof Diary);

        main.findViewById(R.id.rl_me).performClick();
        // With no "id" stored, the me tab leaves the pager on index 2, the diary page clicked
        // last, and shows a dialog instead.
        assertEquals(2, pager.getCurrentItem());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());

        // Any stored "id" counts as logged in here, so the second click opens Me.
        SharedPreferencesUtils.put("id", "1");
        main.findViewById(R.id.rl_me).performClick();
        assertTrue(page(main, pager) instanceof Me);
    }

    /** The fragment the pager shows now, once the main looper has settled. */
    private static androidx.fragment.app.Fragment page(FragmentActivity activity, ViewPager pager) {
        // The always-true condition is used only to let pending main-looper work run once before
        // the pager is read.
        Screens.waitFor(() -> true);
        androidx.fragment.app.Fragment shown =
                ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(shown.isAdded() && shown.getView() != null);
        return shown;
    }
}
