/*
 * Shows one audio gift, sent or received according to the "isgive" intent extra, using the
 * IndexGiftListByUser.ObjBean passed under "data". The audio loads asynchronously into a
 * MediaPlayer behind a progress dialog, and a Timer task copies the playback position into the
 * seek bar once per second. The flags isplay, isfirst and isChanging are shared by the play
 * button, the seek listener, the seek-complete and completion callbacks and that task. Deleting
 * posts to the gift endpoint with an action that depends on the direction. Received gifts may
 * offer recycle and rebate screens, and the reward panel opens PeopleDetailsActivity with a
 * LoseUserModle.ObjBean built from the gift's fields.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.give_audio_gift_activity)
public class GiveAudioGiftActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_give_audio_gift_back)
    private ImageView iv_give_audio_gift_back;
    @ViewInject(R.id.iv_give_audio_gift_del)
    private ImageView iv_give_audio_gift_del;
    @ViewInject(R.id.iv_play_give_audio)
    private ImageView iv_play_give_audio;
    @ViewInject(R.id.ll_audio_out_time)
    private LinearLayout ll_audio_out_time;
    @ViewInject(R.id.button_audio_recycle)
    private Button button_audio_recycle;
    @ViewInject(R.id.button_audio_rebate)
    private Button button_audio_rebate;
    @ViewInject(R.id.tv_audio_donee_name)
    private TextView tv_audio_donee_name;
    @ViewInject(R.id.give_audio_seekbar)
    private SeekBar give_audio_seekbar;
    @ViewInject(R.id.tv_give_audio_play_time)
    private TextView tv_give_audio_play_time;
    @ViewInject(R.id.tv_give_audio_time_long)
    private TextView tv_give_audio_time_long;
    @ViewInject(R.id.tv_give_audio_play_alltime)
    private TextView tv_give_audio_play_alltime;
    @ViewInject(R.id.tv_give_audio_title)
    private TextView tv_give_audio_title;
    @ViewInject(R.id.tv_audio_donee_price)
    private TextView tv_audio_donee_price;
    @ViewInject(R.id.tv_give_audio_leave)
    private TextView tv_give_audio_leave;
    @ViewInject(R.id.scrollView_isgive_audio)
    private ScrollView scrollView_isgive_audio;
    @ViewInject(R.id.tv_audio_isgive)
    private TextView tv_audio_isgive;
    @ViewInject(R.id.ll_isgive_audio)
    private LinearLayout ll_isgive_audio;
    @ViewInject(R.id.tv_audio_donee_time)
    private TextView tv_audio_donee_time;
    @ViewInject(R.id.rl_receive_people)
    private RelativeLayout rl_receive_people;
    @ViewInject(R.id.iv_receive_people_head)
    private ImageView iv_receive_people_head;
    @ViewInject(R.id.tv_receive_people_title)
    private TextView tv_receive_people_title;
    @ViewInject(R.id.tv_receive_rewards)
    private TextView tv_receive_rewards;
    @ViewInject(R.id.iv_receive_is_top)
    private ImageView iv_receive_is_top;
    @ViewInject(R.id.tv_receive_rewards_state)
    private TextView tv_receive_rewards_state;
    @ViewInject(R.id.tv_receive_people_content)
    private TextView tv_receive_people_content;
    @ViewInject(R.id.ll_receive_money_reward)
    private LinearLayout ll_receive_money_reward;
    @ViewInject(R.id.ll_receive_is_state)
    private LinearLayout ll_receive_is_state;


    /**
     * True while the player is running; the play button uses it to choose between start and pause.
     */
    private boolean isplay = false;
    /**
     * True until the current TimerTask has been scheduled; the completion listener sets it again
     * so the next play schedules the fresh task.
     */
    private boolean isfirst = true;
    private MediaPlayer player = null;
    private Timer timer;
    private TimerTask task;
    /**
     * Set when a drag starts and cleared only in onSeekComplete, so timer ticks cannot move the
     * bar mid-seek.
     */
    private boolean isChanging = false;
    private IndexGiftListByUser.ObjBean bean;
    private Bundle bundle;

    private AlertDialog dialog;
   
    
    private Gson mGson;
    private boolean isgive = false;  //判断是否是送出去的
    
    /**
     * Loading dialog, dismissed either when preparation finishes or when setting the data source
     * throws.
     */
    ProgressDialog dia=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is touched; until then every injected view is null.
        x.view().inject(this);
        // Static reference to the running instance, also used as the Context for dialogs, intents
        // and the player; onDestroy clears it only if it still points here.
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // A missing extra defaults to false, so the screen is then treated as a received gift.
        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
        player = new MediaPlayer();
        give_audio_seekbar.setOnSeekBarChangeListener(new MySeekbar());
        timer = new Timer();
        bundle = mActivity.getIntent().getExtras();
        // The extras must contain a serialized bean under "data"; with no extras getExtras returns
        // null and this line throws.
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");

         dia=new ProgressDialog(mActivity);
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();



        initview();
    }

    private void initview() {
        // The reward panel appears only when the gift carries a non-empty lose date.
        if(StringUtils.isEmpty(bean.getLose_date())) {
            rl_receive_people.setVisibility(View.GONE);
        }else {
            rl_receive_people.setVisibility(View.VISIBLE);
        }

        iv_give_audio_gift_back.setOnClickListener(this);
        iv_give_audio_gift_del.setOnClickListener(this);
        iv_play_give_audio.setOnClickListener(this);
        ll_audio_out_time.setOnClickListener(this);
        button_audio_rebate.setOnClickListener(this);
        button_audio_recycle.setOnClickListener(this);
        rl_receive_people.setOnClickListener(this);
        if (isgive){
            tv_audio_isgive.setText("送出的");
            ll_isgive_audio.setVisibility(View.GONE);
            tv_audio_donee_name.setText("受赠人："+bean.getGift_to());
            tv_audio_donee_time.setText(bean.getGift_addtime());
            tv_give_audio_leave.setText(bean.getGift_liuyan());

        }else {
            tv_audio_isgive.setText("收到的");
            // Received gifts show the action row, so the scroll view gets an 80dp bottom margin to
            // keep its content above it.
            scrollView_isgive_audio.setBottom(AppUtil.dp2px(80));


            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView_isgive_audio.getLayoutParams();
            layoutParams.setMargins(0,0,0,AppUtil.dp2px(80));
            scrollView_isgive_audio.setLayoutParams(layoutParams);

            ll_isgive_audio.setVisibility(View.VISIBLE);
            tv_audio_donee_time.setText(bean.getGift_addtime());
            tv_give_audio_leave.setText(bean.getGift_liuyan());

            //放礼物人的名字
            tv_audio_donee_name.setText("赠送人："+bean.getGift_from());
            // Buyback "1" greys out and disables the recycle button, and "8" hides both buttons
            // and shows the expired row instead. Any other value leaves both buttons active. A
            // null buyback would throw here.
            if (bean.getGift_buyback().equals("1")){
                button_audio_recycle.setClickable(false);
                button_audio_recycle.setBackgroundResource(R.drawable.tv_gary_bg);
                button_audio_recycle.setText("已领取");
            }else if (bean.getGift_buyback().equals("8")){
                button_audio_recycle.setVisibility(View.GONE);
                button_audio_rebate.setVisibility(View.GONE);
                ll_audio_out_time.setVisibility(View.VISIBLE);
            }
        }

        //悬赏人
        if (!StringUtils.isEmpty(bean.getLose_filepath())) {
            Picasso.get().load(bean.getLose_filepath()).fit().into(iv_receive_people_head);
        }

        tv_receive_people_title.setText(bean.getOffer_reward_name());

        // Joins sex, age computed from the stored birthday, and place, for example "男 | 30岁 |
        // place".
        tv_receive_people_content.setText(bean.getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age()) + "岁 | " + bean.getLose_place());


        // Only the exact string "0" counts as no reward, so a value such as "0.00" is still shown
        // as an amount.
        if(bean.getOffer_reward_price().equals("0")){
            tv_receive_rewards.setText("暂无赏金");
        }else {
            tv_receive_rewards.setText("悬赏金额" + bean.getOffer_reward_price() + "元");
        }
        // The top marker is hidden only for "0"; any other value, including an empty string, shows
        // it.
        if (bean.getOntop().equals("0")) {
            iv_receive_is_top.setVisibility(View.GONE);
        }else{
            iv_receive_is_top.setVisibility(View.VISIBLE);
        }

        tv_receive_rewards_state.setText(bean.getOffer_reward_status());

        //礼物名字
        tv_give_audio_title.setText(bean.getGift_name());
        tv_audio_donee_price.setText(bean.getGift_money() + "元");



        // Calling pause and reset on the freshly created player returns it to the idle state that
        // setDataSource requires.
        player.pause();
        player.reset();
        try {
            Uri uri = Uri.parse(bean.getGift_filepath());

            player.setDataSource(mActivity,uri);
            // Preparation runs in the background, and the prepared listener registered below
            // finishes the loading step.
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            dia.dismiss();
            AppUtil.myToast("加载失败");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            dia.dismiss();
            AppUtil.myToast("加载失败");
        } catch (IOException e) {
            e.printStackTrace();
            dia.dismiss();
            AppUtil.myToast("加载失败");
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                dia.dismiss();
                // The duration is in milliseconds and is shown in whole seconds, so 95500 ms
                // becomes 95 s before formatting.
                tv_give_audio_play_alltime.setText(AppUtil.secondsToFormat(player.getDuration() / 1000));
                tv_give_audio_time_long.setText("时长"+ AppUtil.secondsToFormat(player.getDuration() / 1000));
                tv_give_audio_play_time.setText("00:00");
                // The bar's maximum is in milliseconds, matching the getCurrentPosition values the
                // timer task and seekTo use.
                give_audio_seekbar.setMax(player.getDuration());
            }
        });
        // Only creates the task. It is scheduled on the first play, so the bar does not move
        // before playback starts.
        settime();

        // A cancelled TimerTask cannot be scheduled again, so the old task is cancelled and purged
        // from the timer queue. settime then builds a new one, and the reset isfirst lets the next
        // play schedule it.
        player.setOnCompletionListener(mediaPlayer -> {
            task.cancel();
            timer.purge();
            iv_play_give_audio.setBackgroundResource(R.mipmap.audio_start_icon);
            isplay = false;
            isfirst = true;
            give_audio_seekbar.setProgress(0);
            settime();
        });

        // The seek bar's stop-tracking handler calls seekTo, and this callback finishes that drag.
        // It always starts playback, even if the audio was paused before the drag, and then clears
        // isChanging so ticks update the bar again.
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                LOG.E("进来了进度条改变了");
                player.start();
                iv_play_give_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                isplay = true;
                if (isfirst){
                    // First tick after 100 ms, then one every 1000 ms.
                    timer.schedule(task,100,1000);
                    isfirst = false;
                }
                isChanging = false;
            }
        });



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_give_audio_gift_back:
                finish();
                break;
            case R.id.iv_give_audio_gift_del:
                // The same delete button calls a different server action depending on whether the
                // gift was sent or received.
                if (isgive) {
                    sendGiftDelete(bean.getBuy_id());
                }else {
                    receiveGiftDelete(bean.getBuy_id());
                }
                break;
            case R.id.iv_play_give_audio:   //播放音频
                // Starts playback when it is not running and pauses otherwise; the first start
                // also schedules the progress task.
                if (player != null && !isplay){
                    player.start();
                    isplay = true;
                    iv_play_give_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                    if (isfirst){
                        timer.schedule(task,100,1000);
                        isfirst = false;
                    }
                }else {
                    player.pause();
                    isplay = false;
                    iv_play_give_audio.setBackgroundResource(R.mipmap.audio_start_icon);
                }
                break;
            case R.id.ll_audio_out_time:
                showrTimeOut();
                break;
            case R.id.button_audio_rebate:
                // Opens gift selection in rebate mode, passing the original sender's phone.
                startActivity(new Intent(mActivity, SelectGiveGiftActivity.class).putExtra("isrebate",true).putExtra("phone",bean.getGift_fromphone()));
                break;
            case R.id.button_audio_recycle:
                // Passes the purchase id and gift price to the recycle screen.
                startActivity(new Intent(mActivity,RecycleActivity.class).putExtra("buy_id",bean.getBuy_id()).putExtra("price",bean.getGift_money()));
                break;
            case R.id.rl_receive_people:  //查看悬赏详情界面
                // Copies the reward fields into the people-detail model, with the literal "0" for
                // one field. Integer.parseInt throws NumberFormatException if the offer status is
                // not an integer string.
                LoseUserModle.ObjBean objBean=new LoseUserModle.ObjBean(bean.getOffer_reward_id(),bean.getOffer_reward_name(),bean.getOffer_reward_price(),
                        bean.getOffer_reward_status(),bean.getLose_date(),bean.getLose_desc(),bean.getLose_place(),bean.getLose_filepath(),bean.getLose_inserttime(),
                        bean.getLose_sex(),bean.getLose_age(),"0",bean.getOntop(),bean.getOffer_phone(),Integer.parseInt(bean.getOffer_status()));

                Bundle bundle = new Bundle();
                bundle.putSerializable("data",objBean);
                // Opens the detail screen with "ismy" set to false, carrying the model under
                // "data".
                mActivity.startActivity(new Intent(mActivity,PeopleDetailsActivity.class).putExtra("ismy",false).putExtras(bundle));
                break;
        }
    }



    //送出礼物的人删除礼物
    private void sendGiftDelete(String buy_id){
        // Form-encoded POST carrying the action name, the user id stored in preferences under "id"
        // (empty string if absent) and the purchase id.
        RequestParams params = new RequestParams("https://www.gifts.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","sendGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("buy_id",buy_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("sendGiftDelete" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code 200 counts as success and closes the screen; any other code shows
                    // the server's message. A response that is not JSON is only printed, with no
                    // toast.
                    if (json.getInt("code") != 200){
                        AppUtil.myToast(json.getString("message"));
                    }else {
                        AppUtil.myToast("删除成功");
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are logged and reported to the user.
                LOG.E("sendGiftDelete" + ex.getMessage());
                AppUtil.myToast("删除失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("sendGiftDelete结束了");
            }
        });
    }

    //收到礼物的人删除礼物
    private void receiveGiftDelete(String buy_id) {
        RequestParams params = new RequestParams("https://www.gifts.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","receiveGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("buy_id",buy_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("receiveGiftDelete" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Same success rule as the sent-gift delete: code 200 closes the screen, and
                    // anything else shows the server's message.
                    if (json.getInt("code") != 200){
                        AppUtil.myToast(json.getString("message"));
                    }else {
                        finish();
                        AppUtil.myToast("删除成功");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("receiveGiftDelete" + ex.getMessage());
                AppUtil.myToast("删除失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("receiveGiftDelete结束了");
            }
        });
    }
    
    //定时把播放进度同步到进度条，拖动时跳过
    private void settime(){
        // Each call replaces the field with a new, unscheduled task; the play button or
        // onSeekComplete schedules it on the shared timer.
        task = new TimerTask() {
            @Override
            public void run() {
                // isChanging stays set from the start of a drag until the seek completes; ticks
                // leave the bar alone meanwhile so that the stale player position does not
                // overwrite the dragged value.
                if (isChanging){
                    return;
                }
                isChanging = false;
                give_audio_seekbar.setProgress(player.getCurrentPosition());
            }
        };
    }
    
    
    class MySeekbar implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label reads the player's current position rather than the progress argument, so
            // during a drag it keeps showing the playback time.
            tv_give_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition()/1000));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Kept true after the drag ends because seekTo is asynchronous; onSeekComplete clears
            // it.
            isChanging = true;
            player.seekTo(seekBar.getProgress());
            // Runs before the seek completes, so it may still show the position from before the
            // seek.
            tv_give_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition()/1000));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task and then the timer stops further ticks and ends the timer's thread
        // before the player is released.
        if (task !=null) {  //结束定时器工作
            task.cancel();
        }
        if (timer != null){
            timer.cancel();
        }
        // After release the player must not be used; no tick can reach it because the timer was
        // cancelled above.
        player.release();
        // Clears the static reference only when this instance still owns it.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    public static Activity mActivity;
    /**
     * Builds a new dialog from time_out_dialog on each call and stores it in the field. Tapping
     * its text view dismisses it, and touches outside do not.
     */
    private void showrTimeOut(){

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.time_out_dialog,null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView textView = view.findViewById(R.id.tv_time_out);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background show as the
        // dialog's shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
