/*
 * Robolectric tests that drive the app's lost-person notice screens against the in-process `Store`
 * and check both what the screens show and what the store then holds, such as balances, notice
 * fields, files and refunds. Each test signs in fresh users through `signIn`, which writes the ids
 * the screens read from shared preferences. Setup notices and actions go straight to the backend
 * through `notice` and `post`. The screens are then launched, tapped and followed through
 * `Screens`. Dialog helpers always act on the most recently shown dialog, so taps must come in the
 * order the screens open their dialogs. `tearDown` resets the store clock because some tests move
 * it forward.
 */
package com.example.birdnest;

import static com.example.birdnest.Screens.row;
import static com.example.birdnest.Screens.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.example.birdnest.Activity.Gift.MyRewardListActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.My.RewardListActivity;
import com.example.birdnest.Activity.People.IssuePeopleActivity;
import com.example.birdnest.Activity.People.PeopleSearchActivity;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Activity.SearchPeople.SearchPeopleActivity;
import com.example.birdnest.Activity.Wallet.FreezeRecordActivity;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import backend.Store;

/** Lost-person notices: publish, find, my notices and their actions, rewards, freeze records. */
@RunWith(RobolectricTestRunner.class)
public class LostPeopleJobsTest {
    /**
     * Counts users made across every test in the run. It is static because JUnit makes a new
     * instance per test method, and a field on the instance would restart at zero and repeat phone
     * numbers.
     */
    private static int users;
    private Store store;

    @Before
    public void setUp() {
        // The store comes from `Screens.backend()` each time, so balances and notices asserted
        // below are read from the same object the screens' requests reach.
        store = Screens.backend().store;
        Screens.freshInstall();
        SPUtils.getInstance().put("readAgreement", true);
        // Grants the media permissions up front, because `fillNotice` expects the photo tap to
        // start an activity for a result straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    /** Lets every answer the test's screens asked for arrive within the test, none in the next. */
    @After
    public void tearDown() {
        // Settling before the clock reset lets pending answers be handled with the clock the test
        // set.
        Screens.settle();
        // `Clock.offset` wraps the current clock, so offsets would pile up across tests if the
        // store were not put back on the system clock here.
        store.clock = Clock.systemDefaultZone();
    }

    @Test
    public void publishNoticeWithPhotoAndReward() throws Exception {
        // A balance of 100 pays the 30 reward set below. After publishing, 100 − 30 leaves the 70
        // asserted further down.
        String me = signIn(100);
        IssuePeopleActivity issue = fillNotice("小明LF1");
        issue.findViewById(R.id.rl_set_reward_price).performClick();
        click(R.id.tv_setting_reward);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_price)).setText("30");
        click(R.id.tv_price_sure);
        issue.findViewById(R.id.button_issue).performClick();
        // The screen finishing is the sign that the publish request was answered with success.
        Screens.waitFor(issue::isFinishing);

        assertEquals(70.0, store.balance(me), 0.001);
        LoseUserModle.ObjBean mine = myNotices(me).get(0);
        assertEquals("小明LF1", mine.getOffer_reward_name());
        assertEquals("30", mine.getOffer_reward_price());
        // `fillNotice` ticked the girl box and picked month index 2, and `DatePicker` months count
        // from 0. So 2015, 2, 9 is stored as 2015-03-09.
        assertEquals("女", mine.getLose_sex());
        assertEquals("2015-03-09", mine.getLose_age());
        // The uploaded photo must exist in the store under the path the notice records.
        assertNotNull(store.readFile(mine.getLose_filepath()));
    }

    @Test
    public void findNoticesOnHomeAndSearchThenOpenDetails() throws Exception {
        // The notice belongs to one user, and the second `signIn` switches the signed-in id to a
        // different user. That makes the owner-only block hidden on the details screen.
        String other = signIn(0);
        notice(other, "阿强LF2", "0");
        signIn(0);
        MainActivity main = Screens.launch(MainActivity.class);
        RecyclerView home = main.findViewById(R.id.xr_search_people);
        // The home list fills in after the server answers, so the test waits for rows before
        // reading the first title.
        Screens.waitFor(() -> home.getAdapter().getItemCount() > 0);
        assertEquals("阿强LF2", text(row(home, 0), R.id.tv_people_title));

        main.findViewById(R.id.ll_more_search_people).performClick();
        SearchPeopleActivity search = (SearchPeopleActivity) Screens.follow(main);
        // A non-null `LUM` means the first list answer has arrived, which gives `answered` a
        // baseline object to compare against.
        Screens.waitFor(() -> lum(search) != null);
        answered(search, () -> search.findViewById(R.id.tv_all_search).performClick());
        RecyclerView found = search.findViewById(R.id.xr_all_search);
        // The search button route with a key that matches nothing must empty the list. The Enter
        // key route below must find the one match.
        answered(search, () -> searchKey(search.findViewById(R.id.ed_search_people), "LF9"));
        assertEquals(0, found.getAdapter().getItemCount());
        answered(search, () -> enter(search.findViewById(R.id.ed_search_people), "LF2"));
        assertEquals(1, found.getAdapter().getItemCount());
        row(found, 0).findViewById(R.id.rl_people_details).performClick();
        PeopleDetailsActivity details = (PeopleDetailsActivity) Screens.follow(search);
        assertEquals("阿强LF2", text(details, R.id.tv_people_details_title));
        // The address shown is the `lose_place` that `notice` sent.
        assertEquals("北京西站", text(details, R.id.tv_people_details_lose_address));
        assertEquals(View.GONE, details.findViewById(R.id.rl_is_my_people).getVisibility());
    }

    @Test
    public void myNoticeOnTopFreezeUnfreezeDelete() throws Exception {
        String me = signIn(100);
        notice(me, "老李LF3", "20");
        RecyclerView mine = Screens.launch(PeopleSearchActivity.class).findViewById(R.id.xr_people_search);
        Screens.waitFor(() -> mine.getAdapter().getItemCount() > 0);
        // A fresh notice is not on top, so its top marker stays hidden until the top request
        // below.
        assertEquals(View.GONE, row(mine, 0).findViewById(R.id.iv_is_top_my_people).getVisibility()); // not on top
        PeopleDetailsActivity details = openMine(me);
        details.findViewById(R.id.tv_apply_top).performClick();
        click(R.id.tv_apply);
        // The success dialog appearing means the top request was answered, after which the server
        // reports `ontop` as "1".
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_content) != null);
        assertEquals("1", myNotices(me).get(0).getOntop());

        details.findViewById(R.id.tv_freeze_or_thaw_reward).performClick();
        click(R.id.tv_apply);
        Screens.waitFor(() -> "解冻赏金".equals(text(details, R.id.tv_freeze_or_thaw_reward)));
        // Freezing moves the notice to `offer_status` 3, and the button then offers to unfreeze.
        assertEquals(3, myNotices(me).get(0).getOffer_status());

        details.findViewById(R.id.tv_freeze_or_thaw_reward).performClick();
        click(R.id.tv_apply);
        // Asking to unfreeze only marks a pending request. The status stays 3 until a week has
        // passed.
        Screens.waitFor(() -> "解冻申请中".equals(text(details, R.id.tv_freeze_or_thaw_reward)));
        // leaving at once closes the confirmation with the screen
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(sure.isShowing());
        // Finishing and destroying the screen while the confirmation shows checks that the dialog
        // is dismissed along with its activity.
        details.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(details);
        assertFalse(sure.isShowing());
        assertEquals("解冻申请中", text(openMine(me), R.id.tv_freeze_or_thaw_reward)); // the reward stays frozen a week
        assertEquals(3, myNotices(me).get(0).getOffer_status());
        // Moving the store clock 7 days ahead crosses the release time. Reopening the screen then
        // shows the freeze button again and `offer_apply` back at "0".
        store.clock = Clock.offset(store.clock, Duration.ofDays(7));
        PeopleDetailsActivity released = openMine(me);
        assertEquals("冻结赏金", text(released, R.id.tv_freeze_or_thaw_reward));
        assertEquals("0", myNotices(me).get(0).getOffer_apply());

        released.findViewById(R.id.iv_is_del_my_people).performClick();
        Screens.waitFor(released::isFinishing);
        assertTrue(myNotices(me).isEmpty());
        // Deleting returns the 20 reward, so the balance is back to 100. The refund list records
        // it as "20.00".
        assertEquals(100.0, store.balance(me), 0.001);
        assertTrue(post("userTuiList", "u_id", me, "page", "1").contains("\"price\":\"20.00\"")); // booked as a refund
    }

    @Test
    public void lockAnotherRewardFromRewardListThenUnlock() throws Exception {
        String owner = signIn(100);
        // The owner publishes a 40 reward and freezes it with `loseDong`. Only then can another
        // user lock it.
        String id = notice(owner, "小芳LF4", "40");
        post("loseDong", "u_id", owner, "offer_reward_id", id);
        String me = signIn(50);

        PeopleSearchActivity mine = Screens.launch(PeopleSearchActivity.class);
        mine.findViewById(R.id.button_freeze_reward).performClick();
        click(R.id.tv_apply_freeze);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_freeze_apply) != null);
        // The lock costs a 10 deposit, so the locker's balance of 50 drops to the 40 asserted
        // below.
        assertTrue(dialogText(R.id.tv_freeze_dialog_content).contains("10元"));
        click(R.id.tv_freeze_apply);
        Screens.toast("冻结成功");
        assertEquals(40.0, store.balance(me), 0.001);
        // After 300 ms the screen has started `RewardListActivity`, which `follow` then picks up.
        Screens.passTime(300);
        RewardListActivity rewards = (RewardListActivity) Screens.follow(mine);
        Screens.waitFor(() -> lum(rewards) != null);
        answered(rewards, () -> searchKey(rewards.findViewById(R.id.ed_search_reward), "LF4"));
        RecyclerView list = rewards.findViewById(R.id.xr_all_reward);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.rl_people_details).performClick();
        PeopleDetailsActivity details = (PeopleDetailsActivity) Screens.follow(rewards);
        details.findViewById(R.id.tv_apply_freeze_reward).performClick();
        click(R.id.tv_apply_freeze_dialog);
        // Locking from the details screen closes both the details screen and the reward list under
        // it.
        Screens.waitFor(details::isFinishing);
        assertTrue(rewards.isFinishing());

        PeopleSearchActivity again = Screens.launch(PeopleSearchActivity.class);
        // The shortcut to the locked reward only shows once the screen has loaded the user's lock.
        Screens.waitFor(() -> again.findViewById(R.id.tv_my_freeze_reward).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.tv_my_freeze_reward).performClick();
        PeopleDetailsActivity locked = (PeopleDetailsActivity) Screens.follow(again);
        assertEquals("小芳LF4", text(locked, R.id.tv_people_details_title));
        locked.findViewById(R.id.tv_thaw_reward).performClick();
        click(R.id.tv_apply_freeze_dialog);
        Screens.toast("解冻成功，保证金已退回");
        assertTrue(locked.isFinishing());
        // Unlocking returns the 10 deposit, so 40 + 10 brings the balance back to 50.
        assertEquals(50.0, store.balance(me), 0.001);
    }

    @Test
    public void myRewardListReturnsTheChosenNotice() throws Exception {
        String me = signIn(100);
        notice(me, "大刘LF5", "5");
        MyRewardListActivity pick = Screens.launch(MyRewardListActivity.class);
        RecyclerView list = pick.findViewById(R.id.xr_my_reward);
        // The list waits for exactly one row, because this user has published only the one notice.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.rl_my_reward_details).performClick();
        assertTrue(pick.isFinishing());
        ShadowActivity shown = shadowOf(pick);
        assertEquals(Activity.RESULT_OK, shown.getResultCode());
        // The chosen notice comes back as the serializable extra "data" in the result intent.
        LoseUserModle.ObjBean chosen = (LoseUserModle.ObjBean) shown.getResultIntent().getSerializableExtra("data");
        assertEquals("大刘LF5", chosen.getOffer_reward_name());
    }

    @Test
    public void freezeRecordsShowWhatWasFrozenAndLocked() throws Exception {
        String owner = signIn(100);
        String id = notice(owner, "阿梅LF6", "25");
        // The locker pays the deposit with `loseAddLock` before locking, which `loseDoLock` needs.
        String locker = signIn(30);
        post("loseAddLock", "u_id", locker);
        // The owner is made the signed-in user again, so the first records screen launched below
        // shows the owner's side.
        SharedPreferencesUtils.put("id", owner);
        post("loseDong", "u_id", owner, "offer_reward_id", id);
        post("loseJie", "u_id", owner, "offer_reward_id", id);
        post("loseDoLock", "u_id", locker, "offer_reward_id", id);
        // Eight days passes the seven after which an unfreeze request is released. The records
        // must still show the reward as frozen, because it is locked.
        store.clock = Clock.offset(store.clock, Duration.ofDays(8)); // a locked reward is not released

        FreezeRecordActivity ownerRecords = Screens.launch(FreezeRecordActivity.class);
        // Page 0 lists the user's own freezes, page 1 what the user locked, and page 2 who locked
        // the user's rewards. That last row names the locker by phone.
        View mine = firstRow(ownerRecords, 0, R.id.xr_freeze_me);
        assertEquals("冻结悬赏阿梅LF6", text(mine, R.id.tv_freezeme_title));
        assertEquals("25元", text(mine, R.id.tv_freezeme_price));
        assertEquals("已冻结", text(mine, R.id.tv_freezeme_state));
        View byOthers = firstRow(ownerRecords, 2, R.id.xr_he_freeze_me);
        assertTrue(text(byOthers, R.id.tv_hefreezeme_title).contains(store.user(locker).phone));

        SharedPreferencesUtils.put("id", locker);
        FreezeRecordActivity lockerRecords = Screens.launch(FreezeRecordActivity.class);
        View locked = firstRow(lockerRecords, 1, R.id.xr_freeze_he);
        assertEquals("阿梅LF6", text(locked, R.id.tv_freezehe_title));
        assertEquals("已冻结", text(locked, R.id.tv_freeze_others_state));
        // On the locker's own-freeze page the first row is the deposit paid by `loseAddLock`.
        assertEquals("冻结悬赏保证金", text(firstRow(lockerRecords, 0, R.id.xr_freeze_me), R.id.tv_freezeme_title));
    }

    @Test
    public void publishRefusesMissingPhotoEmptyFieldsAndRewardAboveBalance() throws Exception {
        // A balance of 10 is below the 50 reward tried later, which makes publishing ask to
        // recharge.
        String me = signIn(10);
        IssuePeopleActivity issue = Screens.launch(IssuePeopleActivity.class);
        // With nothing filled in, the photo is the first check to fail.
        issue.findViewById(R.id.button_issue).performClick();
        Screens.toast("请上传照片");

        // An empty name with everything else filled in fails the completeness check.
        issue = fillNotice("");
        issue.findViewById(R.id.button_issue).performClick();
        Screens.toast("请完善信息");

        ((EditText) issue.findViewById(R.id.edit_people_name)).setText("小红LF7");
        ((TextView) issue.findViewById(R.id.tv_reward_price)).setText("50");
        // Lets 2100 ms pass, so this tap comes more than two seconds after the previous one.
        Screens.passTime(2100);
        issue.findViewById(R.id.button_issue).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply) != null);
        assertEquals("账户余额不足，是否先充值", dialogText(R.id.tv_dialog_content));
        click(R.id.tv_apply);
        // Agreeing to recharge starts `RechargeActivity`. No notice is published and no money
        // moves.
        assertEquals(RechargeActivity.class.getName(), shadowOf(issue).getNextStartedActivity().getComponent().getClassName());
        assertTrue(myNotices(me).isEmpty());
        assertEquals(10.0, store.balance(me), 0.001);
    }

    @Test
    public void onlyTheRightUserMayUnfreezeLockOrDelete() throws Exception {
        String owner = signIn(100);
        String id = notice(owner, "阿华LF8", "10");
        // `loseDoLock` is refused while the owner has not frozen the reward.
        assertTrue(post("loseDoLock", "u_id", owner, "offer_reward_id", id).contains("请先冻结保证金"));
        post("loseDong", "u_id", owner, "offer_reward_id", id);
        String other = signIn(20);
        post("loseAddLock", "u_id", other);
        // Another user's delete is answered as if the notice were missing, and the notice stays.
        assertTrue(post("loseDelete", "u_id", other, "offer_reward_id", id).contains("寻人启事不存在"));
        post("loseDoLock", "u_id", other, "offer_reward_id", id);

        SharedPreferencesUtils.put("id", owner);
        PeopleDetailsActivity details = openMine(owner);
        details.findViewById(R.id.tv_freeze_or_thaw_reward).performClick();
        // Once someone else has locked the reward, the owner can neither unfreeze nor delete it.
        // The screen stays open and the notice remains.
        Screens.toast("赏金已被他人冻结，暂不能解冻");
        details.findViewById(R.id.iv_is_del_my_people).performClick();
        Screens.toast("赏金已被他人冻结，暂不能删除");
        assertFalse(details.isFinishing());
        assertEquals(1, myNotices(owner).size());
    }

    // ---- helpers

    /** A new user with that balance, signed in as LoginActivity leaves it. */
    private String signIn(double balance) {
        // Numbers run "13710000001", "13710000002" and so on, one per call, with the counter
        // padded to 7 digits.
        String phone = String.format("1371%07d", ++users);
        Store.User u = store.addUser(phone, Store.md5("123456"));
        // A zero balance books no recharge, so the user starts with no money record.
        if (balance > 0) {
            store.add(u.id, balance, "recharge", "test");
        }
        // The screens read the signed-in user from these two preference keys.
        SharedPreferencesUtils.put("id", u.id);
        SharedPreferencesUtils.put("phone", phone);
        return u.id;
    }

    /** The publish form filled in (name may be empty), with a photo chosen from the gallery. */
    private IssuePeopleActivity fillNotice(String name) throws Exception {
        IssuePeopleActivity issue = Screens.launch(IssuePeopleActivity.class);
        // The photo tap starts the gallery for a result. The test then answers that intent itself
        // with one `LocalMedia` pointing at a PNG in the cache dir.
        issue.findViewById(R.id.iv_add_people_head).performClick();
        File photo = new File(issue.getCacheDir(), "lost.png");
        Files.write(photo.toPath(), png());
        LocalMedia media = LocalMedia.create();
        media.setPath(photo.getPath());
        shadowOf(issue).receiveResult(shadowOf(issue).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        ((EditText) issue.findViewById(R.id.edit_people_name)).setText(name);
        ((EditText) issue.findViewById(R.id.edit_last_address)).setText("人民公园");
        ((EditText) issue.findViewById(R.id.edit_last_desc)).setText("蓝色外套");
        issue.findViewById(R.id.cb_sex_girl).performClick();
        issue.findViewById(R.id.rl_select_birthday).performClick();
        // Month indexes count from 0, so 2015, 2, 9 is 9 March 2015 and 2024, 5, 1 is 1 June 2024.
        pickDate(2015, 2, 9);
        issue.findViewById(R.id.rl_last_time).performClick();
        pickDate(2024, 5, 1);
        return issue;
    }

    private static void pickDate(int year, int month, int day) {
        // The date dialog opened by the previous click is the latest dialog. Its picker and
        // confirm button are found by walking its decor view.
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        DatePicker picker = find(root, DatePicker.class, null);
        picker.updateDate(year, month, day);
        find(root, Button.class, "确定").performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** My notice shown first on my notices page, opened by a tap. */
    private static PeopleDetailsActivity openMine(String me) {
        PeopleSearchActivity mine = Screens.launch(PeopleSearchActivity.class);
        RecyclerView list = mine.findViewById(R.id.xr_people_search);
        Screens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The row is a swipe layout. Its touch listener gets a press and a release at the same
        // spot 50 ms apart, so it sees a tap and not a swipe, before the click is sent.
        View swipe = row(list, 0).findViewById(R.id.swlaoout);
        View.OnTouchListener touch = shadowOf(swipe).getOnTouchListener();
        touch.onTouch(swipe, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.onTouch(swipe, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        swipe.performClick();
        PeopleDetailsActivity details = (PeopleDetailsActivity) Screens.follow(mine);
        // The owner-only block must be visible, which shows the opened notice is the signed-in
        // user's.
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_is_my_people).getVisibility());
        return details;
    }

    private static void click(int id) {
        // Dialogs can appear only after an answer arrives, so this waits for a dialog that holds
        // the id before clicking in it.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Types into a search field and presses Enter. */
    private static void enter(EditText field, String text) {
        field.setText(text);
        // Both the down and the up events are sent, so a listener watching either action fires.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Types text and presses the soft keyboard's search key, which sends no key event. */
    private static void searchKey(EditText field, String text) {
        field.setText(text);
        // Calls the editor action directly with `IME_ACTION_SEARCH`, the path a soft keyboard
        // takes.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Runs what sends a list request and waits for its answer (the screen's LUM changes). */
    private static void answered(Activity screen, Runnable action) {
        // The wait compares references. Only a new `LUM` object counts as a new answer, and an
        // answer that left the same object in place would make the wait time out.
        Object before = lum(screen);
        action.run();
        Screens.waitFor(() -> lum(screen) != null && lum(screen) != before);
    }

    private static Object lum(Activity screen) {
        try {
            // `getDeclaredField` looks only at the screen's own class and not at its superclasses.
            // A screen without `LUM` fails the test with an `AssertionError`.
            java.lang.reflect.Field f = screen.getClass().getDeclaredField("LUM");
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first row of a freeze record page, once it has loaded. */
    private static View firstRow(FreezeRecordActivity records, int page, int listId) {
        ((ViewPager) records.findViewById(R.id.vp_freeze_record)).setCurrentItem(page, false);
        // Pages are made lazily, so this waits until some fragment's view contains the list and
        // that list has rows. `setCurrentItem(page, false)` switches without animation.
        Screens.waitFor(() -> {
            Fragment shown = records.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getView() != null && f.getView().findViewById(listId) != null).findFirst().orElse(null);
            return shown != null && ((RecyclerView) shown.getView().findViewById(listId)).getAdapter().getItemCount() > 0;
        });
        // The activity-level `findViewById` returns the first view with that id in the whole tree.
        return row(records.findViewById(listId), 0);
    }

    /** The user's own notices, as PeopleSearchActivity asks for them. */
    private static java.util.List<LoseUserModle.ObjBean> myNotices(String me) {
        // Sends the same fields the my-notices screen sends: an empty keyword, an empty state and
        // page 1.
        String json = post("loseUser", "u_id", me, "keyword", "", "lose_state", "", "page", "1");
        return new com.google.gson.Gson().fromJson(json, LoseUserModle.class).getObj();
    }

    /** Setup: a notice published for a user straight at the backend stand-in; answers its id. */
    private static String notice(String uId, String name, String price) {
        // Fields go as name/value pairs in one array, with the PNG attached as the photo.
        // `lose_sex` "1" and `lose_place` are what the details assertions in the other tests read
        // back.
        String json = Screens.send(new String[]{"actionname", "loseAdd", "u_id", uId, "offer_reward_name", name, "offer_reward_price", price,
                "lose_date", "2024-05-01", "lose_place", "北京西站", "lose_desc", "灰色毛衣", "lose_sex", "1", "lose_age", "1950-01-01",
                "offer_phone", "13800000000"}, png());
        // The answer's first object carries the new notice id, which later backend calls need.
        return new com.google.gson.Gson().fromJson(json, LoseUserModle.class).getObj().get(0).getOffer_reward_id();
    }


    private static byte[] png() {
        // An 8×8 RGB image with one coloured pixel, encoded by `ImageIO`, gives a small but valid
        // PNG for uploads.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(2, 3, 0xff8800);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }
}
