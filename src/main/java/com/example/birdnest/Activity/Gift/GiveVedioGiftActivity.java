/*
 * Shows the details of one sent or received video gift that arrives in the launching Intent. The
 * screen shows the other party, the price and the message, an optional linked reward card, and an
 * inline video player. onCreate injects the views, reads the gift, shows a loading dialog and then
 * calls initview. initview fills the views and starts asynchronous MediaPlayer preparation; the
 * display surface is attached only once the SurfaceView's holder reports that it exists. Click
 * handling shares the player, the full-screen flag and the gift bean, and each delete action posts
 * to a remote endpoint and closes the screen on code 200. onDestroy stops and releases the player.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is applied by xUtils when x.view().inject(this) runs in onCreate, not by
 * setContentView.
 */
@ContentView(R.layout.give_vedio_gift_activity)
public class GiveVedioGiftActivity extends Activity implements View.OnClickListener {
    /**
     * Static reference to the latest created instance, used as the Context throughout; onDestroy
     * clears it only if it still points at the instance being destroyed, so an older instance
     * cannot wipe a newer one's reference.
     */
    public static Activity mActivity;
    /**
     * Every ViewInject field stays null until the inject call in onCreate, so no view may be
     * touched before that call.
     */
    @ViewInject(R.id.iv_give_vedio_gift_back)
    private ImageView iv_give_vedio_gift_back;
    @ViewInject(R.id.iv_give_vedio_gift_del)
    private ImageView iv_give_vedio_gift_del;
    @ViewInject(R.id.tv_viedo_isgive)
    private TextView tv_viedo_isgive;
    @ViewInject(R.id.gvie_vedio_surfaceView)
    private SurfaceView gvie_vedio_surfaceView;
    @ViewInject(R.id.iv_give_play_vedio_bg)
    private ImageView iv_give_play_vedio_bg;
    @ViewInject(R.id.iv_play_give_video_gift)
    private ImageView iv_play_give_video_gift;
    @ViewInject(R.id.iv_start_give_video_gift)
    private ImageView iv_start_give_video_gift;
    @ViewInject(R.id.tv_give_vedio_title)
    private TextView tv_give_vedio_title;
    @ViewInject(R.id.iv_full_screen_give_gift)
    private ImageView iv_full_screen_give_gift;
    @ViewInject(R.id.tv_vedio_donee_price)
    private TextView tv_vedio_donee_price;
    @ViewInject(R.id.tv_vedio_donee_name)
    private TextView tv_vedio_donee_name;
    @ViewInject(R.id.tv_give_vedio_leave)
    private TextView tv_give_vedio_leave;
    @ViewInject(R.id.button_vedio_recycle)
    private Button button_vedio_recycle;
    @ViewInject(R.id.button_vedio_rebate)
    private Button button_vedio_rebate;
    @ViewInject(R.id.tv_vedio_donee_time)
    private TextView tv_vedio_donee_time;
    @ViewInject(R.id.ll_isgive_vedio)
    private LinearLayout ll_isgive_vedio;
    @ViewInject(R.id.ll_vedio_out_time)
    private LinearLayout ll_vedio_out_time;

    // 悬赏相关内容
    @ViewInject(R.id.ll_receive_money_reward)
    private LinearLayout ll_receive_money_reward;
    @ViewInject(R.id.ll_receive_is_state)
    private LinearLayout ll_receive_is_state;
    @ViewInject(R.id.iv_receive_is_top)
    private ImageView iv_receive_is_top;
    @ViewInject(R.id.rl_receive_people)
    private RelativeLayout rl_receive_people;
    @ViewInject(R.id.iv_receive_people_head)
    private ImageView iv_receive_people_head;
    @ViewInject(R.id.tv_receive_people_title)
    private TextView tv_receive_people_title;
    @ViewInject(R.id.tv_receive_people_content)
    private TextView tv_receive_people_content;
    @ViewInject(R.id.tv_receive_rewards)
    private TextView tv_receive_rewards;
    @ViewInject(R.id.tv_receive_rewards_state)
    private TextView tv_receive_rewards_state;

    // 视频播放的布局
    @ViewInject(R.id.rl_give_vedio_play_size)
    private RelativeLayout rl_give_vedio_play_size;

    /**
     * Rebuilt on each tap of the timed-out row; held in a field so the dialog's own text button
     * can dismiss it.
     */
    private AlertDialog dialog;

    private Bundle bundle; // bundle
    /**
     * True when the viewer sent the gift. It picks the labels shown, hides the reclaim/return row,
     * and chooses which delete action is posted.
     */
    private boolean isgive = false;  // 是否是送出的礼物
    /**
     * Gift record from the "data" extra; every view and both delete requests read from it, so the
     * launching Intent must carry extras containing it.
     */
    private IndexGiftListByUser.ObjBean bean;
    private SurfaceHolder holder;
    /**
     * Created in initview and released in onDestroy; the play and pause clicks call it directly.
     */
    private MediaPlayer player;
    /**
     * Tracks landscape full-screen mode. The full-screen button flips it, and the completion
     * listener resets it to false.
     */
    private boolean ISFULLSCREEN = false;  // 记录当前是否是开启了全屏展示

    private Gson mGson;
    /**
     * Loading dialog shown from onCreate until the player is prepared or loading fails.
     */
    ProgressDialog dia = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because initview uses the injected views.
        x.view().inject(this);  // 自动绑定
        // Assigned before initData and the dialog, which both use mActivity as their Context.
        mActivity = this;
        mGson = new Gson();  //解析

        AppUtil.setNativeLightStatusBar(mActivity, true);

        initData();  // 初始化数据

        // The loading dialog is created and shown before initview because the prepared listener
        // registered there calls dia.dismiss(). It is closed when the video finishes preparing,
        // or when the data source cannot be set.
        dia = new ProgressDialog(mActivity);
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);// 禁止dialog消失
        dia.show();

        initview();  // 初始化控件
    }
    // 初始化数据
    private void initData() {
        // Defaults to false when the extra is absent, so the screen then treats the gift as
        // received.
        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
        bundle = mActivity.getIntent().getExtras();
        // getExtras returns null when the Intent has no extras, which would make this line throw.
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
    }
    // 初始化控件
    private void initview() {
        iv_give_vedio_gift_back.setOnClickListener(this);
        iv_give_vedio_gift_del.setOnClickListener(this);
        iv_play_give_video_gift.setOnClickListener(this);
        iv_start_give_video_gift.setOnClickListener(this);
        iv_full_screen_give_gift.setOnClickListener(this);
        button_vedio_rebate.setOnClickListener(this);
        button_vedio_recycle.setOnClickListener(this);
        ll_vedio_out_time.setOnClickListener(this);
        // 点击悬赏布局跳转的点击事件
        rl_receive_people.setOnClickListener(this);

        // Sent gifts show the recipient; received gifts show the giver and keep the reclaim/return
        // row visible.
        if (isgive) {
            // 送出礼物
            tv_viedo_isgive.setText("送出的");
            ll_isgive_vedio.setVisibility(View.GONE);
            // 送出的礼物 显示的是 接收人的信息
            tv_vedio_donee_name.setText("受赠人：" + bean.getGift_to());
            tv_vedio_donee_time.setText(bean.getGift_addtime());
            tv_give_vedio_leave.setText(bean.getGift_liuyan());
        } else {
            tv_viedo_isgive.setText("收到的");
            ll_isgive_vedio.setVisibility(View.VISIBLE);
            // 收到的礼物 显示的是 赠送人的信息
            tv_vedio_donee_name.setText("赠送人：" + bean.getGift_from());
            tv_vedio_donee_time.setText(bean.getGift_addtime());
            tv_give_vedio_leave.setText(bean.getGift_liuyan());

            // 只有收到的礼物设置 回收礼物
            // 下面 需要根据礼物的状态 来判断礼物是否需要隐藏哪些选项
            if (bean.getGift_buyback().equals("1")) {
                // 已领取  按钮不可点击 字体为"已领取" 背景为 不可点击的
                button_vedio_recycle.setClickable(false);
                button_vedio_recycle.setBackgroundResource(R.drawable.tv_gary_bg);
                button_vedio_recycle.setText("已领取");
            } else if (bean.getGift_buyback().equals("8")) {
                // 已超时 不显示领取 和 退换 都显示已超时
                button_vedio_recycle.setVisibility(View.GONE);
                button_vedio_rebate.setVisibility(View.GONE);
                ll_vedio_out_time.setVisibility(View.VISIBLE);
            }
        }

        // The reward card is shown only when the lost date is non-empty. Its fields below are
        // filled either way.
        if (StringUtils.isEmpty(bean.getLose_date())){
            // 隐藏悬赏布局
            rl_receive_people.setVisibility(View.GONE);
        }else{
            rl_receive_people.setVisibility(View.VISIBLE);
        }

        // 1.先给一些基本信息 和图片的赋值
        if (!StringUtils.isEmpty(bean.getLose_filepath())){ // 头像
            Picasso.get().load(bean.getLose_filepath())
                    .fit().into(iv_receive_people_head);
        }
        //赋值
        tv_receive_people_title.setText(bean.getOffer_reward_name()); // 标题
        // Joins sex, the age computed by BirthdayToAgeUtil and the place; for example "女", 30 and
        // "X" give "女 | 30岁 | X".
        tv_receive_people_content.setText(bean.getLose_sex() +
                " | " + BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age()) + "岁 | " +
                bean.getLose_place());  // 基本信息

        // This is an exact string comparison, so only "0" shows 暂无赏金; "0.00" would be shown as
        // 悬赏金额0.00元.
        if (bean.getOffer_reward_price().equals("0")) {
            tv_receive_rewards.setText("暂无赏金"); // 悬赏金额
        }else{
            tv_receive_rewards.setText("悬赏金额" + bean.getOffer_reward_price() + "元"); // 悬赏金额
        }

        // 是否置顶
        if (bean.getOntop().equals("0")){
            iv_receive_is_top.setVisibility(View.GONE);
        }else{
            iv_receive_is_top.setVisibility(View.VISIBLE);
        }
        // 悬赏状态
        tv_receive_rewards_state.setText(bean.getOffer_reward_status());

        // 设置视频的背景
        if (!bean.getGift_firstpic().equals("")) {
            Picasso.get().load(bean.getGift_firstpic()).fit().into(iv_give_play_vedio_bg);
        }
        // title
        tv_give_vedio_title.setText(bean.getGift_name());
        // 金额
        tv_vedio_donee_price.setText(bean.getGift_money() + "元");

        // 开始播放视频
        player = new MediaPlayer();
        try {
            // setDataSource can throw IOException. The catch then closes the dialog, shows a toast
            // and disables both play buttons, so the unprepared player is never started from them.
            player.setDataSource(mActivity, Uri.parse(bean.getGift_filepath()));
            holder = gvie_vedio_surfaceView.getHolder(); // 取得holder
            holder.addCallback(new MyCallBack()); // holder加入回调接口
            // Registered before prepareAsync so that the prepared event cannot be missed.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    dia.dismiss();
                }
            });
            player.prepareAsync();// 状态预加载
        } catch (IOException e) {
            e.printStackTrace();
            dia.dismiss();
            AppUtil.myToast("加载失败");
            iv_play_give_video_gift.setEnabled(false);
            iv_start_give_video_gift.setEnabled(false);
        }
        // 视频播放结束以后
        player.setOnCompletionListener(mp -> {
            LOG.E("播放完成");
            player.pause();
            // 设置之前变成 一开始的样子
            iv_play_give_video_gift.setVisibility(View.VISIBLE);// 开始按钮显示
            iv_give_play_vedio_bg.setVisibility(View.VISIBLE);// 背景显示
            // 把标记改成未进入状态
            ISFULLSCREEN = false;
            // 设置屏幕是竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    AppUtil.dp2px(375));
            params.topMargin = AppUtil.dp2px(186);
            rl_give_vedio_play_size.setLayoutParams(params);
        });
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Every listener registered in initview points here; the view id chooses the action.
        switch (v.getId()) {
            case R.id.iv_give_vedio_gift_back:
                finish();
                break;
            case R.id.iv_give_vedio_gift_del:
                // The delete action follows isgive: the sent-gift or the received-gift request,
                // both keyed by buy_id.
                if (isgive) {
                    sendGiftDelete(bean.getBuy_id());
                } else {
                    receiveGiftDelete(bean.getBuy_id());
                }
                break;
            // 播放视频大
            case R.id.iv_play_give_video_gift:
                // The large play button starts playback, hides itself and the cover, and switches
                // the small toggle to its pause icon.
                player.start();
                iv_play_give_video_gift.setVisibility(View.GONE);// 开始按钮隐藏
                iv_give_play_vedio_bg.setVisibility(View.GONE);// 背景隐藏
                iv_start_give_video_gift.setBackgroundResource(R.mipmap.pause_icon);
                break;
            // 播放暂停视频
            case R.id.iv_start_give_video_gift:
                // The small toggle pauses when playing. Otherwise it starts playback and also
                // hides the cover and large button, so it works as a first play too.
                if (player.isPlaying()) {
                    // 暂停状态
                    iv_start_give_video_gift.setBackgroundResource(R.mipmap.start_video_icon);
                    player.pause();
                } else {
                    player.start();
                    iv_play_give_video_gift.setVisibility(View.GONE);// 开始按钮隐藏
                    iv_give_play_vedio_bg.setVisibility(View.GONE);// 背景隐藏
                    iv_start_give_video_gift.setBackgroundResource(R.mipmap.pause_icon);
                }
                break;

            // 全屏按钮
            case R.id.iv_full_screen_give_gift:
                // Leaving full screen restores portrait and the 375dp height with a 186dp top
                // margin. Entering sets landscape and a wrap_content height with no margin.
                if (ISFULLSCREEN) {
                    // 全屏模式 切成正常屏幕
                    ISFULLSCREEN = false;
                    // 设置屏幕的方向
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // 然后让viewGroup的大小变小
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            AppUtil.dp2px(375));
                    params.topMargin = AppUtil.dp2px(186);
                    rl_give_vedio_play_size.setLayoutParams(params);
                } else {
                    // 正常模式 切成全屏
                    ISFULLSCREEN = true;
                    // 设置屏幕的方向
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rl_give_vedio_play_size.setLayoutParams(params);
                }
                break;
            // 退换
            case R.id.button_vedio_rebate:
                // 退回礼物
                startActivity(new Intent(mActivity, SelectGiveGiftActivity.class)
                        .putExtra("isrebate", true)
                        .putExtra("phone", bean.getGift_fromphone()));
                break;
            // 回收
            case R.id.button_vedio_recycle:
                // 跳转到回收页面
                startActivity(new Intent(mActivity, RecycleActivity.class)
                        .putExtra("buy_id", bean.getBuy_id())
                        .putExtra("price", bean.getGift_money()));
                break;
            case R.id.ll_vedio_out_time:
                // 弹出窗口
                showrTimeOut();
                break;

            case R.id.rl_receive_people:
                // 点击悬赏框 跳转
                int offerstatus = -1;  // 悬赏状态
                if (!StringUtils.isEmpty(bean.getOffer_status())){
                    offerstatus = Integer.parseInt(bean.getOffer_status());
                }

                // Copies the reward fields of the gift into the model that PeopleDetailsActivity
                // reads, with the literal "0" in one slot.
                LoseUserModle.ObjBean loseUserModle = new LoseUserModle.ObjBean(bean.getOffer_reward_id(),
                        bean.getOffer_reward_name(), bean.getOffer_reward_price()
                        , bean.getOffer_reward_status(), bean.getLose_date(),
                        bean.getLose_desc(), bean.getLose_place(), bean.getLose_filepath(),
                        bean.getLose_inserttime(),
                        bean.getLose_sex(), bean.getLose_age(),
                        "0", bean.getOntop(), bean.getOffer_phone(),
                        offerstatus);

                // This local variable hides the bundle field for the rest of this case.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", loseUserModle);
                // ismy false opens the details as someone else's entry.
                mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class)
                        .putExtra("ismy", false)
                        .putExtras(bundle));
                break;

        }
    }

    /**
     * 1. 删除发送的礼物
     */
    private void sendGiftDelete(String buyId) {
        // Posts a form body holding the action name, the user id from preferences (empty string if
        // unset) and buy_id.
        RequestParams params = new RequestParams("https://www.giftapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "sendGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("buy_id", buyId);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String json) {
                LOG.E("sendGiftDelete" + json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Any code other than 200 toasts the server's message and keeps the screen
                    // open. A body that is not valid JSON is only printed, with no toast.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        // 提示一下删除礼物成功
                        AppUtil.myToast("删除成功");

                        // The screen closes only after a confirmed delete.
                        GiveVedioGiftActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failures are logged and reported to the user.
                LOG.E("sendGiftDelete" + throwable.getMessage());
                AppUtil.myToast("删除失败");
            }

            // Cancellation is ignored, with no toast or log.
            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Logged after every outcome, success or failure.
                LOG.E("sendGiftDelete结束了");
            }
        });
    }

    /**
     * 2.删除收到的礼物
     */
    private void receiveGiftDelete(String buyId) {
        // Same endpoint and parameters as sendGiftDelete, with a different action name.
        RequestParams params = new RequestParams("https://www.giftapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "receiveGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("buy_id", buyId);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String json) {
                LOG.E("receiveGiftDelete" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Same handling as in sendGiftDelete, except that here finish is called before
                    // the success toast.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        // 提示删除成功
                        GiveVedioGiftActivity.this.finish();
                        AppUtil.myToast("删除成功");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failures are logged and reported to the user.
                LOG.E("receiveGiftDelete" + throwable.getMessage());
                AppUtil.myToast("删除失败");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LOG.E("receiveGiftDelete结束了");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop throws IllegalStateException when the player is in a state that cannot stop, such
        // as before preparation; catching it lets release still run.
        try {
            player.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.release();
        // Clears the static reference only when it still points to this instance.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    /**
     * 弹出超时窗口
     */
    private void showrTimeOut() {
        // Inflated with no parent, so the layout's root attributes are not applied against a
        // container.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.time_out_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        TextView tv_time_out = view.findViewById(R.id.tv_time_out);
        // Only this text view closes the dialog, because outside touches are disabled just below.
        tv_time_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // A transparent window background lets only the inflated layout's own drawable show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    // 定义holder回调接口的实现类
    private class MyCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) { // 屏幕被创建
            // Attaches the surface whenever it is created, whether before or after preparation
            // finishes.
            player.setDisplay(surfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) { // 屏幕发生变化了

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) { // 屏幕被销毁

        }
    }
}
