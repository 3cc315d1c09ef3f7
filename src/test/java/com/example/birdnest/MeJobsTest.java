/*
 * Robolectric tests for the me tab and the screens it opens: profile edits, help pages, volunteer
 * and member sign-ups, and advertising interests with their region. Each test first creates a
 * store user with a unique phone number and writes its id and phone to shared preferences as a
 * signed-in state. Tests then edit on screen and check the same `Store.User` object, whose fields
 * both seed what screens load and show what saves wrote. Many steps call `Screens.settle` between
 * edits so each save's answer lands before the next action or the next screen instance. Dialog
 * helpers work on the latest shown dialog, and region picking is three dialogs in a row: province,
 * city, area.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Login.AgreementActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.My.AdvertisingActivity;
import com.example.birdnest.Activity.My.HelpActivity;
import com.example.birdnest.Activity.My.JoinBirdVipActivity;
import com.example.birdnest.Activity.My.JoinHappyVipActivity;
import com.example.birdnest.Activity.My.MyProfileActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Activity.My.QuestionActivity;
import com.example.birdnest.Activity.My.WebViewActvity;
import com.example.birdnest.Activity.People.PeopleSearchActivity;
import com.example.birdnest.Activity.Setting.SettingActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.basic.PictureSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Store;

/** The me tab and its screens: profile, help, VIP sign-ups, advertising interests and region. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * Static so phone numbers stay distinct across the run, because JUnit makes a new test
     * instance per method.
     */
    private static int users;
    private Store store;
    /**
     * Tests set fields on this object to seed what screens load, and read its fields to see what a
     * save wrote.
     */
    private Store.User user;

    @Before
    public void login() {
        store = Screens.backend().store;
        Screens.freshInstall();
        // The first user gets "13610000001" (counter padded to 7 digits).
        String phone = String.format("1361%07d", ++users);
        user = store.addUser(phone, Store.md5("pw123456"));
        SharedPreferencesUtils.put("id", user.id);
        SharedPreferencesUtils.put("phone", phone);
    }

    /** Lets every answer the test's screens asked for arrive within the test, none in the next. */
    @After
    public void tearDown() {
        // Lets pending answers arrive before the next test starts.
        Screens.settle();
    }

    @Test
    public void meTabOpensEachEntry() {
        // The nickname is set before the launch, so the first load of the me tab shows it.
        user.nickname = "老李";
        MainActivity main = Screens.launch(MainActivity.class);
        main.findViewById(R.id.rl_me).performClick();
        Screens.waitFor(() -> text(main, R.id.tv_me_name).equals("老李"));
        assertEquals(user.phone, text(main, R.id.tv_me_phone));

        // Each pair holds a me-tab row id and the screen class its tap must open.
        Object[][] entries = {
                {R.id.rl_me_profile, MyProfileActivity.class}, {R.id.rl_me_wallet, MyWalletActivity.class},
                {R.id.rl_me_people, PeopleSearchActivity.class}, {R.id.rl_me_face, PersonFaceActivity.class},
                {R.id.rl_me_bird_vip, JoinBirdVipActivity.class}, {R.id.rl_me_happy_vip, JoinHappyVipActivity.class},
                {R.id.rl_me_advertising, AdvertisingActivity.class}, {R.id.rl_me_help, HelpActivity.class},
                {R.id.rl_me_agreement, AgreementActivity.class}, {R.id.rl_me_setting, SettingActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            Activity opened = Screens.follow(main);
            assertNotNull("nothing opened for " + entry[1], opened);
            assertEquals(entry[1], opened.getClass());
            // A screen that finishes in `onCreate` would still be returned by `follow`, so this
            // also checks it stayed open.
            assertFalse(((Class<?>) entry[1]).getSimpleName() + " closed at once", opened.isFinishing());
        }
    }

    @Test
    public void profileIsSavedAndReadBack() throws Exception {
        MyProfileActivity profile = Screens.launch(MyProfileActivity.class);
        Screens.waitFor(() -> text(profile, R.id.tv_my_phone).equals(user.phone));
        // A user with no nickname shows the "not filled in" placeholder.
        assertEquals("未填写", text(profile, R.id.tv_my_profile_name));

        profile.findViewById(R.id.rl_my_profile_name).performClick();
        View nameDialog = dialogView();
        ((EditText) nameDialog.findViewById(R.id.ed_user_name)).setText("小燕");
        nameDialog.findViewById(R.id.tv_confirm_name).performClick();
        Screens.waitFor(() -> "小燕".equals(user.nickname));
        // Settling after each save lets its answer arrive before the next dialog opens.
        Screens.settle();

        profile.findViewById(R.id.rl_sex).performClick();
        dialogView().findViewById(R.id.tv_sex_woman).performClick();
        Screens.waitFor(() -> "2".equals(user.sex));
        Screens.settle();

        profile.findViewById(R.id.rl_birthday).performClick();
        // Month index 4 is May, since months count from 0. The birthday is stored in the user's
        // `sign` field as 1960-05-08.
        pickDate(1960, 4, 8);
        Screens.waitFor(() -> "1960-05-08".equals(user.sign));
        Screens.settle();

        profile.findViewById(R.id.rl_address).performClick();
        pickRegion("浙江省", "宁波市", "江北区");
        // Picking a province, city and area stores their three codes. The wait is on the area
        // code, and province and city are checked after.
        Screens.waitFor(() -> "330205".equals(user.areaId));
        assertEquals("330000", user.provinceId);
        assertEquals("330200", user.cityId);

        // the gallery hands back the chosen picture
        File picture = File.createTempFile("avatar", ".png");
        // The file only needs bytes to compare after upload: a PNG signature prefix and a few
        // others.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        Intent picked = PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media)));
        // `onActivityResult` is protected, so it is called by reflection with request code 111,
        // `RESULT_OK` and the intent `PictureSelector` builds.
        Method result = MyProfileActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(profile, 111, Activity.RESULT_OK, picked);
        Screens.waitFor(() -> !user.avatar.isEmpty());
        // The avatar the store saved must match the picked file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), store.readFile(user.avatar)));

        // A second screen instance loads everything back from the server. Sex "2" shows as woman,
        // and the three region names are joined with no separator.
        MyProfileActivity again = Screens.launch(MyProfileActivity.class);
        Screens.waitFor(() -> text(again, R.id.tv_my_profile_name).equals("小燕"));
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("1960-05-08", text(again, R.id.tv_birthday));
        assertEquals("浙江省宁波市江北区", text(again, R.id.tv_address));
        assertEquals(user.phone, text(again, R.id.tv_my_phone));
    }

    @Test
    public void helpOpensQuestionsAndPages() {
        HelpActivity help = Screens.launch(HelpActivity.class);
        // Help entries come from the server, so the test waits for the questions row before
        // tapping it.
        Screens.waitFor(() -> Screens.find(help.findViewById(R.id.xr_help), "常见问题") != null);
        tap(help.findViewById(R.id.xr_help), "常见问题");
        Activity questions = Screens.follow(help);
        assertEquals(QuestionActivity.class, questions.getClass());
        assertEquals("常见问题", text(questions, R.id.tv_question_name));
        Screens.waitFor(() -> Screens.find(questions.findViewById(R.id.xr_question), "忘记密码怎么办？") != null);

        tap(help.findViewById(R.id.xr_help), "关于我们");
        Activity page = Screens.follow(help);
        assertEquals(WebViewActvity.class, page.getClass());
        WebView web = page.findViewById(R.id.webview);
        // The about page URL points at the backend, and the store serves the page body for that
        // same URL.
        Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Screens.backend().url()));
        assertTrue(new String(store.readFile(shadowOf(web).getLastLoadedUrl()), java.nio.charset.StandardCharsets.UTF_8)
                .contains("关于我们"));
    }

    @Test
    public void volunteerSignUp() {
        JoinBirdVipActivity join = Screens.launch(JoinBirdVipActivity.class);
        ((EditText) join.findViewById(R.id.edit_bird_name)).setText("王芳");
        ((EditText) join.findViewById(R.id.edit_bird_phone)).setText("13619990001");
        join.findViewById(R.id.cb_bird_sex_girl).performClick();
        join.findViewById(R.id.rl_select_bird_birthday).performClick();
        // Month index 0 is January, so the field shows 1990-01-15.
        pickDate(1990, 0, 15);
        assertEquals("1990-01-15", text(join, R.id.tv_select_bird_birthday));
        join.findViewById(R.id.rl_select_address).performClick();
        // The volunteer form asks only for a province, so one picker dialog is enough.
        pick("广东省");
        assertEquals("广东省", text(join, R.id.tv_select_address));
        join.findViewById(R.id.button_submit_bird).performClick();
        Screens.waitFor(join::isFinishing);
        assertTrue(ShadowToast.showedToast("报名成功"));
    }

    @Test
    public void memberSignUp() {
        JoinHappyVipActivity join = Screens.launch(JoinHappyVipActivity.class);
        ((EditText) join.findViewById(R.id.edit_happy_name)).setText("赵敏");
        ((EditText) join.findViewById(R.id.edit_bird_phone)).setText("13619990002");
        ((EditText) join.findViewById(R.id.edit_bird_code)).setText("110101195505050021");
        ((EditText) join.findViewById(R.id.edit_bird_work)).setText("街道办");
        join.findViewById(R.id.rl_select_happy_birthday).performClick();
        pickDate(1955, 4, 5);
        join.findViewById(R.id.rl_select_happy_address).performClick();
        pickRegion("北京市", "北京市", "朝阳区");
        assertEquals("北京市北京市朝阳区", text(join, R.id.tv_select_happy_address));
        join.findViewById(R.id.button_submit_happy).performClick();
        // Submitting without ticking the agreement box is refused, and the screen stays open.
        Screens.toast("请认真阅读并勾选协议");
        assertFalse(join.isFinishing());
        ((CheckBox) join.findViewById(R.id.cb_happy_xieyi)).setChecked(true);
        join.findViewById(R.id.button_submit_happy).performClick();
        Screens.waitFor(join::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));
    }

    @Test
    public void signUpsRefuseEmptyFieldsAndRepeatedPhones() {
        JoinBirdVipActivity bird = Screens.launch(JoinBirdVipActivity.class);
        bird.findViewById(R.id.button_submit_bird).performClick();
        // The checks run in order: name, birthday, region, phone present, then phone format. Each
        // fix reveals the next message.
        Screens.toast("请输入姓名");
        ((EditText) bird.findViewById(R.id.edit_bird_name)).setText("刘洋");
        bird.findViewById(R.id.button_submit_bird).performClick();
        Screens.toast("请选择出生日期");
        bird.findViewById(R.id.rl_select_bird_birthday).performClick();
        pickDate(1988, 2, 3);
        bird.findViewById(R.id.button_submit_bird).performClick();
        Screens.toast("请选择所在地区");
        bird.findViewById(R.id.rl_select_address).performClick();
        pick("浙江省");
        bird.findViewById(R.id.button_submit_bird).performClick();
        Screens.toast("请输入联系电话");
        ((EditText) bird.findViewById(R.id.edit_bird_phone)).setText("1361999");
        bird.findViewById(R.id.button_submit_bird).performClick();
        // "1361999" has 7 digits and is refused as a phone number. The 11-digit number then
        // passes.
        Screens.toast("请输入正确的手机号");
        ((EditText) bird.findViewById(R.id.edit_bird_phone)).setText("13619990003");
        bird.findViewById(R.id.button_submit_bird).performClick();
        Screens.toast("报名成功");

        JoinBirdVipActivity twice = Screens.launch(JoinBirdVipActivity.class);
        ((EditText) twice.findViewById(R.id.edit_bird_name)).setText("刘洋");
        ((EditText) twice.findViewById(R.id.edit_bird_phone)).setText("13619990003");
        twice.findViewById(R.id.rl_select_bird_birthday).performClick();
        pickDate(1988, 2, 3);
        twice.findViewById(R.id.rl_select_address).performClick();
        pick("浙江省");
        twice.findViewById(R.id.button_submit_bird).performClick();
        // The same phone signing up a second time is refused, and the form stays open.
        Screens.toast("该手机号已报名");
        assertFalse(twice.isFinishing());

        JoinHappyVipActivity happy = Screens.launch(JoinHappyVipActivity.class);
        ((EditText) happy.findViewById(R.id.edit_happy_name)).setText("孙丽");
        ((EditText) happy.findViewById(R.id.edit_bird_phone)).setText("13619990004");
        happy.findViewById(R.id.rl_select_happy_birthday).performClick();
        pickDate(1950, 0, 1);
        happy.findViewById(R.id.rl_select_happy_address).performClick();
        pickRegion("广东省", "广州市", "天河区");
        ((CheckBox) happy.findViewById(R.id.cb_happy_xieyi)).setChecked(true);
        happy.findViewById(R.id.button_submit_happy).performClick();
        // Everything else is filled and the box is ticked, so the missing ID number is the only
        // reason for refusal.
        Screens.toast("请输入身份证号");
        assertFalse(happy.isFinishing());
    }

    @Test
    public void advertisingInterestsAndRegionAreKept() {
        AdvertisingActivity adv = Screens.launch(AdvertisingActivity.class);
        View chips = adv.findViewById(R.id.xr_adv_interest);
        Screens.waitFor(() -> Screens.find(chips, "服装鞋帽") != null);
        tap(chips, "服装鞋帽");
        // Tapping a type opens a dialog of its sub-interests. Confirming saves them, shown on the
        // screen as one comma-joined row.
        View dialog = dialogView();
        View subs = dialog.findViewById(R.id.xr_type_interest);
        Screens.waitFor(() -> Screens.find(subs, "女装") != null);
        tap(subs, "女装");
        tap(subs, "童装");
        tap(dialog, "确定");
        Screens.waitFor(() -> Screens.find(adv.findViewById(R.id.xr_my_interest), "女装,童装") != null);

        adv.findViewById(R.id.rl_adv_address).performClick();
        pickRegion("广东省", "深圳市", "南山区");
        assertEquals("广东省深圳市南山区", text(adv, R.id.tv_adv_address));
        // Settling lets the region save arrive before a new screen instance reads it back.
        Screens.settle();

        AdvertisingActivity again = Screens.launch(AdvertisingActivity.class);
        Screens.waitFor(() -> text(again, R.id.tv_adv_address).equals("广东省深圳市南山区")
                && again.findViewById(R.id.tv_details_content) != null);
        assertEquals("服装鞋帽", text(again, R.id.tv_details_title));
        assertEquals("女装,童装", text(again, R.id.tv_details_content));

        // one interest taken off, then all cleared
        View againChips = again.findViewById(R.id.xr_adv_interest);
        Screens.waitFor(() -> Screens.find(againChips, "服装鞋帽") != null);
        // Tapping an already chosen sub-interest removes it. After settling, the next instance
        // shows only the remaining one.
        tap(againChips, "服装鞋帽");
        View againSubs = dialogView().findViewById(R.id.xr_type_interest);
        Screens.waitFor(() -> Screens.find(againSubs, "童装") != null);
        tap(againSubs, "童装");
        Screens.settle();
        AdvertisingActivity third = Screens.launch(AdvertisingActivity.class);
        Screens.waitFor(() -> third.findViewById(R.id.tv_details_content) != null);
        assertEquals("女装", text(third, R.id.tv_details_content));
        // Clearing removes every interest, and a fresh instance keeps the chosen header hidden.
        third.findViewById(R.id.button_clear_setting).performClick();
        Screens.waitFor(() -> third.findViewById(R.id.tv_have_chosen).getVisibility() == View.GONE);
        AdvertisingActivity fourth = Screens.launch(AdvertisingActivity.class);
        Screens.waitFor(() -> Screens.find(fourth.findViewById(R.id.xr_adv_interest), "服装鞋帽") != null);
        assertEquals(View.GONE, fourth.findViewById(R.id.tv_have_chosen).getVisibility());
    }

    @Test
    public void interestsStopAtTen() {
        AdvertisingActivity adv = Screens.launch(AdvertisingActivity.class);
        View chips = adv.findViewById(R.id.xr_adv_interest);
        // There are 3 + 3 + 3 + 2 = 11 sub-interests against a limit of 10. The tenth is the phone
        // choice and the eleventh is refused with a toast, so the first three types and the phone
        // choice are what a new screen shows.
        String[][] choices = {{"寻找亲人", "老人", "儿童", "走失宠物"}, {"服装鞋帽", "男装", "女装", "童装"},
                {"食品生鲜", "水果", "茶叶", "粮油"}, {"数码家电", "手机", "电脑"}};
        for (String[] type : choices) {
            // Later types may be off screen, so the list is scrolled until the type is shown
            // before it is tapped.
            seek(chips, type[0]);
            tap(chips, type[0]);
            View dialog = dialogView();
            View subs = dialog.findViewById(R.id.xr_type_interest);
            for (int i = 1; i < type.length; i++) {
                String sub = type[i];
                Screens.waitFor(() -> Screens.find(subs, sub) != null);
                tap(subs, sub);
            }
            tap(dialog, "确定");
        }
        Screens.toast("最多只能选10个");
        Screens.settle();
        AdvertisingActivity again = Screens.launch(AdvertisingActivity.class);
        View chosen = again.findViewById(R.id.xr_my_interest);
        Screens.waitFor(() -> Screens.find(chosen, "数码家电") != null);
        assertNotNull(Screens.find(chosen, "老人,儿童,走失宠物"));
        assertNotNull(Screens.find(chosen, "手机"));
    }

    // ---- helpers

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog is not showing, so the caller never reads a dismissed
        // one.
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }


    /** Scrolls the list until the text shows, as a user would. */
    private static void seek(View list, String text) {
        RecyclerView rows = (RecyclerView) list;
        // A one-element array holds the scroll position so the lambda can change it. Each poll
        // scrolls one row further, wrapping with the item count, until the text is found.
        int[] at = {0};
        Screens.waitFor(() -> {
            if (Screens.find(rows, text) != null) {
                return true;
            }
            if (rows.getAdapter().getItemCount() > 0) {
                rows.scrollToPosition(at[0]++ % rows.getAdapter().getItemCount());
            }
            return false;
        });
    }

    /** Clicks the text, or the nearest of its parents that listens for clicks. */
    private static void tap(View root, String text) {
        View v = Screens.find(root, text);
        assertNotNull("no " + text, v);
        // Climbs to the nearest ancestor with a click listener. The text's own view is often a
        // plain label inside a clickable row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Waits for the picker dialog (a new one after each answer), chooses the row labelled label and confirms. */
    private static void pick(String label) {
        // Each level of a region pick opens a new dialog, so this waits until the latest dialog is
        // showing and holds a wheel.
        Screens.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && picker(d.getWindow().getDecorView(), NumberPicker.class) != null;
        });
        View dialog = dialogView();
        NumberPicker wheel = picker(dialog, NumberPicker.class);
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(label);
        assertTrue("no " + label, index >= 0);
        // The position in the displayed values is used as the wheel value, which lines up when the
        // wheel counts from 0.
        wheel.setValue(index);
        tap(dialog, "确定");
    }

    /**
     * Chains three picks: each confirm opens the next level's dialog, which `pick` waits for.
     */
    private static void pickRegion(String province, String city, String area) {
        pick(province);
        pick(city);
        pick(area);
    }

    private static void pickDate(int year, int month, int day) {
        View dialog = dialogView();
        // Month is 0-based, as `DatePicker.updateDate` takes it.
        picker(dialog, DatePicker.class).updateDate(year, month, day);
        tap(dialog, "确定");
    }

    /**
     * Depth-first in pre-order. Returns the first view of that type, the root itself included, or
     * null when none is found.
     */
    private static <T extends View> T picker(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = picker(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
