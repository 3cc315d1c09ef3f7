/*
 * Drives the face-recognition screens end to end under Robolectric, against a backend whose Store
 * the tests seed and read directly. Each test signs in a fresh user with a chosen wallet balance
 * through signIn, then launches a screen. It answers the screen's gallery request through pick
 * with a generated PNG, and waits with Screens.waitFor for the screen's asynchronous answers
 * before asserting on views, reflected fields and the Store. Setup that is not under test, such as
 * opening the service, adding faces or buying uses, is posted straight to the backend with post
 * and upload. Money checks compare Store.balance with the starting balance minus the price the
 * screen showed.
 */
package com.example.birdnest;

import static com.example.birdnest.Screens.row;
import static com.example.birdnest.Screens.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.example.birdnest.Activity.BuyHistory.RlsbBuyDetailActivity;
import com.example.birdnest.Activity.BuyHistory.RlsbBuyHistoryActivity;
import com.example.birdnest.Activity.Gift.BigPicActivity;
import com.example.birdnest.Activity.Gift.RlsbRldbActivity;
import com.example.birdnest.Activity.Gift.RlsbRlssActivity;
import com.example.birdnest.Activity.Gift.RlsbRlssDetailAcitivty;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Activity.My.PersonFacePayDetailActivity;
import com.example.birdnest.Activity.My.PersonFacePayListActivity;
import com.example.birdnest.Activity.My.PersonMessageActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Fragment.Edu;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import backend.Store;

/** Face search, face compare, my face registry and age change. */
@RunWith(RobolectricTestRunner.class)
public class FaceJobsTest {
    /**
     * Static, so the counter keeps rising across every test method run in the same JVM, and each
     * signIn gets a phone number not used before in that run.
     */
    private static int users;
    /**
     * The backend's Store, used to seed users and money and to read balances and stored files
     * back.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Screens.backend().store;
        Screens.freshInstall();
        // Set after Screens.freshInstall, so the flag is in place for every screen the test
        // launches.
        SPUtils.getInstance().put("readAgreement", true);
        // Grants the three media read permissions to the application up front, so any check the
        // screens make for them passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    /** Lets every answer the test's screens asked for arrive within the test, none in the next. */
    @After
    public void tearDown() {
        Screens.settle();
    }

    @Test
    public void faceSearchRanksTheRegisteredFacesAndOpensDetailAndBigPicture() {
        // The searched user has 200 in the wallet, opens the service, saves a message and phone,
        // and registers two faces. The second face's path is kept so the big-picture extra can be
        // checked.
        String other = signIn(200);
        post("payRLDiscern", "u_id", other, "paytype", "3");
        post("updateRLUserInfo", "u_id", other, "rluser_memo", "我在找女儿", "rluser_phone", "13800001111");
        post("addRLFace", "u_id", other, "rlface_id", "", "rlface_path", upload(other, png(0x3366cc)));
        String face = upload(other, png(0x33cc66));
        post("addRLFace", "u_id", other, "rlface_id", "", "rlface_path", face);
        // Switches the signed-in user to a new one with no money, so the search runs as someone
        // other than the owner of the faces.
        signIn(0);

        RlsbRlssActivity search = Screens.launch(RlsbRlssActivity.class);
        // The first tap, with no photo chosen, is expected to open the gallery that pick then
        // answers; the second tap submits the search.
        search.findViewById(R.id.rlss_submit_right).performClick();
        pick(search, png(0x33cc66));
        // UF is a field of the search screen read by reflection; a non-null value signals that the
        // picked photo has been handled.
        Screens.waitFor(() -> field(search, "UF") != null);
        search.findViewById(R.id.rlss_submit_right).performClick();
        RecyclerView results = search.findViewById(R.id.rlss_recyclerview);
        Screens.waitFor(() -> results.getAdapter() != null);
        View best = row(results, 0);
        // The probe image is byte for byte the second registered face, so the top row must score
        // 100.00%.
        assertEquals("相似度100.00%", text(best, R.id.item_person_pic_tv));

        best.findViewById(R.id.item_person_pic_img).performClick();
        RlsbRlssDetailAcitivty detail = (RlsbRlssDetailAcitivty) Screens.follow(search);
        assertEquals("100.00%", text(detail.findViewById(android.R.id.content), R.id.rlss_detail_xsd));
        assertEquals("13800001111", text(detail.findViewById(android.R.id.content), R.id.rlss_detail_phone));
        assertEquals("我在找女儿", text(detail.findViewById(android.R.id.content), R.id.rlss_detail_sczly));
        detail.findViewById(R.id.rlss_detail_img2).performClick();
        // getNextStartedActivity pops the intent the detail screen started; its "path" extra must
        // be the full upload path of the matching face.
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(face, big.getStringExtra("path"));
    }

    @Test
    public void faceComparePaysThroughPayActivityAndShowsTheScore() throws Exception {
        // Starts with 10, so after the 2-yuan compare the balance checked at the end is 10 − 2 =
        // 8.
        String me = signIn(10);
        RlsbRldbActivity compare = Screens.launch(RlsbRldbActivity.class);
        // Waits until the price has loaded into the button text before any photo is chosen.
        Screens.waitFor(() -> "开始对比(2)元".equals(((TextView) compare.findViewById(R.id.rldb_start_btn)).getText().toString()));
        byte[] first = png(0xcc3333), second = png(0x3333cc);
        compare.findViewById(R.id.rldb_pic_btn_1).performClick();
        pick(compare, first);
        // UF1 and UF2 are compare-screen fields read by reflection; each becomes non-null once its
        // picked photo is handled.
        Screens.waitFor(() -> field(compare, "UF1") != null);
        Screens.passTime(700);
        compare.findViewById(R.id.rldb_pic_btn_2).performClick();
        pick(compare, second);
        Screens.waitFor(() -> field(compare, "UF2") != null);

        // Starting the compare opens PayActivity; choosing the wallet and paying must finish it
        // and put the score on the compare screen.
        compare.findViewById(R.id.rldb_start_btn).performClick();
        PayActivity pay = (PayActivity) Screens.follow(compare);
        pay.findViewById(R.id.rl_wallet_pay).performClick();
        pay.findViewById(R.id.button_pay).performClick();
        TextView score = compare.findViewById(R.id.edu_cz_dbjg_result);
        Screens.waitFor(() -> score.getText().length() > 0);
        assertTrue(pay.isFinishing());
        // The expected text is the backend's own similarity for the two images, formatted with
        // Locale.ROOT to two decimals plus a percent sign, so 87.5 would read "87.50%".
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f%%", similarity(first, second)), score.getText().toString());
        assertEquals(8.0, store.balance(me), 0.001);
    }

    @Test
    public void openServiceThenAddAndDeleteMyFace() throws Exception {
        // 100 in the wallet pays for the 99-per-year service, leaving the 1.0 checked below.
        String me = signIn(100);
        PersonFaceActivity mine = Screens.launch(PersonFaceActivity.class);
        // Waits for both the price text and the no-service layout, so the buy button tapped next
        // is the one shown.
        Screens.waitFor(() -> "99元/年".equals(text(mine.findViewById(android.R.id.content), R.id.rlsbxr_price_tv))
                && mine.findViewById(R.id.rlsbxr_layout_novip).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.rlsbxr_novip_buy).performClick();
        PayActivity pay = (PayActivity) Screens.follow(mine);
        pay.findViewById(R.id.rl_wallet_pay).performClick();
        pay.findViewById(R.id.button_pay).performClick();
        Screens.waitFor(() -> mine.findViewById(R.id.rlsbxr_layout_vip).getVisibility() == View.VISIBLE);
        assertEquals("服务生效中", text(mine.findViewById(android.R.id.content), R.id.rlsbxr_vip_time_tv));
        assertEquals(1.0, store.balance(me), 0.001);
        // Only checks that renewing starts PayActivity; no second payment is made.
        Screens.find(mine.findViewById(R.id.rlsbxr_layout_vip), "续费").performClick(); // renewal, shown while running
        assertEquals(PayActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        RecyclerView slots = mine.findViewById(R.id.rlss_recyclerview);
        // faceList, read by reflection, turns non-null once the slot list has loaded, so row 0
        // exists to tap.
        Screens.waitFor(() -> field(mine, "faceList") != null);
        row(slots, 0).findViewById(R.id.item_person_xr_put).performClick();
        pick(mine, png(0x996633));
        // Success is read two ways: the backend's face count for the user, and the slot's button
        // label, which changes once a photo is in.
        Screens.waitFor(() -> faces(me) == 1 && "重新上传".equals(text(row(slots, 0), R.id.item_person_xr_put)));

        row(slots, 0).findViewById(R.id.item_person_xr_del).performClick();
        // Confirms in the dialog the delete tap opened; the count must then drop back to 0 and the
        // label return to its upload text.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_submit).performClick();
        Screens.waitFor(() -> faces(me) == 0 && "上传照片".equals(text(row(slots, 0), R.id.item_person_xr_put)));
    }

    @Test
    public void personMessageIsSavedAndReadBack() {
        String me = signIn(99);
        // Opens the service directly on the backend; 99 covers the 99 price, so the screen shows
        // the service layout.
        post("payRLDiscern", "u_id", me, "paytype", "3");
        PersonFaceActivity mine = Screens.launch(PersonFaceActivity.class);
        Screens.waitFor(() -> mine.findViewById(R.id.rlsbxr_layout_vip).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.xlsbxr_vip_info_layout).performClick();
        PersonMessageActivity message = (PersonMessageActivity) Screens.follow(mine);
        ((EditText) message.findViewById(R.id.person_message_info)).setText("左手有胎记");
        ((EditText) message.findViewById(R.id.person_message_phone)).setText("13900002222");
        message.findViewById(R.id.person_message_save).performClick();
        // Saving finishes the message screen; a new instance launched afterwards must show the
        // saved values.
        Screens.waitFor(message::isFinishing);

        PersonMessageActivity again = Screens.launch(PersonMessageActivity.class);
        Screens.waitFor(() -> "左手有胎记".equals(((EditText) again.findViewById(R.id.person_message_info)).getText().toString()));
        assertEquals("13900002222", ((EditText) again.findViewById(R.id.person_message_phone)).getText().toString());
    }

    @Test
    public void payListOpensThePaymentDetail() {
        String me = signIn(99);
        // Reads the order number from the payRLDiscern answer, as obj[0].out_trade_no of the JSON
        // body.
        String order = com.google.gson.JsonParser.parseString(post("payRLDiscern", "u_id", me, "paytype", "3"))
                .getAsJsonObject().getAsJsonArray("obj").get(0).getAsJsonObject().get("out_trade_no").getAsString();
        PersonFaceActivity mine = Screens.launch(PersonFaceActivity.class);
        Screens.waitFor(() -> mine.findViewById(R.id.rlsbxr_layout_vip).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.rlsbxr_vip_xf_time_tv).performClick();
        PersonFacePayListActivity list = (PersonFacePayListActivity) Screens.follow(mine);
        RecyclerView pays = list.findViewById(R.id.person_pay_list_recyclerview);
        // One payment was made, so the list must hold exactly one row, priced 99.00元.
        Screens.waitFor(() -> pays.getAdapter().getItemCount() == 1);
        assertEquals("99.00元", text(row(pays, 0), R.id.person_pay_list_price));
        row(pays, 0).findViewById(R.id.person_pay_list_layout).performClick();
        PersonFacePayDetailActivity detail = (PersonFacePayDetailActivity) Screens.follow(list);
        assertEquals(order, text(detail.findViewById(android.R.id.content), R.id.person_pay_detail_orderid));
        assertEquals("钱包", text(detail.findViewById(android.R.id.content), R.id.person_pay_detail_paytype));
    }

    @Test
    public void ageChangeBuysUsesAndCountsThem() throws Exception {
        // 20 in the wallet buys the 9.9 pack, leaving 20 − 9.9 = 10.1.
        String me = signIn(20);
        MainActivity main = Screens.launch(MainActivity.class);
        Edu edu = openAgeChange(main);
        View page = edu.getView();
        // The counter must read "0" and the buy button must show the 9.9 price before buying.
        Screens.waitFor(() -> "0".equals(text(page, R.id.rlbh_count)) && text(page, R.id.edu_cz_buy_btn).contains("9.9"));
        page.findViewById(R.id.edu_cz_buy_btn).performClick();
        PayActivity pay = (PayActivity) Screens.follow(main);
        pay.findViewById(R.id.rl_wallet_pay).performClick();
        pay.findViewById(R.id.button_pay).performClick();
        // One pack adds 1000 uses to the counter.
        Screens.waitFor(() -> "1000".equals(text(page, R.id.rlbh_count)));
        assertEquals(10.1, store.balance(me), 0.001);

        page.findViewById(R.id.edu_cz_submit_btn).performClick();
        pick(main, png(0xddaa88));
        Screens.waitFor(() -> field(edu, "UF") != null);
        SeekBar age = page.findViewById(R.id.edu_cz_jdt_seekbar);
        // The age change runs when tracking stops, so the listener is called directly after
        // setting the progress to 70.
        age.setProgress(70);
        shadowOf(age).getOnSeekBarChangeListener().onStopTrackingTouch(age);
        // One use moves the counters from 1000 left and 0 used to 999 left and 1 used.
        Screens.waitFor(() -> "999".equals(text(page, R.id.rlbh_count)) && "1".equals(text(page, R.id.rlbh_used_count)));
        // afterPic, read by reflection, holds the stored path of the result; ImageIO must be able
        // to decode its bytes.
        byte[] aged = store.readFile((String) field(edu, "afterPic"));
        assertNotNull(ImageIO.read(new java.io.ByteArrayInputStream(aged)));
    }

    @Test
    public void buyHistoryOpensThePurchaseDetail() {
        String me = signIn(10);
        // Buys one pack directly on the backend, so the history holds a single purchase.
        post("payChangeAge", "u_id", me, "paytype", "3");
        MainActivity main = Screens.launch(MainActivity.class);
        openAgeChange(main).getView().findViewById(R.id.edu_cz_buy_history_btn).performClick();
        RlsbBuyHistoryActivity history = (RlsbBuyHistoryActivity) Screens.follow(main);
        RecyclerView list = history.findViewById(R.id.rlsb_buy_history_recyclerview);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.item_buy_history_layout).performClick();
        RlsbBuyDetailActivity detail = (RlsbBuyDetailActivity) Screens.follow(history);
        View shown = detail.findViewById(android.R.id.content);
        assertEquals("9.90", text(shown, R.id.rlsb_buy_detail_price));
        assertEquals("人脸年龄变化（1000次）", text(shown, R.id.rlsb_buy_detail_info));
        assertEquals("钱包", text(shown, R.id.rlsb_buy_detail_paytype));
    }

    @Test
    public void paidUsesAreRefusedWithoutMoneyOrOrderAndMessagesNeedBothFields() throws Exception {
        // A balance of 1 is below the compare price of 2, so the wallet payment must be refused
        // and the balance must stay at 1.0.
        String me = signIn(1);
        RlsbRldbActivity compare = Screens.launch(RlsbRldbActivity.class);
        compare.findViewById(R.id.rldb_pic_btn_1).performClick();
        pick(compare, png(0x112233));
        Screens.waitFor(() -> field(compare, "UF1") != null);
        Screens.passTime(700);
        compare.findViewById(R.id.rldb_pic_btn_2).performClick();
        pick(compare, png(0x445566));
        Screens.waitFor(() -> field(compare, "UF2") != null);
        // GCM is a compare-screen field read by reflection; the test waits for it to be set before
        // starting.
        Screens.waitFor(() -> field(compare, "GCM") != null);
        compare.findViewById(R.id.rldb_start_btn).performClick();
        PayActivity pay = (PayActivity) Screens.follow(compare);
        pay.findViewById(R.id.rl_wallet_pay).performClick();
        pay.findViewById(R.id.button_pay).performClick();
        Screens.toast("账户余额不足，请先充值");
        assertEquals(1.0, store.balance(me), 0.001);

        // Stores an order id the backend has never issued under "face" in the app's preferences,
        // so the next start must be answered as unpaid.
        SharedPreferencesUtils.put("face", "no-such-order");
        compare.findViewById(R.id.rldb_start_btn).performClick();
        Screens.toast("订单未支付");
        assertEquals("再次比对免费", ((TextView) compare.findViewById(R.id.rldb_start_btn)).getText().toString());

        // Adding a face without the service is refused, and the answer body must contain the
        // refusal text.
        assertTrue(post("addRLFace", "u_id", me, "rlface_id", "", "rlface_path", upload(me, png(0x778899))).contains("请先开通人脸识别寻人"));
        PersonMessageActivity message = Screens.launch(PersonMessageActivity.class);
        // Three saves check the message rules in order: empty message, then empty phone, then
        // "12345", which is refused as a malformed phone.
        message.findViewById(R.id.person_message_save).performClick();
        Screens.toast("请输入留言");
        ((EditText) message.findViewById(R.id.person_message_info)).setText("留言");
        message.findViewById(R.id.person_message_save).performClick();
        Screens.toast("请输入联系电话");
        ((EditText) message.findViewById(R.id.person_message_phone)).setText("12345");
        message.findViewById(R.id.person_message_save).performClick();
        Screens.toast("请输入正确的联系电话");
    }

    @Test
    public void ageChangeNeedsAPhotoAndUsesLeft() {
        // No balance and no purchased uses.
        signIn(0);
        MainActivity main = Screens.launch(MainActivity.class);
        Edu edu = openAgeChange(main);
        SeekBar age = edu.getView().findViewById(R.id.edu_cz_jdt_seekbar);
        // Stopping the seek bar before any photo must give the photo-needed toast. After a photo
        // it must give the no-uses toast, and the used counter stays "0".
        shadowOf(age).getOnSeekBarChangeListener().onStopTrackingTouch(age);
        Screens.toast("请先上传照片！");
        edu.getView().findViewById(R.id.edu_cz_submit_btn).performClick();
        pick(main, png(0x123456));
        Screens.waitFor(() -> field(edu, "UF") != null);
        shadowOf(age).getOnSeekBarChangeListener().onStopTrackingTouch(age);
        Screens.toast("剩余次数不足，请先购买");
        assertEquals("0", text(edu.getView(), R.id.rlbh_used_count));
    }

    // ---- helpers

    private String signIn(double balance) {
        // Phone is "1372" plus the counter padded to seven digits, so the first call in a run
        // gives 13720000001; the password hash comes from Store.md5 of "123456".
        String phone = String.format("1372%07d", ++users);
        Store.User u = store.addUser(phone, Store.md5("123456"));
        // A zero or negative balance adds no wallet record, so the user starts at 0.
        if (balance > 0) {
            store.add(u.id, balance, "recharge", "test");
        }
        // Storing id and phone in the app preferences makes the new user the signed-in one for
        // screens launched afterwards.
        SharedPreferencesUtils.put("id", u.id);
        SharedPreferencesUtils.put("phone", phone);
        return u.id;
    }

    /** The diary tab's 养育 page switched to age change. */
    private static Edu openAgeChange(MainActivity main) {
        main.findViewById(R.id.rl_diary).performClick();
        Screens.waitFor(() -> main.findViewById(R.id.rl_diary_edu) != null);
        main.findViewById(R.id.rl_diary_edu).performClick();
        // Waits for the static Edu.edu to have a view and be attached to this MainActivity; the
        // getActivity check rejects an instance belonging to another activity.
        Screens.waitFor(() -> Edu.edu != null && Edu.edu.getView() != null && Edu.edu.getActivity() == main);
        Edu edu = Edu.edu;
        edu.getView().findViewById(R.id.edu_title_cz).performClick();
        // The count text filling in marks the age-change data as loaded.
        Screens.waitFor(() -> text(edu.getView(), R.id.rlbh_count).length() > 0);
        return edu;
    }

    /** Answers the gallery the screen opened with a PNG written to the app's cache, as PictureSelector would. */
    private static void pick(Activity screen, byte[] image) {
        // System.nanoTime gives each pick its own file name in the screen's cache directory.
        File chosen = new File(screen.getCacheDir(), "face" + System.nanoTime() + ".png");
        try {
            Files.write(chosen.toPath(), image);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        LocalMedia media = LocalMedia.create();
        media.setPath(chosen.getPath());
        // Needs the screen to have just started an activity for a result. That pending request is
        // answered with RESULT_OK and a one-item PictureSelector result holding the file path.
        // With none pending, getNextStartedActivityForResult returns null and this throws.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /** A small PNG, a face stand-in of one colour with a dark band. */
    private static byte[] png(int rgb) {
        // A 12×12 RGB image: rows 9 to 11 (y > 8) are a dark band and the other nine rows take
        // rgb, so two calls with different rgb differ only above the band.
        BufferedImage img = new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 12; y++) {
            for (int x = 0; x < 12; x++) {
                img.setRGB(x, y, y > 8 ? 0x202020 : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // An IOException from ImageIO becomes an AssertionError, so the helper needs no throws
            // clause.
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** The score the backend stand-in gives two pictures, read back through doRLDiscern's own measure. */
    private static double similarity(byte[] a, byte[] b) throws Exception {
        // Looks up backend.FaceActions.similarity(byte[], byte[]) by name and invokes it with a
        // null receiver, so it must be static; the result is unboxed to double.
        java.lang.reflect.Method m = Class.forName("backend.FaceActions").getDeclaredMethod("similarity", byte[].class, byte[].class);
        m.setAccessible(true);
        return (double) m.invoke(null, a, b);
    }

    private static int faces(String uId) {
        // Counts the faces the backend lists for uId, as the size of the obj array in the
        // getRLFace answer.
        return com.google.gson.JsonParser.parseString(post("getRLFace", "u_id", uId)).getAsJsonObject().getAsJsonArray("obj").size();
    }

    private static Object field(Object screen, String name) {
        try {
            // getDeclaredField sees only fields declared on the object's own class, not inherited
            // ones; a missing name fails the test with AssertionError.
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view with id is not a TextView, and
        // NullPointerException if root has no such view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Setup straight at the backend stand-in: an upload's full path. */
    private static String upload(String uId, byte[] image) {
        // Sends the image bytes as an uploadFile request for uId and returns obj[0].fullpath from
        // the answer, the form addRLFace and the big-picture path extra use.
        return com.google.gson.JsonParser.parseString(Screens.send(new String[]{"actionname", "uploadFile", "u_id", uId, "path_type", "6"}, image))
                .getAsJsonObject().getAsJsonArray("obj").get(0).getAsJsonObject().get("fullpath").getAsString();
    }

}
