/*
 * Drives the wallet screens under Robolectric against the in-process backend and checks what they
 * show or change against the backend's Store. Each test seeds the Store directly: a fresh
 * signed-in user with a balance, then records or orders. It then opens screens by clicking and
 * following the started intent, and asserts on both the screen texts and the Store's balances and
 * records. setUp clears stored data before each test and tearDown waits for pending answers, so
 * nothing from one test leaks into the next. Only the test marked with @Config swaps PayTask for
 * PaidPayTask; the other tests run the unshadowed payV2.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.example.birdnest.Activity.Gift.GiftSucceedActivity;
import com.example.birdnest.Activity.Wallet.DepositActivity;
import com.example.birdnest.Activity.Wallet.DepositDetailsActivity;
import com.example.birdnest.Activity.Wallet.DepositLargeAmountActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.example.birdnest.Activity.Wallet.RechargeDetailsActivity;
import com.example.birdnest.Activity.Wallet.RefundDetailsActivity;
import com.example.birdnest.Activity.Wallet.WithdrawalsRecordActivity;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import backend.Orders;
import backend.Store;

/**
 * My wallet and its record screens, recharge, paying an order, withdrawing.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Incremented by each user() call so every user gets a distinct phone. The Store lives as long
     * as the backend, which is started once, so it outlasts single tests.
     */
    private static int seq;
    /**
     * The backend's Store: tests write setup data to it and read balances and records from it for
     * assertions.
     */
    private Store st;

    /** Test-only billing stand-in that answers paid (Alipay's resultStatus 9000). */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            // Robolectric routes the app's payV2 calls here. Status 9000 with an empty JSON result
            // is the map the pay screen receives.
            Map<String, String> answer = new HashMap<>();
            answer.put("resultStatus", "9000");
            answer.put("result", "{}");
            return answer;
        }
    }

    @Before
    public void setUp() {
        // backend() also points the app's HTTP layer at this server again, so it can be called on
        // every test.
        st = Screens.backend().store;
        // Clears the id and phone a previous test stored, so screens never act for an earlier
        // user.
        Screens.freshInstall();
    }

    /** Lets every answer the test's screens asked for arrive within the test, none in the next. */
    @After
    public void tearDown() {
        Screens.settle();
    }

    /** A signed-in user (stored as LoginActivity does) with this balance. */
    private Store.User user(double balance) {
        // The zero-padded counter fills the last four digits, e.g. seq 1 gives 13906060001.
        String phone = String.format("1390606%04d", ++seq);
        Store.User u = st.addUser(phone, Store.md5("123456"));
        // Even a zero balance adds a "setup" record, crediting the starting amount as a ledger
        // entry.
        st.add(u.id, balance, "setup", "");
        // The screens read these keys to know whose data to ask for.
        SharedPreferencesUtils.put("id", u.id);
        SharedPreferencesUtils.put("phone", phone);
        return u;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The first row the list shows, once its answer arrived. */
    private static View firstRow(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // The list's adapter is set or filled when its request is answered, so this waits for at
        // least one item.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Without an explicit measure and layout the RecyclerView creates no child views, and
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Each test seeds exactly one matching record per list, so the single child is that
        // record's row.
        assertEquals(1, list.getAdapter().getItemCount());
        return list.getChildAt(0);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private MyWalletActivity wallet(String balance) {
        MyWalletActivity wallet = Screens.launch(MyWalletActivity.class);
        // launch returns after the first answers; the wait also covers a balance text that is
        // posted later.
        Screens.waitFor(() -> text(wallet, R.id.tv_my_wallet_balance).equals(balance));
        return wallet;
    }

    private static Activity open(Activity from, int id) {
        // The click starts the next screen through an intent. follow builds it from that intent
        // and waits for its own first answers.
        from.findViewById(id).performClick();
        Activity next = Screens.follow(from);
        assertNotNull(next);
        return next;
    }

    @Test
    public void walletShowsBalanceAndEachRecordScreenListsWhatTheStoreHolds() {
        // Worked balance: 0 + 100 + 5 + 8 - 3 - 10 = 100. The -10 "lock" record shows up as the
        // 10.00 frozen amount.
        Store.User u = user(0);
        st.add(u.id, 100, "recharge", "充值");
        st.add(u.id, 5, "refund", "退款");
        st.add(u.id, 8, "buyback", "鲜花");
        st.add(u.id, -3, "gift", "赠送礼物");
        st.add(u.id, -10, "lock", "冻结赏金保证金");
        MyWalletActivity wallet = wallet("100.00元");
        assertEquals("冻结金额：10.00元", text(wallet, R.id.tv_wallet_freeze_price));

        // Each open() follows the newest intent started by the same wallet screen, so the lists
        // can be opened one after another.
        Activity list = open(wallet, R.id.rl_to_recharge_record);
        View row = firstRow(list.getWindow().getDecorView(), R.id.xr_recharge_record);
        assertEquals("支付宝充值", rowText(row, R.id.tv_recharge_name));
        assertEquals("100.00元", rowText(row, R.id.tv_recharg_record_price));
        row.findViewById(R.id.rl_to_recharge_details).performClick();
        Activity details = Screens.follow(list);
        assertTrue(details instanceof RechargeDetailsActivity);
        assertEquals("100.00", text(details, R.id.tv_recharge_price));

        list = open(wallet, R.id.rl_refund_record);
        row = firstRow(list.getWindow().getDecorView(), R.id.xr_refund_record);
        assertEquals("5.00元", rowText(row, R.id.tv_refund_record_price));
        row.findViewById(R.id.rl_to_refund_details).performClick();
        details = Screens.follow(list);
        assertTrue(details instanceof RefundDetailsActivity);
        assertEquals("5.00", text(details, R.id.tv_refund_price));

        row = firstRow(open(wallet, R.id.rl_to_get_record).getWindow().getDecorView(), R.id.xr_get);
        assertEquals("鲜花", rowText(row, R.id.tv_get_title));
        assertEquals("+8.00元", rowText(row, R.id.tv_get_price));

        row = firstRow(open(wallet, R.id.rl_to_expense_record).getWindow().getDecorView(), R.id.xr_expense_record);
        // The title carries more after the tab, so only its start is compared.
        assertTrue(rowText(row, R.id.tv_expense_title).startsWith("赠送礼物\t(钱包支付)"));
        assertEquals("3.00元", rowText(row, R.id.tv_expense_price));
    }

    @Test
    public void rechargeLeavesTheBalanceWhenAlipayAnswersUnpaid() {
        // Without the shadow, the test expects PayTask's answer to count as unpaid.
        Store.User u = user(10);
        Activity recharge = open(wallet("10.00元"), R.id.button_recharge);
        assertTrue(recharge instanceof RechargeActivity);
        type(recharge, R.id.ed_recharge_price, "50");
        Activity pay = open(recharge, R.id.button_recharge_to_pay);
        assertTrue(pay instanceof PayActivity);
        assertEquals("50", text(pay, R.id.tv_pay_price));

        pay.findViewById(R.id.button_pay).performClick();
        Screens.toast("支付失败");
        // The balance stays 10 and no recharge record exists, because nothing was credited.
        assertEquals(10, st.balance(u.id), 0.001);
        assertTrue(st.records(u.id, "recharge").isEmpty());
        // On failure the pay screen stays open for another try.
        assertFalse(pay.isFinishing());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void rechargePaidThroughAlipayRaisesTheBalance() {
        Store.User u = user(10);
        Activity recharge = open(wallet("10.00元"), R.id.button_recharge);
        type(recharge, R.id.ed_recharge_price, "50");
        Activity pay = open(recharge, R.id.button_recharge_to_pay);

        pay.findViewById(R.id.button_pay).performClick();
        Screens.waitFor(pay::isFinishing);
        // 10 + 50 = 60, credited once, as the single recharge record shows.
        assertEquals(60, st.balance(u.id), 0.001);
        assertEquals(1, st.records(u.id, "recharge").size());
    }

    private Activity payScreen(Orders.Order order) {
        // Opens the pay screen the way a gift purchase does: a flag, the order id, the price
        // formatted by Store.money, and a label.
        Activity pay = Screens.launch(PayActivity.class, new Intent().putExtra("isgive", true)
                .putExtra("order_id", order.id).putExtra("price", Store.money(order.price)).putExtra("view_price", "礼物x1"));
        // The "可用余额" prefix means the balance answer has arrived. Only then is the wallet option
        // selected and pay pressed.
        Screens.waitFor(() -> text(pay, R.id.tv_wallet_price).startsWith("可用余额"));
        pay.findViewById(R.id.rl_wallet_pay).performClick();
        pay.findViewById(R.id.button_pay).performClick();
        return pay;
    }

    @Test
    public void payingAnOrderFromTheBalanceTakesItsPrice() {
        Store.User u = user(50);
        boolean[] done = new boolean[1];
        // The callback flips done[0] when the Store marks the order paid, which proves the
        // purchase follow-up ran.
        Orders.Order order = st.orders.create(u.id, "gift", 30, () -> done[0] = true);
        Activity pay = payScreen(order);
        Screens.waitFor(pay::isFinishing);
        // A paid gift order goes on to the success screen as the pay screen finishes.
        assertEquals(GiftSucceedActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(order.paid && done[0]);
        // 50 - 30 = 20.
        assertEquals(20, st.balance(u.id), 0.001);
    }

    /** Binds Alipay with the SMS code on an unbound DepositActivity and asks for this amount. */
    private static void applyUnbound(Activity deposit, String price) throws Exception {
        // The screen opened once its own first answers (limits, binding) came: a late unbound one would
        // clear the name and account typed below.
        java.lang.reflect.Field sent = deposit.getClass().getDeclaredField("code"); // what the SMS would carry
        // The private field holds the code the server answered with; reading it stands in for
        // reading the SMS.
        sent.setAccessible(true);
        // Asks for a code only if none is held yet, then polls until the answer fills the field.
        if (((String) sent.get(deposit)).isEmpty()) {
            deposit.findViewById(R.id.tv_send_code).performClick();
            Screens.waitFor(() -> {
                try {
                    return !((String) sent.get(deposit)).isEmpty();
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        }
        // The SMS row is visible only while Alipay is unbound, which confirms the screen is in the
        // binding flow.
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.rl_sms_verification).getVisibility());
        type(deposit, R.id.ed_deposit_ali_name, "张三");
        type(deposit, R.id.ed_deposit_ali_code, "13800001111");
        type(deposit, R.id.ed_sms_code, (String) sent.get(deposit));
        type(deposit, R.id.ed_deposit_price, price);
        // Applying on an unbound screen opens the binding confirmation dialog that confirmBinding
        // presses.
        deposit.findViewById(R.id.button_apply_deposit).performClick();
    }

    private static void confirmBinding() {
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The newest dialog must still be showing. Pressing its confirm button sends the binding
        // and the withdrawal together.
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_bind_zfb_confirm).performClick();
    }

    @Test
    public void withdrawBindsAlipayWithACodeAndTakesTheAmount() throws Exception {
        Store.User u = user(100);
        MyWalletActivity wallet = wallet("100.00元");
        Activity deposit = open(wallet, R.id.buttob_to_deposit);
        assertTrue(deposit instanceof DepositActivity);
        applyUnbound(deposit, "30");
        confirmBinding();
        Screens.toast("申请提现成功");
        // 100 - 30 = 70.
        assertEquals(70, st.balance(u.id), 0.001);
        // Once the binding answer arrives, the unbind control appears and the account is shown
        // masked.
        Screens.waitFor(() -> deposit.findViewById(R.id.tv_unbundle).getVisibility() == View.VISIBLE);
        assertEquals("138****1111", text(deposit, R.id.ed_deposit_ali_code));

        // Bound now: more than the balance is refused by the server.
        type(deposit, R.id.ed_deposit_price, "80");
        deposit.findViewById(R.id.button_apply_deposit).performClick();
        // 80 exceeds the remaining 70, so the server refuses and the balance stays 70.
        Screens.toast("余额不足");
        assertEquals(70, st.balance(u.id), 0.001);

        Activity records = open(wallet, R.id.rl_to_deposit_record);
        assertTrue(records instanceof WithdrawalsRecordActivity);
        View row = firstRow(records.getWindow().getDecorView(), R.id.xr_deposit_record);
        assertEquals("提现到支付宝", rowText(row, R.id.tv_deposit_name));
        assertEquals("30.00元", rowText(row, R.id.tv_deposit_record_price));
        row.findViewById(R.id.rl_to_deposit_details).performClick();
        Activity details = Screens.follow(records);
        assertTrue(details instanceof DepositDetailsActivity);
        // The details screen shows the full, unmasked account.
        assertEquals("支付宝(13800001111)", text(details, R.id.tv_deposit_details_pay_way));
    }

    @Test
    public void largeWithdrawalIsTakenAndListedAsInProcess() throws Exception {
        Store.User u = user(3000);
        MyWalletActivity wallet = wallet("3000.00元");
        Activity large = open(wallet, R.id.buttob_Large_withdrawals);
        assertTrue(large instanceof DepositLargeAmountActivity);
        // The tips text holds the allowed range only after the limits answer arrives; applying
        // earlier would not be checked against it.
        Screens.waitFor(() -> text(large, R.id.tv_withdrawal_tips).contains("2000.0元至50000.0元"));
        applyUnbound(large, "2500");
        confirmBinding();
        Screens.toast("提交成功，请到大额提现记录中查看");
        assertTrue(large.isFinishing());
        // 3000 - 2500 = 500, taken at once although the request is listed as still processing.
        assertEquals(500, st.balance(u.id), 0.001);

        Activity records = open(wallet, R.id.rl_to_deposit_record);
        records.findViewById(R.id.tv_large_withdrawals).performClick();
        // The large-withdrawal tab adds its fragment under this tag after the click, so the test
        // waits for it before reading its list.
        Screens.waitFor(() -> ((WithdrawalsRecordActivity) records).getSupportFragmentManager()
                .findFragmentByTag("LargeWithdrawalFragment1") != null);
        View page = ((WithdrawalsRecordActivity) records).getSupportFragmentManager()
                .findFragmentByTag("LargeWithdrawalFragment1").getView();
        View row = firstRow(page, R.id.xr_deposit_record);
        assertEquals("2500.00元", rowText(row, R.id.tv_freezeme_price));
        assertEquals("后台处理中", rowText(row, R.id.tv_freezeme_state));
    }

    @Test
    public void withdrawAllTakesTheDailyMaximum() throws Exception {
        Store.User u = user(3000);
        // "yue" passes the balance the screen would otherwise get from the wallet.
        Activity deposit = Screens.launch(DepositActivity.class, new Intent().putExtra("yue", "3000.00"));
        deposit.findViewById(R.id.tv_deposit_all).performClick();
        // With 3000 available, "all" is capped at the 2000.0 limit rather than the balance.
        assertEquals("2000.0", text(deposit, R.id.ed_deposit_price));
        applyUnbound(deposit, "2000.0");
        confirmBinding();
        Screens.toast("申请提现成功");
        // 3000 - 2000 = 1000.
        assertEquals(1000, st.balance(u.id), 0.001);
    }

    @Test
    public void tooSmallBalanceAndAmountsOutOfRangeAreRefusedOnScreen() throws Exception {
        Store.User u = user(20);
        Orders.Order order = st.orders.create(u.id, "gift", 30, null);
        Activity pay = payScreen(order);
        // A balance of 20 cannot cover the price of 30, so the screen refuses without paying and
        // stays open.
        Screens.toast("余额不足，请先充值或选择其他支付方式");
        assertFalse(order.paid || pay.isFinishing());
        assertEquals(20, st.balance(u.id), 0.001);

        Activity deposit = Screens.launch(DepositActivity.class, new Intent().putExtra("yue", "20.00"));
        applyUnbound(deposit, "0.05");
        // 0.05 is below the 0.1 minimum; the screen rejects it before anything is sent.
        Screens.toast("提现金额不能低于0.1元");
        type(deposit, R.id.ed_deposit_price, "3000");
        deposit.findViewById(R.id.button_apply_deposit).performClick();
        // 3000 exceeds the 2000.0 limit, so it is refused on screen and no withdrawal record is
        // created.
        Screens.toast("提现金额不能超过2000.0元");
        assertEquals(20, st.balance(u.id), 0.001);
        assertTrue(st.records(u.id, "withdrawal").isEmpty());
    }
}
