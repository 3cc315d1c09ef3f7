/*
 * Shows one audio gift passed in the intent extras, plays it with a MediaPlayer, and lets the user
 * delete it, edit its name and price on the server, or move on to a giving screen. onCreate reads
 * the mode flags and the gift bean, then initview prepares the player asynchronously and wires the
 * listeners. One Timer runs the TimerTask built by settime, which copies the playback position
 * into the seekbar about once a second. MySeekbar sets isTracking and isChanging so that these
 * ticks do not overwrite a drag. The task is scheduled at most once per playback run, guarded by
 * isfirst, and a fresh task is built after each completion. onPause pauses playback, and onDestroy
 * stops and releases the player and the timer.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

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

@ContentView(R.layout.audio_gift_activity)
public class AudioGiftActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_video_gift_back)
    private ImageView iv_video_gift_back;
    @ViewInject(R.id.iv_audio_del)
    private ImageView iv_audio_del;
    @ViewInject(R.id.tv_audio_gift_title)
    private TextView tv_audio_gift_title;
    @ViewInject(R.id.tv_audio_gift_price)
    private TextView tv_audio_gift_price;
    @ViewInject(R.id.iv_play_audio)
    private ImageView iv_play_audio;
    @ViewInject(R.id.tv_audio_play_time)
    private TextView tv_audio_play_time;
    @ViewInject(R.id.audio_seekbar)
    private SeekBar audio_seekbar;
    @ViewInject(R.id.tv_audio_play_alltime)
    private TextView tv_audio_play_alltime;
    @ViewInject(R.id.tv_audio_time_long)
    private TextView tv_audio_time_long;
    @ViewInject(R.id.tv_audio_edit)
    private TextView tv_audio_edit;
    @ViewInject(R.id.tv_audio_give_gift)
    private TextView tv_audio_give_gift;
    /**
     * Gift shown on this screen; after a successful edit its name and money are updated in place,
     * so reopening the edit dialog starts from the new values.
     */
    private IndexGiftListByUser.ObjBean bean;
    /**
     * Set in onCreate to the most recently created instance of this screen and cleared when that
     * instance is destroyed.
     */
    public static Activity mActivity;
    private Gson mGson;
    /**
     * isplay mirrors the play button (true while the pause icon is shown); isfirst stays true
     * until the current TimerTask has been scheduled.
     */
    private boolean isplay = false;
    private boolean isfirst = true;
    private MediaPlayer player = null;
    private TimerTask task;
    private Timer timer;
    /**
     * Set by both touch callbacks of the seekbar; while it is true a timer tick leaves the
     * progress alone.
     */
    private boolean isChanging = false;
    // True while the user's finger is on the seekbar.
    private boolean isTracking = false;
    /**
     * Mode flags from the intent: any one of them hides the delete button, and together they
     * choose the screen the action button opens.
     */
    private boolean ismarket = false;
    private boolean isgive = false;
    private boolean isrebate = false;
    private Bundle bundle;
    private AlertDialog dialog;
    ProgressDialog dia = null;
    /**
     * Read from the intent only in market mode (phone and number) or rebate mode (phone), then
     * passed on to the next screen.
     */
    private String phone = "";
    private int number = 0;

    /**
     * The intent must carry extras holding a Serializable ObjBean under "data". The same extras
     * bundle is forwarded to the next screen. The loading dialog stays up until onPrepared
     * dismisses it, or until setting the data source fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        player = new MediaPlayer();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        audio_seekbar.setOnSeekBarChangeListener(new MySeekbar());
        ismarket = mActivity.getIntent().getBooleanExtra("ismarket", false);
        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
        isrebate = mActivity.getIntent().getBooleanExtra("isrebate", false);
        timer = new Timer();
        bundle = mActivity.getIntent().getExtras();
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        dia = new ProgressDialog(mActivity);
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        initview();
    }

    private void initview() {
        iv_video_gift_back.setOnClickListener(this);
        iv_audio_del.setOnClickListener(this);
        iv_play_audio.setOnClickListener(this);
        tv_audio_edit.setOnClickListener(this);
        tv_audio_give_gift.setOnClickListener(this);
        // Delete is offered only when none of the three mode flags is set.
        if (ismarket || isgive || isrebate) {
            iv_audio_del.setVisibility(View.GONE);
        }
        if (ismarket) {
            tv_audio_give_gift.setText("投放");
            phone = mActivity.getIntent().getStringExtra("phone");
            number = mActivity.getIntent().getIntExtra("number", 0);
        }
        if (isrebate) {
            phone = mActivity.getIntent().getStringExtra("phone");
        }
        tv_audio_gift_title.setText(bean.getGift_name());
        tv_audio_gift_price.setText(bean.getGift_money() + "元");
        // reset puts the player back into the idle state that setDataSource requires.
        player.pause();
        player.reset();
        try {
            Uri.parse(bean.getGift_filepath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(bean.getGift_filepath());
            // The listener is attached before prepareAsync so the prepared callback cannot be
            // missed.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    dia.dismiss();
                    // Duration comes in milliseconds and is cut to whole seconds for display, e.g.
                    // 95400 ms becomes 95 s before secondsToFormat. The seekbar max stays in
                    // milliseconds, so progress, getCurrentPosition and seekTo all share one unit.
                    tv_audio_play_alltime.setText(AppUtil.secondsToFormat(player.getDuration() / 1000));
                    tv_audio_time_long.setText("时长" + AppUtil.secondsToFormat(player.getDuration() / 1000));
                    tv_audio_play_time.setText("00:00");
                    audio_seekbar.setMax(player.getDuration());
                }
            });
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
        // Builds the first task; it has to exist before any play click, because onClick schedules
        // whatever task currently holds.
        settime();
        // A cancelled TimerTask cannot be scheduled again, so after playback ends the old task is
        // cancelled, purge drops it from the timer queue, and settime builds a new one. Setting
        // isfirst lets the next start schedule that new task.
        player.setOnCompletionListener(mp -> {
            task.cancel();
            timer.purge();
            iv_play_audio.setBackgroundResource(R.mipmap.audio_start_icon);
            isplay = false;
            isfirst = true;
            audio_seekbar.setProgress(0);
            settime();
        });
        // Fires after the seekTo issued when a drag ends. It starts playback even if the player
        // was paused, and it schedules the ticker if this run has not done so yet.
        player.setOnSeekCompleteListener(mp -> {
            LOG.E("进来了进度条改变了");
            player.start();
            iv_play_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
            isplay = true;
            if (isfirst) {
                timer.schedule(task, 100, 1000);
                isfirst = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_video_gift_back:
                finish();
                break;
            case R.id.iv_audio_del:
                userGiftDelete(bean.getGift_id());
                break;
            case R.id.iv_play_audio:
                // Starting schedules the ticker 100 ms later and then every 1000 ms, but only on
                // the first start of a run; later resumes reuse the task that is already running.
                if (player != null && !isplay) {
                    player.start();
                    isplay = true;
                    iv_play_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                    if (isfirst) {
                        timer.schedule(task, 100, 1000);
                        isfirst = false;
                    }
                } else {
                    player.pause();
                    isplay = false;
                    iv_play_audio.setBackgroundResource(R.mipmap.audio_start_icon);
                }
                break;
            case R.id.tv_audio_edit:
                ShowEditTip(bean.getGift_id(), bean.getGift_name(), bean.getGift_money());
                break;
            // The destination is chosen in the order ismarket, isgive, isrebate. isgive and the
            // no-flag case both open GiveGiftActivity, and every path forwards the original extras
            // bundle. Market mode also passes phone and number, plus the city, arae and bingid
            // extras copied straight from the incoming intent.
            case R.id.tv_audio_give_gift:
                if (ismarket) {
                    startActivity(new Intent(mActivity, MarketGiveActivity.class).putExtras(bundle).putExtra("phone", phone).putExtra("number", number)
                            .putExtra("city", mActivity.getIntent().getStringExtra("city")).putExtra("arae", mActivity.getIntent().getStringExtra("arae"))
                            .putExtra("bingid", mActivity.getIntent().getStringExtra("bingid")));
                } else {
                    if (isgive) {
                        startActivity(new Intent(mActivity, GiveGiftActivity.class).putExtras(bundle));
                    } else {
                        if (isrebate) {
                            startActivity(new Intent(mActivity, RebateActivity.class).putExtras(bundle).putExtra("phone", phone));
                        } else {
                            startActivity(new Intent(mActivity, GiveGiftActivity.class).putExtras(bundle));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Posts a userGiftDelete action with the user id from SharedPreferences (empty string when
     * none is stored) and the gift id. A code of 200 closes the screen; any other code shows the
     * server's message, and unparsable JSON is only logged.
     */
    private void userGiftDelete(String gift_id) {
        RequestParams params = new RequestParams("https://www.giftapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete" + result);
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    if (obj.getInt("code") == 200) {
                        finish();
                        AppUtil.myToast("删除成功");
                    } else {
                        AppUtil.myToast(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete" + ex.getMessage());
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
     * Sends the new name and the price string exactly as typed. Only a code of 200 updates the
     * labels and the bean; a network error shows a failure toast, and other codes show the server
     * message.
     */
    private void giftEdit(String gift_id, String gift_name, String gift_price) {
        RequestParams params = new RequestParams("https://www.giftapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "giftEdit");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("gift_name", gift_name);
        params.addBodyParameter("gift_price", gift_price);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete" + result);
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    if (obj.getInt("code") == 200) {
                        tv_audio_gift_title.setText(gift_name);
                        tv_audio_gift_price.setText(gift_price + "元");
                        bean.setGift_money(gift_price);
                        bean.setGift_name(gift_name);
                        AppUtil.myToast("修改成功");
                    } else {
                        AppUtil.myToast(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete" + ex.getMessage());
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
     * Builds a dialog with the current values filled in. Apply dismisses it and sends the raw
     * field text to giftEdit, with no checks beyond the price watcher.
     */
    private void ShowEditTip(String gift_id, String gift_name, String gift_price) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.edit_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        EditText edit_gift_name = view.findViewById(R.id.edit_gift_name);
        EditText edit_gift_price = view.findViewById(R.id.edit_gift_price);
        TextView tv_edit_cancel = view.findViewById(R.id.tv_edit_cancel);
        TextView tv_edit_apply = view.findViewById(R.id.tv_edit_apply);
        edit_gift_name.setText(gift_name);
        edit_gift_price.setText(gift_price);
        edit_gift_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Price input rules. A leading zero must be followed by a point: "05" becomes "0".
                // A leading point gets a zero: "." becomes "0.". At most two decimals are kept:
                // for "1.234", indexOf(".") is 1 and 5-1-1=3>2, so it is cut to index 4, giving
                // "1.23". setText re-enters this watcher with the corrected text, which then
                // passes every check.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    edit_gift_price.setText(s.subSequence(0, 1));
                    edit_gift_price.setSelection(1);
                    return;
                } else if (s.toString().startsWith(".")) {
                    edit_gift_price.setText("0.");
                    edit_gift_price.setSelection(2);
                } else if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                    edit_gift_price.setText(s);
                    edit_gift_price.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_edit_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_edit_apply.setOnClickListener(v -> {
            dialog.dismiss();
            giftEdit(gift_id, edit_gift_name.getText().toString(), edit_gift_price.getText().toString());
        });
        dialog.show();
    }

    /**
     * Each tick copies the player position into the seekbar. Ticks during a drag are skipped, and
     * the tick right after a drag is skipped and clears the flag.
     */
    private void settime() {
        task = new TimerTask() {
            @Override
            public void run() {
                if (isChanging) {
                    isChanging = isTracking;
                } else {
                    isChanging = false;
                    // Runs on the Timer's background thread; the progress is set in milliseconds
                    // to match the max set in onPrepared.
                    audio_seekbar.setProgress(player.getCurrentPosition());
                }
            }
        };
    }

    /**
     * Shows the player's position, not the bar's value, as the elapsed time. A finished drag
     * becomes a seekTo, and its completion callback restarts playback.
     */
    class MySeekbar implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //设置播放当前时间
            tv_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // isChanging stays set after the finger lifts, so the first tick after a drag is still
            // skipped while the seek takes effect.
            isTracking = true;
            isChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTracking = false;
            isChanging = true;
            // Progress is in milliseconds, so it can be passed straight to seekTo.
            player.seekTo(seekBar.getProgress());
            tv_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
        }
    }

    @Override
    protected void onPause() {
        // Playback pauses whenever the screen leaves the foreground. The scheduled task keeps
        // ticking and keeps copying the now unchanged position.
        super.onPause();
        player.pause();
        isplay = false;
        iv_play_audio.setBackgroundResource(R.mipmap.audio_start_icon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped before release, and timer.cancel ends the timer thread. mActivity
        // is cleared only if it still points at this instance, so a newer instance keeps its
        // reference.
        player.stop();
        task.cancel();
        timer.cancel();
        player.release();
        if (mActivity == this) {
            mActivity = null;
        }
    }
}
