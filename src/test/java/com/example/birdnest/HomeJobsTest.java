/*
 * Robolectric tests drive the home screen, the message list and the video screens, reading the
 * backend's Store through Screens. Before each test, start calls Screens.freshInstall. Each test
 * launches a screen, polls with Screens.waitFor until answers that arrive asynchronously show in
 * its views, and then picks up the activity a tap started with Screens.follow. The lost-notice
 * test first posts a multipart form through xUtils, so the notice comes from a separately created
 * user. The static users counter keeps names and phone numbers distinct within one run.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.Msg.AllMsgActivity;
import com.example.birdnest.Activity.Msg.MsgActivity;
import com.example.birdnest.Activity.Video.AllVideoActivity;
import com.example.birdnest.Activity.Video.PlayVideoActivity;
import com.example.birdnest.Modle.getIndexInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import backend.Store;

/** The home tab: its videos, lost notices and message line; the message list and the video screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Static because JUnit builds a new instance for each test method, so the count carries across
     * tests and each published notice gets a new name and phone.
     */
    private static int users;
    private Store store;

    @Before
    public void start() {
        store = Screens.backend().store;
        Screens.freshInstall();
    }

    /** Lets every answer the test's screens asked for arrive within the test, none in the next. */
    @After
    public void tearDown() {
        Screens.settle();
    }

    @Test
    public void homeListsVideosLostNoticesAndTheLatestMessage() throws Exception {
        // The counter suffix makes the name unique, so the later search in the lost list can only
        // match this test's notice.
        String name = "走失老人" + (++users);
        publishLostNotice(name);
        MainActivity main = Screens.launch(MainActivity.class);
        // Both conditions are polled together because the message line and the lost list each fill
        // in only after their data arrives.
        Screens.waitFor(() -> text(main, R.id.tv_inform_content).equals("欢迎使用")
                && Screens.find(main.findViewById(R.id.xr_search_people), name) != null);
        RecyclerView videos = main.findViewById(R.id.ll_horizont_list);
        // The item count is exact: three entries in the horizontal strip.
        assertEquals(3, videos.getAdapter().getItemCount());
        assertNotNull(Screens.find(videos, "一份特别的礼物"));
        assertNotNull(Screens.find(videos, "用视频礼物把祝福送给远方的家人"));
    }

    @Test
    public void messageLineOpensTheListAndAMessage() {
        MainActivity main = Screens.launch(MainActivity.class);
        main.findViewById(R.id.rl_all_msg).performClick();
        Activity list = Screens.follow(main);
        assertEquals(AllMsgActivity.class, list.getClass());
        Screens.waitFor(() -> Screens.find(list.findViewById(R.id.xr_all_msg), "新功能：纪念日记") != null);
        // tap climbs from the matched text to its clickable row before clicking.
        tap(list.findViewById(R.id.xr_all_msg), "新功能：纪念日记");
        Activity message = Screens.follow(list);
        assertEquals(MsgActivity.class, message.getClass());
        assertEquals("新功能：纪念日记", text(message, R.id.tv_msg_details_title));
        assertEquals("新功能：纪念日记：详情请在应用内相关页面查看，感谢您的支持。", text(message, R.id.tv_msg_details_content));
        assertEquals("2024-03-26 10:03:00", text(message, R.id.tv_msg_details_time));
    }

    @Test
    public void messagesArePagedByTen() {
        AllMsgActivity list = Screens.launch(AllMsgActivity.class);
        RecyclerView rows = list.findViewById(R.id.xr_all_msg);
        // The first page loads ten rows.
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // scrolling to the end asks for page 2, which holds the last two
        rows.scrollToPosition(9);
        // Twelve is the first page of ten plus the two rows on page two.
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 12);
        // A RecyclerView only has views for positions it has laid out, so the last row must be
        // scrolled in before find can see its text.
        rows.scrollToPosition(11);
        Screens.waitFor(() -> Screens.find(rows, "会员活动报名") != null);
    }

    @Test
    public void videosOpenTheFullListAndThePlayer() throws Exception {
        MainActivity main = Screens.launch(MainActivity.class);
        RecyclerView strip = main.findViewById(R.id.ll_horizont_list);
        Screens.waitFor(() -> strip.getAdapter().getItemCount() == 3);
        strip.scrollToPosition(2);
        Screens.waitFor(() -> Screens.find(strip, "写给思念的人") != null);
        // The "更多" entry is found only after scrolling to position 2 above.
        tap(strip, "更多");
        Activity all = Screens.follow(main);
        assertEquals(AllVideoActivity.class, all.getClass());
        View grid = all.findViewById(R.id.xr_video);
        Screens.waitFor(() -> Screens.find(grid, "帮他们回家") != null);
        tap(grid, "帮他们回家");

        // peekNextStartedActivity reads the intent without removing it, so follow below still gets
        // it and the broken-player launch can reuse it.
        Intent play = shadowOf(all).peekNextStartedActivity();
        getIndexInfo.ObjBean video = (getIndexInfo.ObjBean) play.getSerializableExtra("data");
        // The path in the extra must name a stored file whose bytes equal the stub video.
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/data/me/video2.mp4")), store.readFile(video.getPath())));
        // the device's player knows the video: one second long
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getPath()));
        // The media info gives a duration of 1000 ms and a preparation delay of 0. It is
        // registered before the player screen starts, so that screen's player finds it for this
        // data source.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayVideoActivity player = (PlayVideoActivity) Screens.follow(all);
        assertTrue(!player.isFinishing());
        // the player is made ready on a worker thread; the screen takes touches once it is
        Screens.waitFor(() -> shadowOf((View) player.findViewById(R.id.surfaceView)).getOnTouchListener() != null);
        player.findViewById(R.id.iv_play_video).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.iv_play_video).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.play_vedio_bg).getVisibility());
        SeekBar bar = player.findViewById(R.id.vedio_seekbar);
        // The bar's maximum equals the 1000 ms duration.
        assertEquals(1000, bar.getMax());
        // paused and played again with the control button, the bar goes on following the video
        player.findViewById(R.id.iv_start_video).performClick();
        player.findViewById(R.id.iv_start_video).performClick();
        // With 500 ms of clock passed after the video resumed, progress must reach at least half
        // of the 1000 ms bar.
        Screens.passTime(500);
        Screens.waitFor(() -> bar.getProgress() >= 500);

        // a video that can't be read keeps its play button: the tap does nothing
        ShadowMediaPlayer.addException(source, new IOException("unreadable"));
        // This reuses the peeked intent, so the second player opens the same video.
        PlayVideoActivity broken = Screens.launch(PlayVideoActivity.class, play);
        Screens.waitFor(() -> shadowOf((View) broken.findViewById(R.id.surfaceView)).getOnTouchListener() != null);
        broken.findViewById(R.id.iv_play_video).performClick();
        assertEquals(View.VISIBLE, broken.findViewById(R.id.iv_play_video).getVisibility());
    }

    // ---- helpers

    /** Publishes a notice through the lost area's action, as another user of the app would. */
    private void publishLostNotice(String name) throws Exception {
        // Phone is "1362" plus the counter padded to seven digits. For example, users 1 gives
        // "13620000001".
        Store.User owner = store.addUser(String.format("1362%07d", users), Store.md5("pw123456"));
        File photo = File.createTempFile("lost", ".png");
        Files.write(photo.toPath(), Files.readAllBytes(Paths.get("stubs/data/me/video1.png")));
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        String[] fields = {"actionname", "loseAdd", "u_id", owner.id, "offer_reward_name", name, "lose_date", "2024-03-01",
                "lose_place", "杭州西湖", "lose_desc", "穿灰色外套", "lose_age", "1950-01-01", "lose_sex", "1",
                "offer_phone", owner.phone, "offer_reward_price", ""};
        // Fields are read as name/value pairs in steps of two, so the array must have an even
        // length.
        for (int i = 0; i < fields.length; i += 2) {
            params.addBodyParameter(fields[i], fields[i + 1]);
        }
        // Multipart is switched on so the photo file below is sent as a file part.
        params.setMultipart(true);
        params.addBodyParameter("file1", photo);
        // The anonymous callback can only capture effectively final locals, so it writes the
        // result into a one-element array.
        String[] answer = new String[1];
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is stored as text so the wait still ends and the assertion below
                // reports it.
                answer[0] = String.valueOf(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        Screens.waitFor(() -> answer[0] != null);
        // The whole answer serves as the failure message.
        assertTrue(answer[0], answer[0].contains("\"code\":200"));
    }

    private static String text(Activity activity, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    private static void tap(View root, String text) {
        View v = Screens.find(root, text);
        assertNotNull("no " + text, v);
        // The matched view may be a plain label inside a row. Parents are climbed until one has a
        // click listener, so such an ancestor must exist.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
