/*
 * Drives the gift screens end to end under Robolectric: making text, picture, audio and video
 * gifts, listing, editing and deleting them, giving them by phone or to a filtered market, and the
 * receiver's recycle and rebate. Each test creates users in the shared Store with user, signs one
 * in with login, and opens the gift tab through giftTab. It walks from screen to screen with
 * Screens.follow and waits on asynchronous answers with Screens.waitFor. Setup not under test
 * (gifts, gift orders, lost-person notices) goes straight to the backend's App_VirtualGifts.ashx
 * through post and send, and paid state is set with st.orders.markPaid. Assertions read views,
 * reflected screen fields, toasts, dialogs, and the orders, balances and files in the Store.
 */
package com.example.birdnest;

import static com.example.birdnest.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.example.birdnest.Activity.Gift.CheckImgActivity;
import com.example.birdnest.Activity.Gift.GiveGiftActivity;
import com.example.birdnest.Activity.Gift.GiveTextGiftActivity;
import com.example.birdnest.Activity.Gift.MarketGiveActivity;
import com.example.birdnest.Activity.Gift.MyRewardListActivity;
import com.example.birdnest.Activity.Gift.RebateActivity;
import com.example.birdnest.Activity.Gift.RecycleActivity;
import com.example.birdnest.Activity.Gift.RecycleSucceedActivity;
import com.example.birdnest.Activity.Gift.SelectGiveGiftActivity;
import com.example.birdnest.Activity.Gift.SelectVoiceActivity;
import com.example.birdnest.Activity.Gift.TextGifiActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import backend.Store;

/** Gifts: make, my gifts, give, sent and received lists, recycle, market and rebate. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

    /**
     * The backend Store, used to add users, mark orders paid and read orders, balances, records
     * and stored files.
     */
    private Store st;

    @Before
    public void setUp() {
        st = Screens.backend().store;
        // Set after Screens.freshInstall, so the flag is in place for every screen the test
        // launches.
        Screens.freshInstall();
        SPUtils.getInstance().put("readAgreement", true);
    }

    /** Lets every answer the test's screens asked for arrive within the test, none in the next. */
    @After
    public void tearDown() {
        Screens.settle();
    }

    @Test
    public void makesAGiftOfEachKind() throws Exception {
        Store.User me = login(user());
        // Grants the media read permissions plus audio recording and audio reading, which the
        // picker and audio steps below need.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_AUDIO");
        // Any MediaPlayer source reports a duration of 3000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Each file holds its own base name as text, so song.mp3 contains "song", which the
        // stored-file checks below compare against.
        File song = file("song.mp3"), picture = file("picture.jpg"), video = file("video.mp4");
        // Registers the provider under the "media" authority, so MediaStore queries from the app
        // reach it. Its audio row points at song, and inserted images go to cover.jpg beside it.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        media.audio = song;
        media.image = new File(song.getParent(), "cover.jpg");
        // An image insert answers the images collection Uri with "1" appended, and any stream
        // opened for writing on that Uri writes into media.image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), () -> {
                    try {
                        return new FileOutputStream(media.image);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
        // Gives the video path a 4×4 frame at time 1, so a first picture can be taken from the
        // video.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), Uri.parse(video.getPath()), 1,
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        MainActivity main = giftTab();

        // Text gift: the content is typed here, and submit enters the name and a price of 5 and
        // waits for the success toast.
        Activity text = make(main, R.id.iv_make_text_gift, R.id.ed_text_gifi_price);
        type(text, R.id.ed_text_gift, "早安，祝你一天顺利");
        submit(text, R.id.ed_text_gifi_name, "早安", R.id.ed_text_gifi_price, "5", R.id.button_make_text_gifi);

        Activity img = make(main, R.id.iv_make_img_gift, R.id.ed_img_gifi_price);
        Screens.passTime(1000);
        // While no picture is chosen, row 0 of the picture list is the add slot; tapping it opens
        // the gallery that pick answers.
        row(img.findViewById(R.id.xr_add_img), 0).findViewById(R.id.iv_add_pic).performClick();
        pick(img, picture);
        Screens.waitFor(() -> ((RecyclerView) img.findViewById(R.id.xr_add_img)).getAdapter().getItemCount() == 2);
        // the picture comes first and the add slot after it; the viewer gets the picture alone
        row(img.findViewById(R.id.xr_add_img), 0).findViewById(R.id.iv_add_pic).performClick();
        // The viewer is built from the pending intent, closed with its back button, and its result
        // handed back. The list must still hold the picture and the add slot.
        ShadowActivity.IntentForResult look = shadowOf(img).getNextStartedActivityForResult();
        assertEquals(1, look.intent.getStringArrayListExtra("list").size());
        Activity viewer = Robolectric.buildActivity(CheckImgActivity.class, look.intent).setup().get();
        viewer.findViewById(R.id.iv_check_img_back).performClick();
        shadowOf(img).receiveResult(look.intent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        assertEquals(2, ((RecyclerView) img.findViewById(R.id.xr_add_img)).getAdapter().getItemCount());
        submit(img, R.id.ed_img_gifi_name, "合影", R.id.ed_img_gifi_price, "8.8", R.id.button_make_img_gifi);

        // with only some photos allowed, the audio pick still opens
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        // Audio is chosen through a dialog and SelectVoiceActivity, which lists the one audio row
        // the provider returns.
        Activity audio = make(main, R.id.iv_make_audio_gift, R.id.ed_audio_gifi_price);
        audio.findViewById(R.id.iv_add_audio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_audio).performClick();
        ShadowActivity.IntentForResult voicePick = shadowOf(audio).getNextStartedActivityForResult();
        Activity voice = Robolectric.buildActivity(SelectVoiceActivity.class, voicePick.intent).setup().get();
        ListView songs = voice.findViewById(R.id.lv_selectvoice);
        assertEquals(1, songs.getAdapter().getCount());
        // Picking row 0 sets the voice screen's result, which is then passed back to the audio
        // make screen.
        songs.performItemClick(null, 0, 0);
        shadowOf(audio).receiveResult(voicePick.intent, Activity.RESULT_OK, shadowOf(voice).getResultIntent());
        submit(audio, R.id.ed_audio_gifi_name, "生日歌", R.id.ed_audio_gifi_price, "2", R.id.button_make_audio_gifi);
        // The permissions denied for the audio step are granted again for the video step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");

        Activity vid = make(main, R.id.iv_make_vedio_gift, R.id.ed_vedio_gifi_price);
        Screens.passTime(1000);
        vid.findViewById(R.id.iv_add_vedio).performClick();
        pick(vid, video);
        // firstpic, read by reflection, stops being the empty string once the video's first frame
        // has been taken.
        Screens.waitFor(() -> !"".equals(field(vid, "firstpic")));
        submit(vid, R.id.ed_vedio_gifi_name, "旅行", R.id.ed_vedio_gifi_price, "20", R.id.button_make_vedio_gifi);

        // The user's gifts come newest first: index 3 is the text gift made first and index 0 the
        // video made last. The type ids expected are 3 text, 1 picture, 6 audio and 2 video.
        JSONArray mine = post("indexGiftListByUser", "u_id", me.id, "keyword", "", "gift_typeid", "", "page", "1").getJSONArray("obj");
        assertEquals(4, mine.length());
        assertGift(mine.getJSONObject(3), "3", "早安", "5.00");
        assertEquals("早安，祝你一天顺利", mine.getJSONObject(3).getString("gift_txt"));
        assertGift(mine.getJSONObject(2), "1", "合影", "8.80");
        // Stored files are read back by path and must hold the base-name text that file wrote.
        assertEquals("picture", new String(st.readFile(mine.getJSONObject(2).getString("gift_filepath")), StandardCharsets.UTF_8));
        assertGift(mine.getJSONObject(1), "6", "生日歌", "2.00");
        assertEquals("song", new String(st.readFile(mine.getJSONObject(1).getString("gift_filepath")), StandardCharsets.UTF_8));
        assertGift(mine.getJSONObject(0), "2", "旅行", "20.00");
        assertEquals("video", new String(st.readFile(mine.getJSONObject(0).getString("gift_filepath")), StandardCharsets.UTF_8));
        assertNotNull(st.readFile(mine.getJSONObject(0).getString("gift_firstpic")));

        // each opens from my gifts in its own screen
        RecyclerView list = main.findViewById(R.id.xr_make_gift);
        ((XRecyclerView) list).refresh();
        // After refresh reloads the list, all four made gifts must be there.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Ordered like the list rows, video first, so row i opens the screen whose title view is
        // titles[i].
        int[] titles = {R.id.tv_video_gift_title, R.id.tv_audio_gift_title, R.id.tv_img_gift_title, R.id.tv_text_gift_title};
        for (int i = 0; i < 4; i++) {
            tap(row(list, i).findViewById(R.id.swipelayout_gift));
            Activity shown = Screens.follow(main);
            assertEquals(mine.getJSONObject(i).getString("gift_name"), text(shown, titles[i]));
            // Row 2 is the picture gift; tapping its first picture must open CheckImgActivity.
            if (i == 2) {
                row(shown.findViewById(R.id.xr_img_list), 0).findViewById(R.id.iv_add_pic).performClick();
                assertTrue(Screens.follow(shown) instanceof CheckImgActivity);
            }
            shown.finish();
        }
    }

    @Test
    public void myGiftsAreListedOpenedEditedAndDeleted() throws Exception {
        Store.User me = login(user());
        // Two text gifts are seeded; the list shows the later one, 晚安, at row 0, and the older one
        // at row 1.
        gift(me, "旧名", "3");
        gift(me, "晚安", "6");
        MainActivity main = giftTab();
        RecyclerView list = main.findViewById(R.id.xr_make_gift);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("晚安", text(row(list, 0), R.id.tv_gift_title));

        // tap sends the touch events the swipe layout listens for before the click, which opens
        // the older gift's detail.
        tap(row(list, 1).findViewById(R.id.swipelayout_gift));
        TextGifiActivity shown = (TextGifiActivity) Screens.follow(main);
        assertEquals("旧名", text(shown, R.id.tv_text_gift_title));
        shown.findViewById(R.id.tv_text_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_gift_name)).setText("新名");
        ((EditText) edit.findViewById(R.id.edit_gift_price)).setText("4.5");
        edit.findViewById(R.id.tv_edit_apply).performClick();
        // The detail shows the price as typed with 元, while the refreshed list formats it to two
        // decimals, 4.50元.
        Screens.waitFor(() -> "4.5元".equals(text(shown, R.id.tv_text_gift_price)));
        assertEquals("新名", text(shown, R.id.tv_text_gift_title));
        shown.finish();

        ((XRecyclerView) list).refresh();
        Screens.waitFor(() -> "新名".equals(text(row(list, 1), R.id.tv_gift_title)));
        assertEquals("4.50元", text(row(list, 1), R.id.tv_gift_price));
        // Deleting row 0 removes the newer gift, so only the renamed one remains on the backend.
        row(list, 0).findViewById(R.id.tv_del_gift).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_sure).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, myGifts(me).length());
        assertEquals("新名", myGifts(me).getJSONObject(0).getString("gift_name"));
    }

    @Test
    public void givingAGiftMakesAnOrderAndOpensPay() throws Exception {
        // me is signed in as the giver; friend only supplies a phone number to give to.
        Store.User me = login(user()), friend = user();
        gift(me, "花", "5");
        // A lost-person notice owned by me is made so it can be bound to the gift.
        String notice = notice(me, "寻找张三");
        MainActivity main = giftTab();
        main.findViewById(R.id.tv_give_gift).performClick();
        Activity select = Screens.follow(main);
        RecyclerView gifts = select.findViewById(R.id.xr_select_gift);
        Screens.waitFor(() -> gifts.getAdapter().getItemCount() == 1);
        row(gifts, 0).findViewById(R.id.rl_select_gift).performClick();
        Activity shown = Screens.follow(select);
        shown.findViewById(R.id.tv_text_give_gift).performClick();
        GiveGiftActivity give = (GiveGiftActivity) Screens.follow(shown);
        type(give, R.id.ed_give_my_name, "小王");
        type(give, R.id.ed_give_leave, "节日快乐");
        // The phone field is in row 0 of the phone list; it is focused before the text is set, as
        // when a user types into it.
        EditText phone = row(give.findViewById(R.id.xr_give_phone), 0).findViewById(R.id.ed_give_phone);
        phone.requestFocus();
        phone.setText(friend.phone);
        give.findViewById(R.id.rl_unbing_reward).performClick();
        // The reward list is built from the pending request, its one notice is tapped, and its
        // result is handed back. This must put the notice's title on the give screen.
        ShadowActivity.IntentForResult pickReward = shadowOf(give).getNextStartedActivityForResult();
        Activity rewards = Robolectric.buildActivity(MyRewardListActivity.class, pickReward.intent).setup().get();
        RecyclerView notices = rewards.findViewById(R.id.xr_my_reward);
        Screens.waitFor(() -> notices.getAdapter().getItemCount() == 1);
        row(notices, 0).findViewById(R.id.rl_my_reward_details).performClick();
        shadowOf(give).receiveResult(pickReward.intent, Activity.RESULT_OK, shadowOf(rewards).getResultIntent());
        assertEquals("寻找张三", text(give, R.id.tv_bing_people_title));
        give.findViewById(R.id.button_affirm_give).performClick();
        // opened waits until PayActivity has been started; follow then takes that start.
        opened(give, PayActivity.class);

        Activity pay = Screens.follow(give);
        assertTrue(pay instanceof PayActivity);
        // The order named by the pay screen's order_id extra must carry the gift kind, the giver,
        // price 5, the receiver's phone, the message and the bound notice id.
        backend.Orders.Order order = st.orders.get(pay.getIntent().getStringExtra("order_id"));
        assertEquals("gift", order.kind);
        assertEquals(me.id, order.uId);
        assertEquals(5.0, order.price, 0.001);
        assertEquals(friend.phone, order.data.get("to_userphone"));
        assertEquals("节日快乐", order.data.get("message"));
        assertEquals(notice, order.data.get("offer_reward_id"));
        assertEquals("5.00", pay.getIntent().getStringExtra("price"));
    }

    @Test
    public void paidGiftShowsInSentAndReceivedListsAndEachSideDeletesItsOwn() throws Exception {
        Store.User giver = user(), receiver = user();
        // An unpaid gift order is not listed among sent gifts; marking it paid makes it show.
        String order = send(giver, gift(giver, "贺卡", "2"), receiver.phone, "");
        assertEquals(0, list("sendGift", giver).length());
        st.orders.markPaid(order);

        login(giver);
        MainActivity main = giftTab();
        main.findViewById(R.id.rl_give_gift).performClick();
        RecyclerView sent = main.findViewById(R.id.xr_send_gift);
        Screens.waitFor(() -> sent.getAdapter().getItemCount() == 1);
        // The sent row labels the receiver by phone.
        assertEquals("受赠人：" + receiver.phone, text(row(sent, 0), R.id.tv_gift_phone));
        tap(row(sent, 0).findViewById(R.id.swipelayout_gift));
        GiveTextGiftActivity shown = (GiveTextGiftActivity) Screens.follow(main);
        assertEquals("送出的", text(shown, R.id.tv_text_isgive));
        // Deleting from the detail finishes the screen and removes the gift from the giver's sent
        // list.
        shown.findViewById(R.id.iv_give_text_gift_del).performClick();
        Screens.waitFor(shown::isFinishing);
        assertEquals(0, list("sendGift", giver).length());

        // A fresh install before signing in the receiver, with readAgreement set again as in
        // setUp.
        Screens.freshInstall();
        SPUtils.getInstance().put("readAgreement", true);
        login(receiver);
        MainActivity main2 = giftTab();
        main2.findViewById(R.id.rl_receive_gift).performClick();
        Screens.waitFor(() -> main2.findViewById(R.id.xr_receive_gift) != null);
        RecyclerView received = main2.findViewById(R.id.xr_receive_gift);
        Screens.waitFor(() -> received.getAdapter().getItemCount() == 1);
        // The received row shows the from_name the send helper posted, 送礼人, not the giver's phone.
        assertEquals("赠送人：送礼人", text(row(received, 0), R.id.tv_gift_phone));
        row(received, 0).findViewById(R.id.tv_del_gift).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_sure).performClick();
        Screens.waitFor(() -> received.getAdapter().getItemCount() == 0);
        assertEquals(0, list("receiveGift", receiver).length());
    }

    @Test
    public void recyclingAReceivedGiftPaysIntoTheBalance() throws Exception {
        // receiver is the one signed in; the 20 gift is marked paid so it appears as received.
        Store.User giver = user(), receiver = login(user());
        st.orders.markPaid(send(giver, gift(giver, "红包", "20"), receiver.phone, ""));
        GiveTextGiftActivity shown = openReceived();
        shown.findViewById(R.id.button_text_recycle).performClick();
        Activity recycle = Screens.follow(shown);
        assertTrue(recycle instanceof RecycleActivity);
        // A gift priced 20 is offered back at 18.00, and after recycling that is the whole wallet
        // balance.
        Screens.waitFor(() -> "18.00".equals(text(recycle, R.id.tv_recycle_price)));
        recycle.findViewById(R.id.button_recycle).performClick();
        Screens.waitFor(recycle::isFinishing);
        Activity done = Screens.follow(recycle);
        assertTrue(done instanceof RecycleSucceedActivity);
        done.findViewById(R.id.button_check_wallet).performClick();
        Activity wallet = Screens.follow(done);
        assertTrue(wallet instanceof MyWalletActivity);
        Screens.waitFor(() -> "18.00元".equals(text(wallet, R.id.tv_my_wallet_balance)));
        assertEquals(18.0, st.balance(receiver.id), 0.001);
        // The buyback record carries the gift's name as its note.
        assertEquals("红包", st.records(receiver.id, "buyback").get(0).note);

        // claimed: shown as such, and a second recycle is refused
        GiveTextGiftActivity again = openReceived();
        assertEquals("已领取", text(again, R.id.button_text_recycle));
        // A second buyback of the same purchase, found by its buy_id, answers code 201 and leaves
        // the balance at 18.0.
        JSONObject twice = post("userBuyBack", "u_id", receiver.id, "back_type", "1",
                "u_buyresultid", list("receiveGift", receiver).getJSONObject(0).getString("buy_id"));
        assertEquals(201, twice.getInt("code"));
        assertEquals(18.0, st.balance(receiver.id), 0.001);
    }

    @Test
    public void marketModeGivesTheChosenNumberOfPeopleAndOpensPay() throws Exception {
        // Three users are made, me, seeker and one with no interest set, so the unfiltered count
        // must differ from the one-person count after filtering.
        Store.User me = login(user()), seeker = user();
        user();
        post("addUserXQ", "u_id", seeker.id, "m_id", "2", "s_id", "201"); // 紧急求助 - 医疗救助, as set under 我的
        gift(me, "传单", "1.5");
        notice(me, "寻找李四");
        MainActivity main = giftTab();
        main.findViewById(R.id.tv_precision_marketing).performClick();
        Activity market = Screens.follow(main);
        Screens.waitFor(() -> !text(market, R.id.tv_market_number).equals("筛选后共计0人")); // the layout's own text until the answer
        assertNotEquals("筛选后共计1人", text(market, R.id.tv_market_number));
        RecyclerView interests = market.findViewById(R.id.xr_market_interest);
        // Row 1 of the interest list opens a chooser dialog. Its first subtype is chosen and
        // applied, after which the count must read one person.
        row(interests, 1).findViewById(R.id.tv_interest_name).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> ((RecyclerView) chooser.findViewById(R.id.xr_type_interest)).getAdapter().getItemCount() > 0);
        row(chooser.findViewById(R.id.xr_type_interest), 0).findViewById(R.id.tv_interest_name).performClick();
        chooser.findViewById(R.id.tv_affirm_interest).performClick();
        Screens.waitFor(() -> text(market, R.id.tv_market_number).equals("筛选后共计1人"));
        // Binding a notice works as in the give flow: the reward list's one notice is tapped and
        // its result handed back.
        market.findViewById(R.id.rl_market_bing).performClick();
        ShadowActivity.IntentForResult pickReward = shadowOf(market).getNextStartedActivityForResult();
        Activity rewards = Screens.launch(MyRewardListActivity.class, pickReward.intent);
        Screens.waitFor(() -> ((RecyclerView) rewards.findViewById(R.id.xr_my_reward)).getAdapter().getItemCount() == 1);
        row(rewards.findViewById(R.id.xr_my_reward), 0).findViewById(R.id.rl_my_reward_details).performClick();
        shadowOf(market).receiveResult(pickReward.intent, Activity.RESULT_OK, shadowOf(rewards).getResultIntent());
        market.findViewById(R.id.button_market_next).performClick();
        Activity select = Screens.follow(market);
        assertTrue(select instanceof SelectGiveGiftActivity);
        RecyclerView gifts = select.findViewById(R.id.xr_select_gift);
        Screens.waitFor(() -> gifts.getAdapter().getItemCount() == 1);
        row(gifts, 0).findViewById(R.id.rl_select_gift).performClick();
        Activity shown = Screens.follow(select);
        // In market mode the gift's give button reads 投放 and leads to MarketGiveActivity rather
        // than GiveGiftActivity.
        assertEquals("投放", text(shown, R.id.tv_text_give_gift));
        shown.findViewById(R.id.tv_text_give_gift).performClick();
        Activity give = Screens.follow(shown);
        assertTrue(give instanceof MarketGiveActivity);
        type(give, R.id.ed_market_number, "1");
        // Price is people times gift price: 1 × 1.5 = 1.50元.
        assertEquals("1.50元", text(give, R.id.tv_market_give_price));
        type(give, R.id.ed_market_give_my_name, "小店");
        give.findViewById(R.id.button_market_give_next).performClick();
        opened(give, PayActivity.class);

        Activity pay = Screens.follow(give);
        assertTrue(pay instanceof PayActivity);
        // The pay intent flags market mode with ismark, and the order goes to seeker, the one
        // matching person.
        assertTrue(pay.getIntent().getBooleanExtra("ismark", false));
        backend.Orders.Order order = st.orders.get(pay.getIntent().getStringExtra("order_id"));
        assertEquals(1.5, order.price, 0.001);
        assertEquals(seeker.phone, order.data.get("to_userphone"));

        // paid: the receiver's flyer shows the bound notice
        st.orders.markPaid(order.id);
        login(seeker);
        GiveTextGiftActivity flyer = openReceived();
        assertEquals(View.VISIBLE, flyer.findViewById(R.id.rl_receive_people).getVisibility());
        assertEquals("寻找李四", text(flyer, R.id.tv_receive_people_title));
        // notice posted 城南 as the place, so the content text must end with it.
        assertTrue(text(flyer, R.id.tv_receive_people_content).endsWith("城南"));
    }

    @Test
    public void rebateGivesAGiftBackToTheGiverAndOpensPay() throws Exception {
        // The receiver signs in and owns the 4-yuan gift given back, so the order's payer is the
        // receiver and its phone is the giver's.
        Store.User giver = user(), receiver = login(user());
        st.orders.markPaid(send(giver, gift(giver, "茶", "3"), receiver.phone, ""));
        gift(receiver, "回礼", "4");
        GiveTextGiftActivity shown = openReceived();
        shown.findViewById(R.id.button_text_rebate).performClick();
        Activity select = Screens.follow(shown);
        RecyclerView gifts = select.findViewById(R.id.xr_select_gift);
        Screens.waitFor(() -> gifts.getAdapter().getItemCount() == 1);
        row(gifts, 0).findViewById(R.id.rl_select_gift).performClick();
        Activity mine = Screens.follow(select);
        mine.findViewById(R.id.tv_text_give_gift).performClick();
        Activity rebate = Screens.follow(mine);
        assertTrue(rebate instanceof RebateActivity);
        // The rebate screen fills in the giver's phone from the received gift without any typing.
        assertEquals(giver.phone, text(rebate, R.id.tv_rebate_phone_number));
        type(rebate, R.id.ed_rebate_my_name, "小李");
        rebate.findViewById(R.id.button_affirm_rebate).performClick();
        opened(rebate, PayActivity.class);

        Activity pay = Screens.follow(rebate);
        assertTrue(pay instanceof PayActivity);
        backend.Orders.Order order = st.orders.get(pay.getIntent().getStringExtra("order_id"));
        assertEquals(receiver.id, order.uId);
        assertEquals(giver.phone, order.data.get("to_userphone"));
        assertEquals(4.0, order.price, 0.001);
    }

    @Test
    public void emptyNameAndPriceOutOfRangeAreRefused() throws Exception {
        Store.User me = login(user());
        MainActivity main = giftTab();
        Activity text = make(main, R.id.iv_make_text_gift, R.id.ed_text_gifi_price);
        type(text, R.id.ed_text_gift, "内容");
        type(text, R.id.ed_text_gifi_price, "5");
        text.findViewById(R.id.button_make_text_gifi).performClick();
        // With no name, the make screen refuses with a toast before any price check.
        assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
        type(text, R.id.ed_text_gifi_name, "名字");
        // Out-of-range prices show a tip dialog: 20000 is over 10000, and 0.001 below is under
        // 0.01.
        type(text, R.id.ed_text_gifi_price, "20000");
        text.findViewById(R.id.button_make_text_gifi).performClick();
        assertEquals("金额不能大于10000", text(ShadowDialog.getLatestDialog(), R.id.tv_tip_content));
        type(text, R.id.ed_text_gifi_price, "0.001");
        text.findViewById(R.id.button_make_text_gifi).performClick();
        assertEquals("金额不能小于0.01", text(ShadowDialog.getLatestDialog(), R.id.tv_tip_content));
        // Half a second later the screen is still open and nothing was saved.
        Screens.passTime(500);
        assertFalse(text.isFinishing());
        assertEquals(0, myGifts(me).length());

        // editing keeps to the same rules: the server refuses and the screen keeps the old values
        gift(me, "礼物", "3");
        RecyclerView list = main.findViewById(R.id.xr_make_gift);
        ((XRecyclerView) list).refresh();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        tap(row(list, 0).findViewById(R.id.swipelayout_gift));
        Activity shown = Screens.follow(main);
        shown.findViewById(R.id.tv_text_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_gift_price)).setText("99999");
        edit.findViewById(R.id.tv_edit_apply).performClick();
        // An edit to 99999 is refused with the same 10000 message, shown as a toast.
        Screens.waitFor(() -> ShadowToast.showedToast("金额不能大于10000"));
        shown.findViewById(R.id.tv_text_edit).performClick();
        Dialog edit2 = ShadowDialog.getLatestDialog();
        ((EditText) edit2.findViewById(R.id.edit_gift_name)).setText("");
        // The toast count is taken before applying an empty name, so the assertion below proves a
        // new toast appeared rather than reading an earlier one.
        int toasts = ShadowToast.shownToastCount();
        edit2.findViewById(R.id.tv_edit_apply).performClick();
        Screens.settle(); // the refusal came (the make screen showed the same text before)
        assertTrue(ShadowToast.shownToastCount() > toasts);
        assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
        // Both refused edits leave the detail price and the stored gift_money at 3.00.
        assertEquals("3.00元", text(shown, R.id.tv_text_gift_price));
        assertEquals("3.00", myGifts(me).getJSONObject(0).getString("gift_money"));
    }

    // ---- helpers

    /** The host's media store: one audio file for MusicLoader, and the file path of an inserted image. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * audio backs the single audio row; image is the file that writes on the inserted image
         * Uri go into. Both must be set before the first query.
         */
        File audio, image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A path containing "audio" gets five audio columns and one row: id 1, title "song",
            // 3000 ms, and the audio file's size and path. Any other Uri gets a single _data
            // column holding the image path.
            MatrixCursor c = new MatrixCursor(uri.getPath().contains("audio")
                    ? new String[]{"_id", "title", "duration", "_size", "_data"} : new String[]{"_data"});
            c.addRow(uri.getPath().contains("audio") ? new Object[]{1L, "song", 3000L, audio.length(), audio.getPath()}
                    : new Object[]{image.getPath()});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert answers the given Uri with "1" appended, which for the images
            // collection is the Uri the output stream was registered for.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates report one row changed; deletes report none.
            return 1;
        }
    }

    private Store.User user() {
        // Phone is "1575" plus the Store's user count plus one, padded to seven digits, so with 3
        // users stored the new one gets 15750000004.
        return st.addUser(String.format("1575%07d", st.users.size() + 1), Store.md5("123456"));
    }

    private static Store.User login(Store.User u) {
        // Only the id goes into preferences; returning u lets creation and sign-in chain in one
        // expression.
        SharedPreferencesUtils.put("id", u.id);
        return u;
    }

    private static MainActivity giftTab() {
        // Waits for the my-gifts list, xr_make_gift, to exist after tapping the gift tab.
        MainActivity main = Screens.launch(MainActivity.class);
        main.findViewById(R.id.rl_gift).performClick();
        Screens.waitFor(() -> main.findViewById(R.id.xr_make_gift) != null);
        return main;
    }

    /** Opens a make screen from the gift tab's make dialog and waits for the price range. */
    private static Activity make(MainActivity main, int choice, int price) {
        main.findViewById(R.id.tv_make_gift).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Activity make = Screens.follow(main);
        // The price hint naming 10000 marks the price range as arrived; String.valueOf turns a
        // null hint into "null" instead of throwing.
        Screens.waitFor(() -> String.valueOf(((EditText) make.findViewById(price)).getHint()).contains("10000"));
        return make;
    }

    private static void submit(Activity make, int name, String nameText, int price, String priceText, int button) {
        type(make, name, nameText);
        type(make, price, priceText);
        // The toast count is taken before saving, so the checks below see a toast from this save
        // and not an earlier one.
        int shown = ShadowToast.shownToastCount();
        make.findViewById(button).performClick();
        Screens.waitFor(make::isFinishing);
        Screens.settle(); // the answers the save set off came, so the toast it showed last is the latest
        assertTrue(ShadowToast.shownToastCount() > shown);
        assertEquals("制作成功", ShadowToast.getTextOfLatestToast());
    }

    /** Answers the gallery the screen opened with the chosen file, as PictureSelector would. */
    private static void pick(Activity screen, File chosen) {
        // Needs a pending start-for-result; the chosen file's path is returned to it as a one-item
        // PictureSelector result with RESULT_OK.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        LocalMedia media = LocalMedia.create();
        media.setPath(chosen.getPath());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    private static File file(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Content is the name before the first dot in UTF-8, so "video.mp4" holds "video"; a name
        // without a dot throws StringIndexOutOfBoundsException.
        Files.write(f.toPath(), name.substring(0, name.indexOf('.')).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Opens the newest received gift from the gift tab's received page. */
    private static GiveTextGiftActivity openReceived() {
        // Opens a new MainActivity on each call; row 0 of the received list is the newest gift.
        MainActivity main = giftTab();
        main.findViewById(R.id.rl_receive_gift).performClick();
        Screens.waitFor(() -> main.findViewById(R.id.xr_receive_gift) != null);
        RecyclerView received = main.findViewById(R.id.xr_receive_gift);
        Screens.waitFor(() -> received.getAdapter().getItemCount() > 0);
        tap(row(received, 0).findViewById(R.id.swipelayout_gift));
        return (GiveTextGiftActivity) Screens.follow(main);
    }

    /** Waits until from has started a screen of that type. */
    private static void opened(Activity from, Class<?> type) {
        // peekNextStartedActivity leaves the intent in place, so Screens.follow can take it
        // afterwards.
        Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && type.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
    }

    /** The view of a list's row, laid out as the screen would show it. */
    /** A finger tap: down and up at the same place, then the click. */
    private static void tap(View view) {
        // The view must already have a touch listener, or this throws. The events are a down and
        // an up at (10, 10), 50 ms apart, followed by performClick.
        View.OnTouchListener touch = shadowOf(view).getOnTouchListener();
        touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touch.onTouch(view, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        view.performClick();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared on the object's own class; a missing name
            // fails the test with AssertionError.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertGift(JSONObject gift, String type, String name, String price) throws Exception {
        // Type, name and price are compared as the strings the backend returns, the price with two
        // decimals.
        assertEquals(type, gift.getString("gift_typeid"));
        assertEquals(name, gift.getString("gift_name"));
        assertEquals(price, gift.getString("gift_money"));
    }

    // ---- setup through the backend stand-in (not the job under test)

    private static String gift(Store.User u, String name, String price) throws Exception {
        // Makes a gift with gift_type 3, the id the text gift carries in the list checks, no
        // files, and content of the name followed by 的内容. Returns obj[0].gift_id.
        return post("giftAdd2", "u_id", u.id, "gift_type", "3", "gift_name", name, "gift_price", price,
                "gift_filetxt", name + "的内容", "gift_des", "", "gift_path", "", "gift_path_firstpic", "")
                .getJSONArray("obj").getJSONObject(0).getString("gift_id");
    }

    /** Gives a gift of u's to phone; answers the order id. */
    private static String send(Store.User u, String giftId, String phone, String count) throws Exception {
        // from_name is fixed to 送礼人, which the receiver's list shows; the message is 你好 and no
        // notice is bound. Returns obj[0].orderid.
        return post("giftSend", "from_uerid", u.id, "gift_id", giftId, "to_userphone", phone, "message", "你好",
                "send_sms", "0", "gift_price", "", "from_name", "送礼人", "offer_reward_id", "", "gift_count", count)
                .getJSONArray("obj").getJSONObject(0).getString("orderid");
    }

    /** A lost-person notice of u's without a reward (the lost area's loseAdd); answers its id. */
    private static String notice(Store.User u, String name) throws Exception {
        StringBuilder body = new StringBuilder();
        String[] kv = {"actionname", "loseAdd", "u_id", u.id, "offer_reward_name", name, "lose_date", "2020-01-01",
                "lose_place", "城南", "lose_desc", "穿蓝衣", "lose_age", "1990-01-01", "lose_sex", "1", "offer_phone", u.phone};
        for (int i = 0; i < kv.length; i += 2) {
            // Each key and value becomes one multipart part under boundary b; a file part file1
            // named a.jpg holding "photo" and the closing --b-- follow the loop.
            body.append("--b\r\nContent-Disposition: form-data; name=\"").append(kv[i]).append("\"\r\n\r\n").append(kv[i + 1]).append("\r\n");
        }
        body.append("--b\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"a.jpg\"\r\n\r\nphoto\r\n--b--\r\n");
        return new JSONObject(send(body.toString(), "multipart/form-data; boundary=b"))
                .getJSONArray("obj").getJSONObject(0).getString("offer_reward_id");
    }

    private static JSONArray myGifts(Store.User u) throws Exception {
        return post("indexGiftListByUser", "u_id", u.id, "keyword", "", "gift_typeid", "", "page", "1").getJSONArray("obj");
    }

    private static JSONArray list(String action, Store.User u) throws Exception {
        return post(action, "u_id", u.id, "page", "1").getJSONArray("obj");
    }

    private static JSONObject post(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("actionname=").append(action);
        // Values are URL-encoded as UTF-8 while keys go in as given; a trailing key without a
        // value is dropped because the loop needs i + 1 inside kv.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return new JSONObject(send(body.toString(), "application/x-www-form-urlencoded"));
    }

    private static String send(String body, String type) throws IOException {
        // Every request goes to App_VirtualGifts.ashx under the backend's url. The body is written
        // as UTF-8 and the answer read whole as UTF-8, and getInputStream throws IOException on an
        // error status.
        HttpURLConnection c = (HttpURLConnection) new URL(Screens.backend().url() + "/App_VirtualGifts.ashx").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
