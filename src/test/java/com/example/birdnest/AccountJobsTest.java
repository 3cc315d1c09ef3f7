/*
 * Robolectric tests that drive the account screens through their views. They cover registration,
 * login, password reset, phone rebinding, freezing, cancelling, push switches and the agreement
 * pages. Each test types and clicks with the helpers at the bottom. It then checks the toasts, the
 * screen reached next, the id and phone saved through SharedPreferencesUtils, and the user objects
 * held by the backend Store. SMS codes are read from each screen's private code field instead of a
 * message. The static phones counter gives each new user its own number, so no two users made here
 * share an account.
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
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.example.birdnest.Activity.Login.AgreementActivity;
import com.example.birdnest.Activity.Login.AgreementActivity1;
import com.example.birdnest.Activity.Login.ForgetActivity;
import com.example.birdnest.Activity.Login.LoginActivity;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Activity.Login.RegisterActivity;
import com.example.birdnest.Activity.Login.SettingPasswordActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.Setting.ChangeNextActivity;
import com.example.birdnest.Activity.Setting.ChangePhoneActivity;
import com.example.birdnest.Activity.Setting.FreezeAccountActivity;
import com.example.birdnest.Activity.Setting.LogoutAccountActivity;
import com.example.birdnest.Activity.Setting.SettingActivity;
import com.example.birdnest.Activity.Setting.SettingPushActivity;
import com.example.birdnest.Activity.dialog.TipHomeDialog;
import com.example.birdnest.Fragment.Me;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.junit.Assume;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import backend.Store;

/** Accounts: register, log in, forgotten password, settings (phone, freeze, cancel, push), agreements. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Static, so it keeps counting across test methods in one run. newPhone pre-increments, so the
     * first number issued is 13550000001.
     */
    private static int phones;
    /**
     * Users are added through this Store, and their fields are read back from the same objects the
     * screens change, for example u.pwd after a password change.
     */
    private Store store;

    /**
     * readAgreement is set true here so MainActivity opens without the first-run agreement dialog.
     * Both first-run tests set it back to false to get the dialog.
     */
    @Before
    public void setUp() {
        store = Screens.backend().store;
        Screens.freshInstall();
        SPUtils.getInstance().put("readAgreement", true);
    }

    /** Lets every answer the test's screens asked for arrive within the test, none in the next. */
    @After
    public void tearDown() {
        Screens.settle();
    }

    @Test
    public void registerWithCodeThenPasswordLeadsToLogin() {
        Activity choice = Screens.launch(LoginRegisterActivity.class);
        click(choice, R.id.button_register);
        Activity register = Screens.follow(choice);
        assertTrue(register instanceof RegisterActivity);
        String phone = newPhone();
        type(register, R.id.ed_register_phone, phone);
        // The phone is typed before the code is requested, because a code only counts for the
        // number it was sent to, as wrongCodesAreRefusedOnScreen shows.
        click(register, R.id.tv_register_send_code);
        type(register, R.id.ed_register_code, sms(register));
        ((CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        click(register, R.id.buttob_to_register);

        Activity password = Screens.follow(register);
        assertTrue(password instanceof SettingPasswordActivity);
        type(password, R.id.ed_set_password_one, "abc12345");
        type(password, R.id.ed_set_password_two, "abc12345");
        click(password, R.id.button_set_password);
        // Waiting for the password screen to finish means the registration answer has arrived
        // before the toast and the stored password are checked.
        Screens.waitFor(password::isFinishing);
        assertTrue(ShadowToast.showedToast("注册成功"));
        // Both the register and password screens close, and the next screen is the login page.
        assertTrue(register.isFinishing());
        assertTrue(Screens.follow(password) instanceof LoginActivity);
        // The store keeps the MD5 of the password, not the text itself, so the expected value is
        // hashed the same way.
        assertEquals(Store.md5("abc12345"), store.userByPhone(phone).pwd);
    }

    @Test
    public void loginStoresTheUserAndOpensTheMeTab() {
        Store.User u = newUser("pw123456");
        Activity choice = Screens.launch(LoginRegisterActivity.class);
        click(choice, R.id.button_login);
        Activity login = Screens.follow(choice);
        assertTrue(login instanceof LoginActivity);
        logIn(login, u.phone, "pw123456");
        Screens.waitFor(login::isFinishing);
        // These two saved keys are what loggedIn() writes directly for the tests that skip the
        // login screen.
        assertEquals(u.id, SharedPreferencesUtils.get("id", ""));
        assertEquals(u.phone, SharedPreferencesUtils.get("phone", ""));

        Activity main = Screens.follow(login);
        assertTrue(main instanceof MainActivity);
        // Tapping the me tab after login should move the pager to page 3. The phone on that page
        // is awaited because it appears some time after the tab opens.
        main.findViewById(R.id.rl_me).performClick();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        Screens.waitFor(() -> ((TextView) main.findViewById(R.id.tv_me_phone)).getText().toString().equals(u.phone));
        assertEquals(3, pager.getCurrentItem());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(3) instanceof Me);
    }

    @Test
    public void loginRefusesUntickedAgreementUnknownPhoneAndWrongPassword() {
        Store.User u = newUser("pw123456");
        Activity login = Screens.launch(LoginActivity.class);
        type(login, R.id.ed_login_phone, u.phone);
        type(login, R.id.ed_login_password, "pw123456");
        // The agreement box is not ticked here, so the refusal is a toast that is already showing
        // when the click returns.
        click(login, R.id.buttob_to_login);
        assertEquals("请阅读并同意《用户协议》和《隐私政策》才可进行登录", ShadowToast.getTextOfLatestToast());

        // logIn ticks the box, so these refusals come from the phone and password. They are
        // checked with Screens.toast rather than by reading the latest toast at once.
        logIn(login, newPhone(), "pw123456");
        Screens.toast("该手机号未注册");
        logIn(login, u.phone, "wrong999");
        Screens.toast("密码错误");
        // An empty password disables the login button. click() would fail on a disabled view, so
        // isEnabled is checked directly.
        type(login, R.id.ed_login_password, "");
        assertFalse(login.findViewById(R.id.buttob_to_login).isEnabled());
        assertFalse(login.isFinishing());
        // None of the failed attempts may leave an id saved.
        assertEquals("", SharedPreferencesUtils.get("id", ""));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        Store.User u = newUser("old11111");
        Activity login = Screens.launch(LoginActivity.class);
        click(login, R.id.tv_forget);
        Activity forget = Screens.follow(login);
        assertTrue(forget instanceof ForgetActivity);
        type(forget, R.id.ed_forget_phone, u.phone);
        click(forget, R.id.tv_forget_send_code);
        type(forget, R.id.ed_forget_code, sms(forget));
        type(forget, R.id.ed_forget_password_one, "new22222");
        type(forget, R.id.ed_forget_password_two, "new22222");
        click(forget, R.id.button_forget);
        Screens.waitFor(forget::isFinishing);

        Activity again = Screens.follow(forget);
        assertTrue(again instanceof LoginActivity);
        // The old password is refused and the new one logs in, which shows the reset replaced the
        // stored hash.
        logIn(again, u.phone, "old11111");
        Screens.toast("密码错误");
        logIn(again, u.phone, "new22222");
        Screens.waitFor(again::isFinishing);
        assertEquals(u.id, SharedPreferencesUtils.get("id", ""));
    }

    @Test
    public void passwordIsChangedFromSettings() {
        Store.User u = loggedIn();
        Activity settings = settings();
        click(settings, R.id.rl_setting_login_password);
        Activity change = Screens.follow(settings);
        // The settings entry reuses ForgetActivity, with the phone field already filled from the
        // logged-in user.
        assertTrue(change instanceof ForgetActivity);
        assertEquals(u.phone, text(change, R.id.ed_forget_phone));
        click(change, R.id.tv_forget_send_code);
        type(change, R.id.ed_forget_code, sms(change));
        type(change, R.id.ed_forget_password_one, "changed1");
        type(change, R.id.ed_forget_password_two, "changed1");
        click(change, R.id.button_forget);
        Screens.waitFor(change::isFinishing);
        // u is the same object the store holds, so its pwd shows the change without a lookup.
        assertEquals(Store.md5("changed1"), u.pwd);
    }

    @Test
    public void logOutClearsTheUserAndReturnsToMain() {
        loggedIn();
        Activity settings = settings();
        click(settings, R.id.button_out_login);
        // Logging out finishes settings as soon as the click returns, with no wait.
        assertTrue(settings.isFinishing());
        assertEquals("", SharedPreferencesUtils.get("id", ""));
        Activity main = Screens.follow(settings);
        assertTrue(main instanceof MainActivity);
        // When logged out, the me tab leaves the pager on page 0 and shows a dialog instead.
        main.findViewById(R.id.rl_me).performClick();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void phoneIsChangedWithCodesForBothNumbers() {
        Store.User u = loggedIn();
        String old = u.phone;
        // Built through a controller rather than Screens.launch, so this same settings screen can
        // be paused and resumed at the end.
        ActivityController<SettingActivity> shown = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("phone", old)).setup();
        Activity settings = shown.get();
        click(settings, R.id.rl_setting_change_phone);
        Activity current = Screens.follow(settings);
        assertTrue(current instanceof ChangePhoneActivity);
        assertEquals(old, text(current, R.id.tv_change_phone));
        click(current, R.id.tv_change_send_code);
        // A code is needed for the old number here, and another for the new number on the next
        // screen.
        type(current, R.id.ed_change_code, sms(current));
        click(current, R.id.button_change_next);

        Activity next = Screens.follow(current);
        assertTrue(next instanceof ChangeNextActivity);
        String phone = newPhone();
        type(next, R.id.ed_change_next_phone, phone);
        click(next, R.id.tv_change_next_send_code);
        type(next, R.id.ed_change_next_code, sms(next));
        click(next, R.id.button_change);
        Screens.waitFor(next::isFinishing);
        assertTrue(ShadowToast.showedToast("换绑成功"));
        // The store's user and the saved phone both hold the new number, and the old number is no
        // longer registered.
        assertEquals(phone, u.phone);
        assertEquals(phone, SharedPreferencesUtils.get("phone", ""));
        assertFalse(store.isRegistered(old));

        // settings was launched with the old phone in its intent. The freeze page showing the new
        // number shows that settings reads the phone again on resume.
        shown.pause().resume(); // back on the same settings screen
        click(settings, R.id.rl_setting_freeze_account);
        assertEquals(phone, text(Screens.follow(settings), R.id.tv_freeze_phone));
    }

    @Test
    public void freezingNeedsTheCodeAndLogsOut() {
        Store.User u = loggedIn();
        Activity settings = settings();
        click(settings, R.id.rl_setting_freeze_account);
        Activity freeze = Screens.follow(settings);
        assertTrue(freeze instanceof FreezeAccountActivity);
        assertEquals(u.phone, text(freeze, R.id.tv_freeze_phone));
        click(freeze, R.id.tv_freeze_send_code);
        type(freeze, R.id.ed_freeze_code, sms(freeze));
        click(freeze, R.id.button_freeze);
        Screens.waitFor(freeze::isFinishing);
        // Freezing sets the user's state, clears the saved id and sends the user to the
        // login/register choice.
        assertEquals(Store.FROZEN, u.state);
        assertEquals("", SharedPreferencesUtils.get("id", ""));
        assertTrue(Screens.follow(freeze) instanceof LoginRegisterActivity);
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() {
        Store.User u = loggedIn();
        Activity settings = settings();
        click(settings, R.id.rl_setting_logout_account);
        Activity cancel = Screens.follow(settings);
        assertTrue(cancel instanceof LogoutAccountActivity);
        assertEquals(u.phone, text(cancel, R.id.tv_logout_phone));
        click(cancel, R.id.tv_logout_send_code);
        type(cancel, R.id.ed_logout_code, sms(cancel));
        click(cancel, R.id.button_logout);
        Screens.waitFor(cancel::isFinishing);
        assertEquals(Store.CANCELLED, u.state);
        assertEquals("", SharedPreferencesUtils.get("id", ""));

        Activity choice = Screens.follow(cancel);
        assertTrue(choice instanceof LoginRegisterActivity);
        click(choice, R.id.button_login);
        Activity login = Screens.follow(choice);
        // This is the same password loggedIn() set, so the refusal comes from the cancelled state,
        // not from a wrong password.
        logIn(login, u.phone, "pw123456");
        Screens.toast("该账号已注销");
        assertFalse(login.isFinishing());
    }

    @Test
    public void pushSettingsAreSetAndReadBack() {
        Store.User u = loggedIn();
        Activity settings = settings();
        click(settings, R.id.rl_setting_push);
        Activity push = Screens.follow(settings);
        assertTrue(push instanceof SettingPushActivity);
        // Both switches start on. The icon is awaited because it is set some time after the screen
        // opens.
        Screens.waitFor(() -> shownIcon(push, R.id.iv_new_gift_push) == R.mipmap.on_icon);
        assertEquals(R.mipmap.on_icon, shownIcon(push, R.id.iv_new_msg_push));

        click(push, R.id.iv_new_gift_push);
        Screens.waitFor(() -> shownIcon(push, R.id.iv_new_gift_push) == R.mipmap.off_icon);
        // Turning off the gift switch sets only msgGift to "0". msgOthers and the master switch
        // stay on.
        assertEquals("0", u.msgGift);
        assertEquals("1", u.msgOthers);
        assertEquals(R.mipmap.on_icon, shownIcon(push, R.id.iv_push_off_on));

        // The master switch hides the detail rows and sets msgOthers to "0".
        click(push, R.id.iv_push_off_on);
        Screens.waitFor(() -> push.findViewById(R.id.ll_is_push).getVisibility() == View.GONE);
        assertEquals("0", u.msgOthers);

        // A newly opened screen shows the stored switches. Turning the master switch on sets both
        // values to "1", overwriting the earlier gift "0".
        Activity reopened = Screens.launch(SettingPushActivity.class);
        Screens.waitFor(() -> shownIcon(reopened, R.id.iv_push_off_on) == R.mipmap.off_icon);
        assertEquals(View.GONE, reopened.findViewById(R.id.ll_is_push).getVisibility());
        click(reopened, R.id.iv_push_off_on);
        Screens.waitFor(() -> reopened.findViewById(R.id.ll_is_push).getVisibility() == View.VISIBLE);
        assertEquals("1", u.msgGift);
        assertEquals("1", u.msgOthers);
    }

    @Test
    public void agreementPagesShowTheServedTextAndTheGivenPage() {
        Activity agreement = Screens.launch(AgreementActivity.class);
        Screens.waitFor(() -> text(agreement, R.id.tv_agreement).contains("一、账号"));
        // The served text is HTML, and the screen must render it, so no <p> tag may remain in the
        // text shown.
        assertFalse(text(agreement, R.id.tv_agreement).contains("<p>"));

        Activity login = Screens.launch(LoginActivity.class);
        click(login, R.id.tv_privacy_agreement);
        Activity page = Screens.follow(login);
        assertTrue(page instanceof AgreementActivity1);
        assertEquals("隐私协议", text(page, R.id.one_title));
        String url = page.getIntent().getStringExtra("url");
        // Only the path is checked, so the test does not depend on the server host.
        assertTrue(url.endsWith("/help/xieyiPri.html"));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.agreement_webview)).getLastLoadedUrl());
    }

    @Test
    public void firstRunAgreementIsStoredWhenAccepted() {
        SPUtils.getInstance().put("readAgreement", false);
        // Cleared so that the later assertNotNull shows that accepting the dialog sets it.
        Constants.wx_api = null;
        MainActivity main = Screens.launch(MainActivity.class);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipHomeDialog && tip.isShowing());
        TextView sentence = tip.findViewById(R.id.richText1);
        // The sentence holds clickable spans. The second span opens the privacy page, and the
        // dialog stays up while that page is open.
        ClickableSpan[] links = ((Spanned) sentence.getText()).getSpans(0, sentence.length(), ClickableSpan.class);
        links[1].onClick(sentence);
        Activity page = Screens.follow(main);
        assertTrue(page instanceof AgreementActivity1);
        assertEquals("隐私政策", text(page, R.id.one_title));
        assertTrue(tip.isShowing());

        // Button03 accepts: the flag is stored, the dialog closes and wx_api is created.
        tip.findViewById(R.id.Button03).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("readAgreement"));
        assertFalse(tip.isShowing());
        assertNotNull(Constants.wx_api);
        Screens.launch(MainActivity.class);
        // With the flag stored, a second MainActivity opens no new dialog, so the latest dialog is
        // still the first one.
        assertTrue(ShadowDialog.getLatestDialog() == tip);
    }

    @Test
    public void firstRunAgreementDeclinedLeavesTheApp() {
        SPUtils.getInstance().put("readAgreement", false);
        Screens.launch(MainActivity.class);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipHomeDialog);
        // Kept so that the finally block can put the previous manager back whatever happens.
        SecurityManager before = System.getSecurityManager();
        try { // turns the code's System.exit into an exception (Java 17 allows this, with a warning)
            // An empty checkPermission lets every other action through, including restoring the
            // previous manager in finally.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    // Turns System.exit into an exception carrying its status, so the test keeps
                    // running and can check that status.
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException e) {
            // assumeNoException marks the test as skipped, not failed, on a JVM that refuses to
            // install a SecurityManager.
            Assume.assumeNoException("this JVM disallows a SecurityManager", e);
        }
        // Stays null if the decline button never calls System.exit, and the assertEquals below
        // then fails.
        String exit = null;
        try {
            tip.findViewById(R.id.Button02).performClick();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        assertFalse(tip.isShowing());
        // Declining leaves the flag unset.
        assertFalse(SPUtils.getInstance().getBoolean("readAgreement"));
    }

    @Test
    public void wrongCodesAreRefusedOnScreen() {
        Activity register = Screens.launch(RegisterActivity.class);
        type(register, R.id.ed_register_phone, newPhone());
        click(register, R.id.tv_register_send_code);
        // The code is awaited so that the wrong entry below is checked against a code that was
        // actually sent.
        String sent = sms(register);
        type(register, R.id.ed_register_code, "000000x");
        ((CheckBox) register.findViewById(R.id.cb_register_agreement)).setChecked(true);
        click(register, R.id.buttob_to_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNotStarted(register);
        // The right code, but for the number it was not sent to.
        type(register, R.id.ed_register_code, sent);
        type(register, R.id.ed_register_phone, newPhone());
        // Reset so that the toast read next cannot be the one from the first refusal.
        ShadowToast.reset();
        click(register, R.id.buttob_to_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNotStarted(register);

        Store.User u = loggedIn();
        Activity forget = Screens.launch(ForgetActivity.class);
        type(forget, R.id.ed_forget_phone, u.phone);
        click(forget, R.id.tv_forget_send_code);
        sms(forget);
        type(forget, R.id.ed_forget_code, "000000x");
        type(forget, R.id.ed_forget_password_one, "new33333");
        type(forget, R.id.ed_forget_password_two, "new33333");
        click(forget, R.id.button_forget);
        // This refusal has its own wording and is awaited with Screens.toast, unlike the toasts
        // read at once on the other screens.
        Screens.toast("验证码错误或已失效");
        // The password is still the one loggedIn() set.
        assertEquals(Store.md5("pw123456"), u.pwd);

        Activity current = Screens.launch(ChangePhoneActivity.class, new Intent().putExtra("phone", u.phone));
        click(current, R.id.tv_change_send_code);
        sms(current);
        type(current, R.id.ed_change_code, "000000x");
        click(current, R.id.button_change_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNotStarted(current);

        Activity freeze = Screens.launch(FreezeAccountActivity.class, new Intent().putExtra("phone", u.phone));
        click(freeze, R.id.tv_freeze_send_code);
        sms(freeze);
        type(freeze, R.id.ed_freeze_code, "000000x");
        click(freeze, R.id.button_freeze);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Store.ACTIVE, u.state);
    }

    @Test
    public void screensCheckEmptyAndMismatchedFields() {
        Store.User u = loggedIn();
        Activity register = Screens.launch(RegisterActivity.class);
        // "1234" is too short to pass the phone check.
        type(register, R.id.ed_register_phone, "1234");
        click(register, R.id.tv_register_send_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.ed_register_phone, u.phone);
        // An already registered number turns the send-code button into a disabled notice. A fresh
        // number below enables it again.
        Screens.waitFor(() -> text(register, R.id.tv_register_send_code).equals("用户已存在"));
        assertFalse(register.findViewById(R.id.tv_register_send_code).isEnabled());
        type(register, R.id.ed_register_phone, newPhone());
        Screens.waitFor(() -> register.findViewById(R.id.tv_register_send_code).isEnabled());
        click(register, R.id.tv_register_send_code);
        type(register, R.id.ed_register_code, sms(register));
        // The agreement box is still unticked, so registering is refused even with the right code.
        click(register, R.id.buttob_to_register);
        assertEquals("请认真阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        assertNotStarted(register);

        Activity password = Screens.launch(SettingPasswordActivity.class, new Intent().putExtra("phone", newPhone()));
        type(password, R.id.ed_set_password_one, "abc12345");
        type(password, R.id.ed_set_password_two, "abc12346");
        click(password, R.id.button_set_password);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        Activity freeze = Screens.launch(FreezeAccountActivity.class, new Intent().putExtra("phone", u.phone));
        // No code was requested or typed, and both screens refuse the empty code as soon as the
        // button is clicked.
        click(freeze, R.id.button_freeze);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        Activity cancel = Screens.launch(LogoutAccountActivity.class, new Intent().putExtra("phone", u.phone));
        click(cancel, R.id.button_logout);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        Activity next = Screens.launch(ChangeNextActivity.class);
        // newUser("x") only registers a number to type in. Its password is never used.
        type(next, R.id.ed_change_next_phone, newUser("x").phone);
        Screens.waitFor(() -> text(next, R.id.tv_change_next_send_code).equals("手机号已注册"));
        assertFalse(next.findViewById(R.id.tv_change_next_send_code).isEnabled());
        // Typing a digit and then clearing it leaves the submit button disabled, because the field
        // ends up empty.
        type(next, R.id.ed_change_next_code, "1");
        type(next, R.id.ed_change_next_code, "");
        assertFalse(next.findViewById(R.id.button_change).isEnabled());
        // None of the refusals above changed the logged-in user.
        assertEquals(Store.ACTIVE, u.state);
    }

    // ---- helpers

    private static String newPhone() {
        // "1355" plus seven zero-padded digits gives 11 digits that pass the isPhone pattern. For
        // example, the 42nd call gives 13550000042.
        return String.format("1355%07d", ++phones);
    }

    private Store.User newUser(String password) {
        // The password is stored as MD5, the same form the tests compare u.pwd against.
        return store.addUser(newPhone(), Store.md5(password));
    }

    /** A user with password pw123456, stored as LoginActivity stores it. */
    private Store.User loggedIn() {
        Store.User u = newUser("pw123456");
        SharedPreferencesUtils.put("id", u.id);
        SharedPreferencesUtils.put("phone", u.phone);
        return u;
    }

    /** SettingActivity as the me tab opens it. */
    private static Activity settings() {
        return Screens.launch(SettingActivity.class,
                new Intent().putExtra("phone", (String) SharedPreferencesUtils.get("phone", "")));
    }

    /**
     * Ticks the agreement box every time, so any refusal comes from the phone or password rather
     * than the box.
     */
    private static void logIn(Activity login, String phone, String password) {
        type(login, R.id.ed_login_phone, phone);
        type(login, R.id.ed_login_password, password);
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        click(login, R.id.buttob_to_login);
    }

    /** The code the screen was answered, i.e. what the SMS would carry, once it arrived. */
    private static String sms(Activity screen) {
        try {
            // getDeclaredField looks only in the screen's own class, so each screen must declare a
            // field named code itself. Otherwise the test fails with an AssertionError.
            java.lang.reflect.Field code = screen.getClass().getDeclaredField("code");
            code.setAccessible(true);
            // A one-element array lets the lambda pass the value out, since a lambda cannot assign
            // a local variable.
            String[] sent = new String[1];
            Screens.waitFor(() -> {
                try {
                    sent[0] = (String) code.get(screen);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
                // The field must start as an empty string, not null. The wait ends once the screen
                // has stored a non-empty code.
                return !sent[0].isEmpty();
            });
            return sent[0];
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Fails the test on a disabled view, so no click is made that a user could not make.
        assertTrue(view.isEnabled());
        view.performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int shownIcon(Activity screen, int id) {
        android.graphics.drawable.Drawable shown = screen.findViewById(id).getBackground();
        // Robolectric's drawable shadow reports the resource id the background was created from. A
        // view with no background gives 0.
        return shown == null ? 0 : shadowOf(shown).getCreatedFromResId();
    }

    private static void assertNotStarted(Activity screen) {
        // Robolectric records the activities a screen starts, and null means this screen started
        // none.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
