/*
 * Shows one gift video passed in through the launching Intent's "data" extra, with its poster,
 * name and price, and lets the user play, pause, go full screen, edit, delete or pass the gift on.
 * onCreate reads three mode flags and the gift bean, opens a loading dialog, then initivew wires
 * the clicks, loads the poster and starts asynchronous MediaPlayer preparation. The SurfaceHolder
 * callback attaches the player to the surface once that surface exists. The player, the
 * ISFULLSCREEN flag and the layout of rl_vedio_play_size are shared by the click handler and the
 * completion listener, which both restore the same portrait layout. Edit and delete post form
 * requests through xUtils and, on code 200, update the screen or close it; onDestroy stops and
 * releases the player.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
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

@ContentView(R.layout.vedio_gift_activity)
public class VedioGiftActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_video_gift_back)
    private ImageView iv_video_gift_back;// 返回按钮
    @ViewInject(R.id.iv_video_del)
    private ImageView iv_video_del;// 删除按钮
    @ViewInject(R.id.vedio_surfaceView)
    private SurfaceView vedio_surfaceView;
    @ViewInject(R.id.iv_play_video_gift)
    private ImageView iv_play_video_gift;// 播放按钮
    @ViewInject(R.id.iv_start_video_gift)
    private ImageView iv_start_video_gift;// 暂停播放按钮
    @ViewInject(R.id.iv_full_screen_gift)
    private ImageView iv_full_screen_gift;// 全屏按钮
    @ViewInject(R.id.tv_vedio_edit)
    private TextView tv_vedio_edit;//   编辑
    @ViewInject(R.id.tv_vedio_give_gift)
    private TextView tv_vedio_give_gift;//赠送
    @ViewInject(R.id.iv_play_vedio_bg)
    private ImageView iv_play_vedio_bg;//   视频背景图
    @ViewInject(R.id.tv_video_gift_title)
    private TextView tv_video_gift_title;//  视频标题
    @ViewInject(R.id.tv_video_gift_price)
    private TextView tv_video_gift_price; //  视频价格
    @ViewInject(R.id.rl_vedio_play_size)
    private RelativeLayout rl_vedio_play_size; //整个布局 可以进行全屏的设置
    @ViewInject(R.id.ll_button)
    private LinearLayout ll_button;//  可以隐藏的按钮

    /**
     * Created and prepared in initivew, attached to the surface in MyCallBack, and released in
     * onDestroy.
     */
    private MediaPlayer player;
    private SurfaceHolder holder;
    private Gson mGson;

    public static Activity mActivity;
    /**
     * Gift shown on screen, read from the "data" extra; giftEdit overwrites its name and money
     * after a successful edit, so a later edit dialog is prefilled with the new values.
     */
    private IndexGiftListByUser.ObjBean bean;
    /**
     * All incoming extras, forwarded unchanged to whichever screen the give button opens.
     */
    private Bundle bundle;
    /**
     * Mode flags from the Intent, each false when absent; they hide the delete button and choose
     * the give button's target.
     */
    private boolean isgive=false;
    private boolean ismarket=false;
    private boolean isrebate=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
             // Injection must run before initivew, because the @ViewInject fields stay unset until
             // then.
             x.view().inject(this);
                   // Kept static so other code can reach this screen; onDestroy clears it only
                   // while it still points to this instance.
                   mActivity=this;
         mGson = new Gson();
        LOG.E("进来了Create");
        AppUtil.setNativeLightStatusBar(mActivity,true);
        ismarket=mActivity.getIntent().getBooleanExtra("ismarket",false);
        isgive=mActivity.getIntent().getBooleanExtra("isgive",false);
        isrebate=mActivity.getIntent().getBooleanExtra("isrebate",false);
        bundle=mActivity.getIntent().getExtras();
         bean= (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        // The loading dialog stays up until the player is prepared, and touches outside it do not
        // close it.
        dia=new ProgressDialog(mActivity);
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();

initivew();

    }

    /**
     * Wires the clicks, applies the mode flags, loads the poster and title, then starts preparing
     * the player; it relies on bean, the flags and dia being set first in onCreate.
     */
    private void initivew() {

        /**
         * 给返回键和删除键添加点击事件
         */
        iv_video_gift_back.setOnClickListener(this);
        iv_video_del.setOnClickListener(this);
        /**
         * 给视频播放和暂停播放添加点击时间
         */
        iv_play_video_gift.setOnClickListener(this);
        iv_start_video_gift.setOnClickListener(this);
        iv_full_screen_gift.setOnClickListener(this);
        tv_vedio_edit.setOnClickListener(this);
        tv_vedio_give_gift.setOnClickListener(this);

       // Delete only makes sense when the screen is opened for the user's own gift, so any of the
       // three modes hides it.
       if(ismarket||isgive||isrebate){
           iv_video_del.setVisibility(View.GONE);
       }

            if(ismarket){
                tv_vedio_give_gift.setText("投放");
                // Only market and rebate modes read a phone; market also reads a number, which
                // stays 0 if the extra is missing.
                phone=mActivity.getIntent().getStringExtra("phone");
                number=mActivity.getIntent().getIntExtra("number",0);
            }
            if(isrebate){
                phone=mActivity.getIntent().getStringExtra("phone");
            }

        // A stored first picture is used as the poster; with an empty one, Glide extracts a frame
        // from the video file itself.
        if(!bean.getGift_firstpic().equals("")){
            Picasso.get().load(bean.getGift_firstpic()).fit().into(iv_play_vedio_bg);
        }
        else {
            // Glide's frame time is in microseconds, so 1000000 takes the frame one second into
            // the video.
            RequestOptions options= new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .frame(1000000)
                    .centerCrop();
            Glide.with(mActivity).setDefaultRequestOptions(options).load(bean.getGift_filepath()).into(iv_play_vedio_bg);
        }

        tv_video_gift_title.setText(bean.getGift_name());
        tv_video_gift_price.setText(bean.getGift_money()+"元");

        // If setDataSource throws, both play buttons are disabled, so start is not called on a
        // player that never got a source.
        player = new MediaPlayer();
        try {
            player.setDataSource(mActivity, Uri.parse(bean.getGift_filepath()));
            // The display can only be set once the surface is created, so it is attached in
            // MyCallBack and not here.
            holder = vedio_surfaceView.getHolder();
            holder.addCallback(new MyCallBack());
            // The loading dialog opened in onCreate closes when preparation finishes, or below
            // when the data source cannot be set. Playback must not start before that.
            player.setOnPreparedListener(mp -> {
                dia.dismiss();

            });
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            dia.dismiss();
            AppUtil.myToast("加载失败");
            iv_play_video_gift.setEnabled(false);
            iv_start_video_gift.setEnabled(false);
        }
        /**
         * 是否播放完成的监听
         */
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LOG.E("播放完成");
                player.pause();
                iv_play_video_gift.setVisibility(View.VISIBLE);
                iv_play_vedio_bg.setVisibility(View.VISIBLE);
                ISFULLSCREEN=false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Portrait layout: full width, a dp2px(375) height and a dp2px(162) top margin;
                // keep these in step with the values in onClick.
                RelativeLayout.LayoutParams  params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtil.dp2px(375));
                params.topMargin=AppUtil.dp2px( 162);
                rl_vedio_play_size.setLayoutParams(params);
                ll_button.setVisibility(View.VISIBLE);


            }
        });

    }


    /**
     * True while the video box fills the screen in landscape; read and reset by both onClick and
     * the completion listener.
     */
    private boolean ISFULLSCREEN=false;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_video_gift_back:
               finish();

                break;
            case R.id.iv_video_del:
                userGiftDelete(bean.getGift_id());

                //删除视频
                break;
            // Starting playback hides the large play icon and the poster and switches the small
            // toggle button to its pause icon.
            case R.id.iv_play_video_gift://播放视频
                player.start();
                iv_play_video_gift.setVisibility(View.GONE);
                iv_play_vedio_bg.setVisibility(View.GONE);
                iv_start_video_gift.setBackgroundResource(R.mipmap.pause_icon);
                break;
            case R.id.iv_start_video_gift://暂停播放
                // The small button toggles: while playing it pauses and shows the start icon,
                // otherwise it starts playback the same way as the large play button.
                if (player.isPlaying()) {
                    iv_start_video_gift.setBackgroundResource(R.mipmap.start_video_icon);
                   player.pause();
                } else {
                    player.start();
                    iv_play_video_gift.setVisibility(View.GONE);
                    iv_play_vedio_bg.setVisibility(View.GONE);
                    iv_start_video_gift.setBackgroundResource(R.mipmap.pause_icon);
                }
                break;
            case R.id.iv_full_screen_gift://    全屏点击事件
                // Leaving full screen returns to portrait with the fixed-height box and shows
                // ll_button again; entering it goes landscape, lets the box fill the parent and
                // hides the buttons.
                if(ISFULLSCREEN){
                    ISFULLSCREEN=false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams  params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtil.dp2px(375));
                    params.topMargin=AppUtil.dp2px( 162);
                    rl_vedio_play_size.setLayoutParams(params);
                    ll_button.setVisibility(View.VISIBLE);
                }
                else {
                    ISFULLSCREEN=true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    RelativeLayout.LayoutParams  params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rl_vedio_play_size.setLayoutParams(params);
                    ll_button.setVisibility(View.GONE);

                }

                break;
            case R.id.tv_vedio_edit://编辑
                ShowEditTip(bean.getGift_id(),bean.getGift_name(),bean.getGift_money());
                break;
            case R.id.tv_vedio_give_gift://赠送

             // The flags are checked in order, so ismarket wins over isgive and isrebate; with no
             // flag set the gift goes to GiveGiftActivity, the same as in give mode.
             if(ismarket){
                 // Market mode also passes on phone and number from initivew and copies city, arae
                 // and bingid straight from the incoming Intent.
                 startActivity(new Intent(mActivity,MarketGiveActivity.class).putExtras(bundle)
                         .putExtra("phone",phone)
                         .putExtra("number",number)
                         .putExtra("city",mActivity.getIntent().getStringExtra("city"))
                         .putExtra("arae",mActivity.getIntent().getStringExtra("arae"))
                         .putExtra("bingid",mActivity.getIntent().getStringExtra("bingid")));
             }
             else if(isgive){
                 startActivity(new Intent(mActivity,GiveGiftActivity.class).putExtras(bundle));
             }
             else if(isrebate){
                 startActivity(new Intent(mActivity,RebateActivity.class).putExtras(bundle).putExtra("phone",phone) );
             }
             else {
                 startActivity(new Intent(mActivity,GiveGiftActivity.class).putExtras(bundle));
             }
                break;
        }
    }

    /**
     * Posts a userGiftDelete action with the stored user id (empty if none is saved) and the gift
     * id; a response code of 200 closes this screen, any other code shows the server's message.
     */
    private void userGiftDelete(String id){
        RequestParams params=new RequestParams("https://api.giftshop.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","userGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("gift_id",id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete"+result);
                try {
                    JSONObject object=new JSONObject(result);
                    if(object.getInt("code")!=200){
                        AppUtil.myToast(object.getString("message"));
                    }
                    else {
                        finish();
                        AppUtil.myToast("删除成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete"+ex.getMessage());
                AppUtil.myToast("删除失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userGiftDelete结束了");
            }
        });



    }

    /**
     * Posts the new name and price for a gift; only when the server answers code 200 are the
     * title, price label and bean updated, so the screen never shows unsaved values.
     */
    private void giftEdit(String gift_id,final String gift_name,final String gift_price){
        RequestParams params=new RequestParams("https://api.giftshop.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","giftEdit");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("gift_id",gift_id);
        params.addBodyParameter("gift_name",gift_name);
        params.addBodyParameter("gift_price",gift_price);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete"+result);
                try {
                    JSONObject object=new JSONObject(result);
                    if(object.getInt("code")!=200){
                        AppUtil.myToast(object.getString("message"));
                    }
                    else {
                        tv_video_gift_title.setText(gift_name);
                        tv_video_gift_price.setText(gift_price+"元");
                        bean.setGift_money(gift_price);
                        bean.setGift_name(gift_name);
                        AppUtil.myToast("修改成功");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete"+ex.getMessage());
                AppUtil.myToast("修改失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userGiftDelete结束了");
            }
        });

    }

    /**
     * Shared by both dialogs below; each call replaces it, and the button listeners dismiss
     * whichever dialog it holds at that moment.
     */
    private AlertDialog dialog;

    /**
     * Opens the edit dialog prefilled with the current name and price; Apply closes it and sends
     * the typed values to giftEdit, Cancel only closes it.
     */
    private void ShowEditTip( String id ,String name,String price){
        View view =LayoutInflater.from(mActivity).inflate(R.layout.edit_tips_dialog, null);
        dialog =  new AlertDialog.Builder(mActivity)
               .setView(view)
               .create();
      dialog.setCanceledOnTouchOutside(false);
       // A transparent window background lets the dialog layout's own background show through.
       dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
         EditText edit_gift_name=view.findViewById(R.id.edit_gift_name);
      final EditText edit_gift_price=view.findViewById(R.id.edit_gift_price);
       TextView tv_edit_cancel=view.findViewById(R.id.tv_edit_cancel);
       TextView tv_edit_apply=view.findViewById(R.id.tv_edit_apply);
       edit_gift_name.setText(name);
       edit_gift_price.setText(price);

        /**
         * 监听edittext 输入哦小数点的个数
         */
        edit_gift_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading zero may only be followed by a dot: "05" is cut back to "0" with the
                // cursor after it, while "0.5" passes.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edit_gift_price.setText(s.subSequence(0, 1));
                        edit_gift_price.setSelection(1);
                        return;
                    }
                }
                // Text starting with a dot becomes "0.", so ".5" turns into "0." and the typed
                // digit is dropped.
                if (s.toString().startsWith(".")) {
                    edit_gift_price.setText("0.");
                    edit_gift_price.setSelection(2);
                    return;
                }
                // At most two digits may follow the dot: for "1.234" the dot is at 1, 5 - 1 - 1 =
                // 3 > 2, so the text is cut to index 1 + 2 + 1 = 4, giving "1.23", with the cursor
                // at the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 +1);
                        // setText calls this listener again with the shortened text, which then
                        // passes every check unchanged.
                        edit_gift_price.setText(s);
                        edit_gift_price.setSelection(s.length());
                    }
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_edit_cancel.setOnClickListener(v -> dialog.dismiss());
        tv_edit_apply.setOnClickListener(v -> {
            dialog.dismiss();
            giftEdit(id,edit_gift_name.getText().toString(),edit_gift_price.getText().toString());

        });
       dialog.show();
    }

    /**
     * Asks the user to log in; Yes closes the dialog and opens LoginRegisterActivity, No only
     * closes it.
     */
    private void showapplytop(){
        View viewdialog=LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(viewdialog).create();
        TextView tv_dialog_title=viewdialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content=viewdialog.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply=viewdialog.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply=viewdialog.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(mActivity, LoginRegisterActivity.class));
            }
        });
        dialog.setCanceledOnTouchOutside(false);
       dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }

    /**
     * Links the player to the SurfaceView once its surface has been created; size changes and the
     * surface's destruction are not handled.
     */
    private class MyCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    //    消毁播放器 跟随生命周期

    @Override
    protected void onDestroy() {
        // stop throws IllegalStateException when the player never reached a started, paused or
        // prepared state, such as after a failed data source, so it is caught and release still
        // runs.
        super.onDestroy();
        try {
            player.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.release();
        if (mActivity == this) {
            mActivity = null;
        }
    }

  /**
   * Set in initivew from the Intent in market and rebate modes and forwarded by the give button.
   */
  private String phone="";
  private int number=0;

    /**
     * Loading dialog shown in onCreate and dismissed when preparation ends or the data source
     * fails.
     */
    ProgressDialog dia = null;



}
