/*
 * End-to-end Robolectric tests drive the diary tab's real activities against the BackendServer
 * that Screens starts, and check the outcome in its Store through DiaryActions.Data. Each setUp
 * adds a fresh user, with a phone number taken from a static counter, and stores its id as the
 * logged-in "id". Fixtures go straight into data's maps. Paths the server chooses are fetched back
 * through answer, so expectations match whatever the backend lists. The UI is driven by clicks,
 * synthetic touches and result intents handed to screens waiting on a picker. open follows the
 * intent the current screen started to build the next one. count and row advance the clock a
 * little on every call, so Screens.waitFor loops can see adapters fill.
 */
package com.example.birdnest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.qzb.richeditor.RichEditor;

import com.blankj.utilcode.util.SPUtils;
import com.example.birdnest.Activity.Diary.AddImgDiaryActivity;
import com.example.birdnest.Activity.Diary.AddZhifoActivity;
import com.example.birdnest.Activity.Diary.CheckDiaryActivity;
import com.example.birdnest.Activity.Diary.CheckZhiFoActivity;
import com.example.birdnest.Activity.Diary.EditDiaryActivity;
import com.example.birdnest.Activity.Diary.WriteThinkingActivity;
import com.example.birdnest.Activity.Gift.SelectVoiceActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Modle.GetBgList;
import com.example.birdnest.Modle.GetGiftList;
import com.example.birdnest.Modle.GetXLDiaryPaper;
import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.Utils.Base64Object;
import com.example.birdnest.Utils.MusicLoader;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import backend.DiaryActions;
import backend.Store;

/** The diary tab, writing/viewing/editing diaries, memorial persons and visiting them. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {
    /**
     * Incremented once per setUp, so every test's user gets its own phone number: the first is
     * formatted from 1390955%04d as 13909550001.
     */
    private static int phones;
    /**
     * The backend Screens.backend() returned for this test; its store holds users, files and ids.
     */
    private BackendServer server;
    /**
     * Direct access to the diary, person, offering and message maps the backend serves, used both
     * to plant fixtures and to check results.
     */
    private DiaryActions.Data data;
    private Store.User me;

    @Before
    public void setUp() {
        server = Screens.backend();
        Screens.freshInstall();
        SPUtils.getInstance().put("readAgreement", true);
        // The password is stored as its md5, as the store expects; no test logs in through the UI,
        // so the password itself is never typed.
        me = server.store.addUser(String.format("1390955%04d", ++phones), Store.md5("pw"));
        // Storing the new user's id under "id" is what the screens read as being logged in; answer
        // sends the same value as u_id.
        SharedPreferencesUtils.put("id", me.id);
        data = DiaryActions.of(server.store);
        // Every MediaPlayer source reports a 3000 ms length and prepares with no delay, so audio
        // and video items can be prepared without real media.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // Picasso finds its context through its manifest provider, which Robolectric does not start.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The media read permissions are granted up front so the gallery buttons go on to start
        // the picker that pick expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    /**
     * Captured when the test instance is built and restored in tearDown, because
     * memorialPersonAddEditDelete switches the default to GERMANY.
     */
    private final Locale locale = Locale.getDefault();

    /** Lets every answer the test's screens asked for arrive within the test, none in the next. */
    @After
    public void tearDown() {
        Screens.settle();
        Locale.setDefault(locale);
    }

    @Test
    public void diaryTabListsEachPagePagesAndDeletesRows() {
        // Twelve diaries of one kind are more than one page: the list first shows 10 and loads the
        // other 2 when scrolled to its end.
        for (int i = 1; i <= 12; i++) {
            diary("jiashu", "家书" + i, "");
        }
        diary("guxiang", "故乡", "");
        diary("yangyu", "养育", "");
        // Rows list the newest first, so "乙", added last, is expected at row 0.
        person("甲");
        person("乙");
        ActivityController<MainActivity> main = main();
        ViewPager pages = main.get().findViewById(R.id.diary_viewpager);

        RecyclerView zhifo = main.get().findViewById(R.id.xr_zhifo);
        Screens.waitFor(() -> count(zhifo) == 2);
        assertEquals("乙", text(row(zhifo, 0), R.id.tv_zhifo_name));
        // A long press opens a dialog whose delete entry removes the person both from the list and
        // from data.
        row(zhifo, 0).findViewById(R.id.rl_zhifo_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_zhifo).performClick();
        Screens.waitFor(() -> count(zhifo) == 1);
        assertEquals("甲", only(persons()).name);

        main.get().findViewById(R.id.rl_diary_jiashu).performClick();
        RecyclerView jiashu = main.get().findViewById(R.id.xr_jiashu);
        Screens.waitFor(() -> count(jiashu) == 10);
        // Newest first again: of the twelve planted diaries, the last one planted ("家书12") heads
        // the first page.
        assertEquals("家书12", text(row(jiashu, 0), R.id.tv_diary_title));
        // Position 9 is the last of the first 10 rows; reaching it is what makes the list fetch
        // page 2, bringing the count to 12.
        jiashu.scrollToPosition(9);
        Screens.waitFor(() -> count(jiashu) == 12);
        jiashu.scrollToPosition(0);
        // After a delete the list reloads from page 1: the store keeps 11, the list shows 10, and
        // "家书11" moves to the top.
        row(jiashu, 0).findViewById(R.id.tv_del_diary).performClick();
        Screens.waitFor(() -> count(jiashu) == 10);
        assertEquals(11, data.diaries(me.id, "jiashu").size());
        assertEquals("家书11", text(row(jiashu, 0), R.id.tv_diary_title));

        // The hometown list is reached by paging to index 2, while the jiashu and edu lists are
        // reached by their buttons.
        pages.setCurrentItem(2, false);
        RecyclerView home = main.get().findViewById(R.id.xr_hometown);
        Screens.waitFor(() -> count(home) == 1);
        row(home, 0).findViewById(R.id.tv_del_diary).performClick();
        Screens.waitFor(() -> count(home) == 0);
        assertTrue(data.diaries(me.id, "guxiang").isEmpty());

        main.get().findViewById(R.id.rl_diary_edu).performClick();
        RecyclerView edu = main.get().findViewById(R.id.xr_edu);
        Screens.waitFor(() -> count(edu) == 1);
        assertEquals("养育", text(row(edu, 0), R.id.tv_diary_title));
        row(edu, 0).findViewById(R.id.tv_del_diary).performClick();
        Screens.waitFor(() -> count(edu) == 0);
        assertTrue(data.diaries(me.id, "yangyu").isEmpty());
    }

    @Test
    public void writeVideoDiaryWithPaperAndCoverShowsInItsPage() throws Exception {
        ActivityController<MainActivity> main = main();
        main.get().findViewById(R.id.rl_diary_hometown).performClick();
        main.get().findViewById(R.id.tv_diary_add).performClick();
        // The type dialog's video entry decides that AddImgDiaryActivity is opened for a video
        // diary in the hometown kind, stored as "guxiang".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_diary_type_vedio).performClick();
        Activity add = open(main.get(), AddImgDiaryActivity.class).get();

        add.findViewById(R.id.rl_add_img_paper).performClick();
        RecyclerView papers = add.findViewById(R.id.hlv_paper);
        // The paper strip fills from the backend's getXLDiaryPaper list, which has three entries
        // here.
        Screens.waitFor(() -> count(papers) == 3);
        // Paper row 1 is chosen; paperPath(1) later checks that the saved diary points at the same
        // entry.
        row(papers, 1).findViewById(R.id.iv_people_bg).performClick();
        add.findViewById(R.id.tv_save_img_diary).performClick();
        // Saving before a title is typed only shows this toast; the diary is first stored by the
        // later save.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.rl_add_img_envelope).performClick();
        // The cover has to be picked after its own envelope button opens the cover area, and
        // before the clip, so each result reaches the right picker.
        pick(add, R.id.iv_up_img_envelope, "cover.png");
        pick(add, R.id.rl_add_img_diary, "clip.mp4");
        // The uploaded clip shows as the single row of the media list before the title is typed.
        Screens.waitFor(() -> count(add.findViewById(R.id.xr_img_diary)) == 1);
        ((TextView) add.findViewById(R.id.ed_imh_diary_title)).setText("回乡");
        ((TextView) add.findViewById(R.id.ed_add_diary_content)).setText("村口的树");
        Screens.passTime(2100);
        add.findViewById(R.id.tv_save_img_diary).performClick();
        Screens.waitFor(add::isFinishing);

        DiaryActions.Diary d = only(data.diaries(me.id, "guxiang"));
        assertEquals("回乡", d.title);
        assertEquals("村口的树", d.text);
        // Bytes are compared with what the store saved, so a cover and clip swapped between the
        // two paths would fail (bytes makes them differ).
        assertArrayEquals(bytes("cover.png"), server.store.readFile(d.pathcover));
        assertArrayEquals(bytes("clip.mp4"), server.store.readFile(d.pathvideo));
        assertEquals(paperPath(1), d.pathpaper);
        // Pausing and resuming MainActivity is what makes its lists reload with the new diary.
        main.pause().resume();
        RecyclerView list = main.get().findViewById(R.id.xr_hometown);
        Screens.waitFor(() -> count(list) == 1);
        assertEquals("回乡", text(row(list, 0), R.id.tv_diary_title));
    }

    @Test
    public void writeAudioDiaryPickedFromTheRecorderListShowsInEdu() throws Exception {
        ActivityController<MainActivity> main = main();
        main.get().findViewById(R.id.rl_diary_edu).performClick();
        main.get().findViewById(R.id.tv_diary_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_diary_type_audio).performClick();
        Activity add = open(main.get(), AddImgDiaryActivity.class).get();
        // Adding media asks audio or picture in a dialog; the audio entry starts
        // SelectVoiceActivity for a result, which chooseVoice then answers.
        add.findViewById(R.id.rl_add_img_diary).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_audio).performClick();
        chooseVoice(add, "song.m4a");
        Screens.waitFor(() -> count(add.findViewById(R.id.xr_img_diary)) == 1);
        ((TextView) add.findViewById(R.id.ed_imh_diary_title)).setText("摇篮曲");
        add.findViewById(R.id.tv_save_img_diary).performClick();
        Screens.waitFor(add::isFinishing);

        DiaryActions.Diary d = only(data.diaries(me.id, "yangyu"));
        assertArrayEquals(bytes("song.m4a"), server.store.readFile(d.pathaudio));
        // An audio diary leaves the video path as an empty string, not null.
        assertEquals("", d.pathvideo);
        main.pause().resume();
        RecyclerView list = main.get().findViewById(R.id.xr_edu);
        Screens.waitFor(() -> count(list) == 1);
        assertEquals("摇篮曲", text(row(list, 0), R.id.tv_diary_title));
    }

    @Test
    public void viewThenEditDiaryReadsBackAsSaved() {
        // richtext is kept as Base64 of the editor's HTML, which is why EditDiaryActivity is
        // expected to show the decoded "<p>旧的话</p>".
        DiaryActions.Diary d = diary("jiashu", "旧题", Base64Object.stringToBase64("<p>旧的话</p>"));
        ActivityController<MainActivity> main = main();
        main.get().findViewById(R.id.rl_diary_jiashu).performClick();
        RecyclerView list = main.get().findViewById(R.id.xr_jiashu);
        Screens.waitFor(() -> count(list) == 1);
        // tap is needed rather than a bare click, because the swipe layout's touch listener must
        // see a press and release before a click opens the diary.
        tap(row(list, 0).findViewById(R.id.swipelayout_diary));
        Activity check = open(main.get(), CheckDiaryActivity.class).get();
        assertEquals("旧题", text(check, R.id.tv_check_diary_title));
        // The content is the "<title>的正文" text that diary() stores, so for the title "旧题" it is
        // "旧题的正文".
        assertEquals("旧题的正文", text(check, R.id.tv_check_diary_content));

        check.findViewById(R.id.tv_edit_zhifo).performClick();
        Activity edit = open(check, EditDiaryActivity.class).get();
        assertEquals("<p>旧的话</p>", ((RichEditor) edit.findViewById(R.id.edit_editor)).getHtml());
        ((TextView) edit.findViewById(R.id.ed_edit_diary_title)).setText("新题");
        ((TextView) edit.findViewById(R.id.ed_edit_diary_content)).setText("新的正文");
        // The editor's page reports what was typed through setHtml's callback; its JS does not run here.
        ((RichEditor) edit.findViewById(R.id.edit_editor)).setHtml("<p>新的话</p>");
        edit.findViewById(R.id.rl_edit_img_paper).performClick();
        RecyclerView papers = edit.findViewById(R.id.xr_edit_paper);
        Screens.waitFor(() -> count(papers) == 3);
        // Paper row 2 this time, so a save that kept the old paper would fail the paperPath(2)
        // check.
        row(papers, 2).findViewById(R.id.iv_people_bg).performClick();
        edit.findViewById(R.id.tv_save_edit_diary).performClick();
        Screens.waitFor(edit::isFinishing);
        assertTrue(ShadowToast.showedToast("修改成功"));

        // d is the same object kept in data.diaries, so the backend's in-place update shows on it
        // without a fetch.
        assertEquals("新题", d.title);
        assertEquals("<p>新的话</p>", Base64Object.base64ToString(d.richtext));
        assertEquals(paperPath(2), d.pathpaper);
        main.pause().resume();
        // Waits for the reloaded row to show the new title, since the old row can still be counted
        // before the reload lands.
        Screens.waitFor(() -> count(list) == 1 && text(row(list, 0), R.id.tv_diary_title).equals("新题"));
        tap(row(list, 0).findViewById(R.id.swipelayout_diary));
        Activity again = open(main.get(), CheckDiaryActivity.class).get();
        assertEquals("新的正文", text(again, R.id.tv_check_diary_content));
    }

    @Test
    public void memorialPersonAddEditDelete() throws Exception {
        // Double.parseDouble below only accepts a dot, so the stored coordinates must not follow
        // this locale's decimal comma.
        Locale.setDefault(Locale.GERMANY); // a device whose numbers use a decimal comma
        ActivityController<MainActivity> main = main();
        main.get().findViewById(R.id.tv_diary_add).performClick();
        Activity add = open(main.get(), AddZhifoActivity.class).get();
        RecyclerView types = add.findViewById(R.id.xr_bg);
        RecyclerView bgs = add.findViewById(R.id.xr_hlv_bg);
        // Both strips fill from the backend: three background categories and three backgrounds.
        Screens.waitFor(() -> count(types) == 3 && count(bgs) == 3);
        // Category row 1 ("园林") is the backend's type "2"; tapping it reloads the background
        // strip, and its row count stays 3.
        row(types, 1).findViewById(R.id.rl_retro_bg).performClick();
        assertEquals("园林", text(row(types, 1), R.id.tv_bg_name));
        // Index 1 of the type "2" list as the backend answers it; it is expected at strip position
        // 2 below.
        String garden = bgPath("2", 1);
        // the strip has as many rows for each category: wait for the one the tap asked for
        Screens.waitFor(() -> count(bgs) == 3 && garden.equals(strip(add).get(2).getBg_path()));
        row(bgs, 2).findViewById(R.id.iv_people_bg).performClick();
        ((TextView) add.findViewById(R.id.ed_zhifo_name)).setText("外婆");
        add.findViewById(R.id.button_add_zhifo).performClick();
        // A name alone is refused with this toast; the photo is checked before anything is sent.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

        pick(add, R.id.iv_add_zhifo_head, "face.png");
        View pic = add.findViewById(R.id.drag_add_zhifo_pic);
        // The photo view must be visible and laid out with a width before dragging, or the moves
        // would not shift it.
        Screens.waitFor(() -> count(bgs) > 0 && pic.getVisibility() == View.VISIBLE && pic.getWidth() > 0);
        // Moves the photo 30 px right and 40 px down from its middle.
        drag(pic, 30, 40);
        Screens.passTime(2100);
        add.findViewById(R.id.button_add_zhifo).performClick();
        Screens.waitFor(add::isFinishing);
        DiaryActions.Person p = only(persons());
        View bg = add.findViewById(R.id.rl_add_zhifo_bg);
        assertEquals("外婆", p.name);
        assertArrayEquals(bytes("face.png"), server.store.readFile(p.path));
        assertEquals(garden, p.pathbg);
        // The stored x is the photo's left edge as a fraction of the background's width: a left of
        // 60 on a 600-wide background gives 0.1. The 1e-4 tolerance matches four decimals, as in
        // person()'s "0.1000".
        assertEquals(pic.getLeft() / (double) bg.getWidth(), Double.parseDouble(p.x), 1e-4);
        assertEquals(pic.getWidth() / (double) bg.getWidth(), Double.parseDouble(p.width), 1e-4);
        // A positive left and top show that the drag actually moved the photo away from the
        // origin.
        assertTrue(pic.getLeft() > 0 && pic.getTop() > 0);
        // Kept so the edit below can be checked against the exact stored strings.
        String x = p.x, y = p.y;

        main.pause().resume();
        RecyclerView list = main.get().findViewById(R.id.xr_zhifo);
        Screens.waitFor(() -> count(list) == 1);
        row(list, 0).findViewById(R.id.rl_zhifo_item).performClick();
        ActivityController<CheckZhiFoActivity> visit = open(main.get(), CheckZhiFoActivity.class);
        visit.get().findViewById(R.id.tv_edit_zhifo).performClick();
        Activity edit = open(visit.get(), AddZhifoActivity.class).get();
        assertEquals("外婆", text(edit, R.id.ed_zhifo_name));
        ((TextView) edit.findViewById(R.id.ed_zhifo_name)).setText("姥姥");
        edit.findViewById(R.id.button_add_zhifo).performClick();
        // Saving an edit finishes both the edit screen and the visit screen that opened it.
        Screens.waitFor(() -> edit.isFinishing() && visit.get().isFinishing());
        assertEquals("姥姥", p.name);
        assertArrayEquals(bytes("face.png"), server.store.readFile(p.path));
        assertEquals(x + "," + y, p.x + "," + p.y); // the photo, untouched, stays where it was

        main.pause().resume();
        Screens.waitFor(() -> count(list) == 1 && text(row(list, 0), R.id.tv_zhifo_name).equals("姥姥"));
        row(list, 0).findViewById(R.id.rl_zhifo_item).performClick();
        Activity again = open(main.get(), CheckZhiFoActivity.class).get();
        again.findViewById(R.id.tv_edit_zhifo).performClick();
        Activity del = open(again, AddZhifoActivity.class).get();
        // In edit mode the same AddZhifoActivity shows a delete icon; the person goes from data
        // once the screen finishes.
        del.findViewById(R.id.iv_del_zhifo).performClick();
        Screens.waitFor(del::isFinishing);
        assertTrue(persons().isEmpty());
    }

    @Test
    public void visitMemorialOfferWorshipAndLeaveMessages() {
        DiaryActions.Person p = person("爷爷");
        ActivityController<MainActivity> main = main();
        RecyclerView list = main.get().findViewById(R.id.xr_zhifo);
        Screens.waitFor(() -> count(list) == 1);
        row(list, 0).findViewById(R.id.rl_zhifo_item).performClick();
        ActivityController<CheckZhiFoActivity> visit = open(main.get(), CheckZhiFoActivity.class);
        Activity v = visit.get();
        assertEquals("爷爷", text(v, R.id.tv_zhifo_details_name));

        v.findViewById(R.id.button_send_benediction).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        RecyclerView offer = gifts.findViewById(R.id.xr_bendiction);
        Screens.waitFor(() -> count(offer) == 2); // the dialog opens on 食物: let its list come first
        // Marks gift row 1 in the 食物 list; the mark is only a selection, and nothing is given yet.
        row(offer, 1).findViewById(R.id.rl_isselect_bendiction).performClick();
        Screens.waitFor(() -> marked(offer, 1));
        // Switching to the 祝福 category loads a new list of the same length, so the wait below
        // checks the mark instead of the count.
        gifts.findViewById(R.id.rl_bendiction).performClick();
        Screens.waitFor(() -> !marked(offer, 1)); // the 祝福 list has come, unmarked (same length)
        row(offer, 1).findViewById(R.id.rl_isselect_bendiction).performClick();
        gifts.findViewById(R.id.button_give_benediction).performClick();
        RecyclerView wishes = v.findViewById(R.id.xr_wish);
        Screens.waitFor(() -> count(wishes) == 1);
        // The stored offering's value is the gift's path as the backend lists it for type "2",
        // index 1.
        assertEquals(giftPath("2", 1), only(notes(data.offerings, p)).value);
        row(wishes, 0).findViewById(R.id.iv_wish).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_zhifo).performClick();
        Screens.waitFor(() -> count(wishes) == 0);
        assertTrue(notes(data.offerings, p).isEmpty());
        // With no offerings left, the "none sent" text is shown again.
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_not_send_benediction).getVisibility());

        v.findViewById(R.id.button_send_benediction).performClick();
        Dialog rite = ShadowDialog.getLatestDialog();
        // The sacrifice choice, once given, sets jisi to "1" and counts one worship; deleting it
        // sets jisi back to "0" and hides iv_jisi.
        rite.findViewById(R.id.rl_sacrifice_bendiction).performClick();
        rite.findViewById(R.id.button_give_benediction).performClick();
        Screens.waitFor(() -> v.findViewById(R.id.iv_jisi).getVisibility() == View.VISIBLE);
        assertEquals("1", p.jisi);
        assertEquals(1, p.worships);
        v.findViewById(R.id.iv_jisi).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_zhifo).performClick();
        Screens.waitFor(() -> v.findViewById(R.id.iv_jisi).getVisibility() == View.GONE);
        assertEquals("0", p.jisi);

        v.findViewById(R.id.button_send_thinking).performClick();
        Activity write = open(v, WriteThinkingActivity.class).get();
        ((TextView) write.findViewById(R.id.edit_write_thinking)).setText("想你了");
        write.findViewById(R.id.button_write_thinking).performClick();
        Screens.waitFor(write::isFinishing);
        // The thought list reloads on resume, so the visit screen is paused and resumed after the
        // message is written.
        visit.pause().resume();
        RecyclerView thoughts = v.findViewById(R.id.xr_thinking);
        Screens.waitFor(() -> count(thoughts) == 1);
        assertEquals("想你了", text(row(thoughts, 0), R.id.tv_think_title));

        row(thoughts, 0).findViewById(R.id.rl_to_think).performClick();
        Activity read = open(v, WriteThinkingActivity.class).get();
        Button button = read.findViewById(R.id.button_write_thinking);
        // Opened on an existing message, the first press only turns the screen editable and
        // relabels the button to "提交修改"; the second press saves.
        button.performClick();
        assertEquals("提交修改", button.getText().toString());
        ((TextView) read.findViewById(R.id.edit_write_thinking)).setText("很想你");
        button.performClick();
        Screens.waitFor(read::isFinishing);
        // The edit replaces the message's value rather than adding a second one, which only()
        // checks.
        assertEquals("很想你", only(notes(data.messages, p)).value);
        visit.pause().resume();
        Screens.waitFor(() -> count(thoughts) == 1 && text(row(thoughts, 0), R.id.tv_think_title).equals("很想你"));

        row(thoughts, 0).findViewById(R.id.rl_to_think).performClick();
        Activity gone = open(v, WriteThinkingActivity.class).get();
        // Deleting from the reading screen removes the message from data.messages.
        gone.findViewById(R.id.iv_del_thinking).performClick();
        Screens.waitFor(gone::isFinishing);
        assertTrue(notes(data.messages, p).isEmpty());
    }

    @Test
    public void refusalsAreShownAndNothingChanges() {
        DiaryActions.Person p = person("奶奶");
        Activity write = Screens.launch(WriteThinkingActivity.class,
                new Intent().putExtra("isadd", true).putExtra("xluser_id", p.id));
        // An empty message is refused with this toast and nothing reaches data.messages.
        write.findViewById(R.id.button_write_thinking).performClick();
        assertEquals("请填写心声", ShadowToast.getTextOfLatestToast());
        assertTrue(notes(data.messages, p).isEmpty());

        Activity add = Screens.launch(AddZhifoActivity.class, new Intent().putExtra("isadd", true));
        // An add screen with no name typed shows this toast before any other check.
        add.findViewById(R.id.button_add_zhifo).performClick();
        assertEquals("请填写名字", ShadowToast.getTextOfLatestToast());

        // a diary deleted on another screen: saving its edit shows the backend's refusal
        DiaryActions.Diary d = diary("guxiang", "故居", "");
        Bundle extras = new Bundle();
        // The extras hold a real XLGuxiangList item taken from the backend's own list answer, as
        // the diary list would pass it.
        extras.putSerializable("data", answer("XLGuxiangList&page=1", XLGuxiangList.class).getObj().get(0));
        Activity edit = Screens.launch(EditDiaryActivity.class, new Intent().putExtras(extras).putExtra("type", 0));
        ((TextView) edit.findViewById(R.id.ed_edit_diary_title)).setText("");
        edit.findViewById(R.id.tv_save_edit_diary).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // Removing the diary behind the open screen makes the next save reach the backend and be
        // refused there; the screen stays open.
        data.diaries.remove(d.id);
        ((TextView) edit.findViewById(R.id.ed_edit_diary_title)).setText("故居二");
        edit.findViewById(R.id.tv_save_edit_diary).performClick();
        Screens.waitFor(() -> ShadowToast.showedToast("日记不存在"));
        assertTrue(!edit.isFinishing() && data.diaries(me.id, "guxiang").isEmpty());

        // someone else's memorial person can't be removed
        Bundle person = new Bundle();
        // The person is fetched while still logged in as its owner; the stored id is switched only
        // afterwards, so the delete goes out as another user.
        person.putSerializable("data", answer("xlUserList&page=1", XlUserList.class).getObj().get(0));
        // This number falls outside the counter's 1390955xxxx range unless 9999 tests have run.
        SharedPreferencesUtils.put("id", server.store.addUser("13909559999", Store.md5("pw")).id);
        Activity other = Screens.launch(AddZhifoActivity.class, new Intent().putExtras(person).putExtra("isadd", false));
        other.findViewById(R.id.iv_del_zhifo).performClick();
        Screens.waitFor(() -> ShadowToast.showedToast("思念对象不存在"));
        // The person is still in data after the refused delete.
        assertTrue(data.persons.containsKey(p.id));
    }

    // ---- helpers

    private DiaryActions.Diary diary(String kind, String title, String richtext) {
        // Writes the diary straight into data, bypassing the app, with an id from the store's
        // "diary" sequence.
        DiaryActions.Diary d = new DiaryActions.Diary();
        d.id = server.store.nextId("diary");
        d.uId = me.id;
        d.kind = kind;
        d.title = title;
        // Content is derived from the title, so "旧题" gets "旧题的正文";
        // viewThenEditDiaryReadsBackAsSaved relies on it.
        d.text = title + "的正文";
        d.richtext = richtext;
        // All four media paths start as empty strings, matching what a diary with no media is
        // checked against.
        d.pathcover = d.pathpaper = d.pathvideo = d.pathaudio = "";
        d.time = Store.now();
        data.diaries.put(d.id, d);
        return d;
    }

    private DiaryActions.Person person(String name) {
        DiaryActions.Person p = new DiaryActions.Person();
        // Ids come from the store's "xluser" sequence, the one the backend also draws person ids
        // from.
        p.id = server.store.nextId("xluser");
        p.uId = me.id;
        p.name = name;
        // A real file is saved so the photo path points at stored bytes.
        p.path = server.store.saveFile("p.png", bytes("p.png"));
        p.pathbg = "";
        p.jisi = p.xiang = "0";
        // Position and size are fractions of the background written with four decimals.
        p.x = p.y = "0.1000";
        p.width = p.height = "0.5000";
        data.persons.put(p.id, p);
        return p;
    }

    /** The backend's answer to an action for this user, read into the app's Modle class. */
    private <T> T answer(String action, Class<T> type) {
        // POSTs a form body whose action may carry extra parameters after '&', as in
        // "getBgList&bg_typeid=2", plus u_id. The answer therefore depends on whichever "id" is
        // stored at the time of the call.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/App_VirtualGifts.ashx").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("actionname=" + action + "&u_id=" + SharedPreferencesUtils.get("id", "")).getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
            }
        } catch (IOException e) {
            // Any I/O failure fails the test, rather than being declared on each caller.
            throw new AssertionError(e);
        }
    }

    private String paperPath(int i) {
        // Entry i of the paper list, as the backend orders it.
        return answer("getXLDiaryPaper", GetXLDiaryPaper.class).getObj().get(i).getPaper_path();
    }

    private String bgPath(String type, int i) {
        return answer("getBgList&bg_typeid=" + type, GetBgList.class).getObj().get(i).getBg_path();
    }

    private String giftPath(String type, int i) {
        return answer("getGiftList&gift_typeid=" + type, GetGiftList.class).getObj().get(i).getGift_path();
    }

    /** A small PNG, made distinct by its name after the image's end. */
    private static byte[] bytes(String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Read relative to the test run's working directory; appending the name after the
            // image's end makes "cover.png" and "clip.mp4" differ byte for byte.
            out.write(Files.readAllBytes(Paths.get("stubs/data/diary/bg_sky1.png")));
            out.write(name.getBytes(StandardCharsets.UTF_8));
            return out.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static File file(String name) throws IOException {
        // Written into the app's cache directory and rewritten on every call, so calling it twice
        // with one name gives the same file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes(name));
        return f;
    }

    /** Taps a button that opens the gallery and hands back the file as the picker would; waits for its upload. */
    private static void pick(Activity screen, int button, String name) throws IOException {
        // Lets 700 ms pass before the tap.
        Screens.passTime(700);
        screen.findViewById(button).performClick();
        // The picker must have been started for a result; its own intent is handed back so the
        // result reaches the request that started it.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no picker opened", asked);
        LocalMedia media = new LocalMedia();
        media.setPath(file(name).getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // PictureSelector.putIntentResult builds the result intent in the form the picker library
        // reads back.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        awaitUpload();
    }

    /** SelectVoiceActivity was opened: hands back the chosen recording as it would. */
    private static void chooseVoice(Activity screen, String name) throws IOException {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectVoiceActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Written in the order MusicInfo.CREATOR reads: a long, the name, a length of 1000, the
        // file's size and its path.
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(1);
        parcel.writeString(name);
        parcel.writeLong(1000);
        parcel.writeLong(file(name).length());
        parcel.writeString(file(name).getPath());
        // The parcel is rewound before reading, or the CREATOR would start reading past the
        // written data.
        parcel.setDataPosition(0);
        MusicLoader.MusicInfo info = MusicLoader.MusicInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("entity", info));
        awaitUpload();
    }

    private static void awaitUpload() {
        // Only a ProgressDialog counts as an upload in progress; any other latest dialog, or none,
        // returns at once.
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown instanceof ProgressDialog) {
            Screens.waitFor(() -> !shown.isShowing());
        }
    }

    /** A finger's tap on a diary row: its touch listener sees the press, then the click. */
    private static void tap(View row) {
        // The press at (10,10) and the release 2 px right, 50 ms later, go straight to the row's
        // touch listener; the click is then sent by itself.
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener touch = shadowOf(row).getOnTouchListener();
        touch.onTouch(row, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.onTouch(row, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 10, 0));
        row.performClick();
    }

    /** Drags a view by (dx, dy) from its middle. */
    private static void drag(View view, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // Events go through dispatchTouchEvent from the view's middle, so the view's own touch
        // handling moves it; the 50 ms afterwards lets its posted changes run.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Screens.passTime(50);
    }

    /**
     * Only this test's user's persons; other tests' users, or the second user in
     * refusalsAreShownAndNothingChanges, are left out.
     */
    private List<DiaryActions.Person> persons() {
        List<DiaryActions.Person> mine = new ArrayList<>();
        for (DiaryActions.Person p : data.persons.values()) {
            if (p.uId.equals(me.id)) {
                mine.add(p);
            }
        }
        return mine;
    }

    /**
     * Works for both offerings and messages, since both maps hold Notes keyed by person.
     */
    private static List<DiaryActions.Note> notes(java.util.Map<String, DiaryActions.Note> all, DiaryActions.Person p) {
        List<DiaryActions.Note> of = new ArrayList<>();
        for (DiaryActions.Note n : all.values()) {
            if (n.personId.equals(p.id)) {
                of.add(n);
            }
        }
        return of;
    }

    /**
     * Fails unless there is exactly one item, and returns it.
     */
    private static <T> T only(java.util.Collection<T> items) {
        List<T> all = new ArrayList<>(items);
        assertEquals(1, all.size());
        return all.get(0);
    }

    private ActivityController<MainActivity> main() {
        // MainActivity is named by an explicit component, and setup takes it through create, start
        // and resume before the diary tab is clicked.
        Intent intent = new Intent().setClassName("com.example.birdnest", MainActivity.class.getName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        c.get().findViewById(R.id.rl_diary).performClick();
        // The diary page's pager exists only after the tab's fragment is built, so the lookups in
        // every test wait on it.
        Screens.waitFor(() -> c.get().findViewById(R.id.diary_viewpager) != null);
        Screens.settle();
        return c;
    }

    /** Opens the screen that {@code from} started last, checking which it is, once its first answers came. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen is opened once, and
        // in the order the screens started them.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The screen is built from the very intent the app sent, so its extras reach it as the app
        // set them.
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        Screens.settle();
        return c;
    }

    /** The backgrounds AddZhifoActivity's strip holds (the field its getBgList answer fills). */
    @SuppressWarnings("unchecked")
    private static List<GetBgList.ObjBean> strip(Activity add) {
        try {
            // Reads AddZhifoActivity's private field "bglist" by reflection; if the field is
            // renamed, the test fails here with an AssertionError.
            java.lang.reflect.Field f = AddZhifoActivity.class.getDeclaredField("bglist");
            f.setAccessible(true);
            return (List<GetBgList.ObjBean>) f.get(add);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int count(RecyclerView list) {
        // Every call moves the clock 20 ms, so a waitFor loop on counts lets pending answers land;
        // -1 tells "no adapter yet" apart from an empty list.
        Screens.passTime(20);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static boolean marked(RecyclerView list, int position) {
        // A row counts as marked while its select icon is visible.
        return row(list, position).findViewById(R.id.iv_bendiction_isselect).getVisibility() == View.VISIBLE;
    }

    private static View row(RecyclerView list, int position) {
        // Rows not laid out have no view holder, so a missing row fails with its position rather
        // than with a NullPointerException.
        Screens.passTime(50);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    private static String text(Activity screen, int id) {
        // Reads a TextView on a whole screen; the overload below reads one inside a row or dialog
        // view.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
