/*
 * Builds an audio gift. The user records audio with MediaRecorder or picks a file through
 * SelectVoiceActivity, previews it in one shared MediaPlayer with a seekbar, enters a name and a
 * price, and submits. Submitting runs two POSTs in a chain: uploadFile sends the audio as
 * multipart, and when it gets code 200 it passes the returned server path to giftAdd2, which
 * creates the gift and closes the screen. The price bounds come from getPriceRange, which runs at
 * creation and again on submit if they are still missing. The flags isplay, isfirst, isChanging
 * and isTracking coordinate the play button, the seek listener and the timer task.
 */
package com.example.birdnest.Activity.Gift;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FileUtils;
import com.example.birdnest.Modle.GetPriceRange;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.MusicLoader;
import com.example.birdnest.Utils.PermissionInterceptor;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;

import java.io.File;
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

@ContentView(R.layout.make_audio_gift_activity)
public class MakeAudioGiftActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_audio_gift_back)
    private ImageView iv_audio_gift_back;
    @ViewInject(R.id.iv_add_audio)
    private ImageView iv_add_audio;
    @ViewInject(R.id.iv_del_make_audio)
    private ImageView iv_del_make_audio;
    @ViewInject(R.id.iv_play_make_audio)
    private ImageView iv_play_make_audio;
    @ViewInject(R.id.make_audio_seekbar)
    private SeekBar make_audio_seekbar;
    @ViewInject(R.id.tv_make_audio_play_time)
    private TextView tv_make_audio_play_time;
    @ViewInject(R.id.tv_make_audio_play_alltime)
    private TextView tv_make_audio_play_alltime;
    @ViewInject(R.id.tv_make_audio_time_long)
    private TextView tv_make_audio_time_long;
    @ViewInject(R.id.button_make_audio_gifi)
    private Button button_make_audio_gifi;
    @ViewInject(R.id.rl_add_audio)
    private RelativeLayout rl_add_audio;
    @ViewInject(R.id.rl_new_audio)
    private RelativeLayout rl_new_audio;
    @ViewInject(R.id.ed_audio_gifi_name)
    private EditText ed_audio_gifi_name;
    @ViewInject(R.id.ed_audio_gifi_price)
    private EditText ed_audio_gifi_price;
    /**
     * Context used for dialogs, toasts, permission checks and MediaPlayer data sources.
     */
    private Activity mActivity;
    private AlertDialog dialog;
    private AlertDialog tipdialog;
    private AlertDialog recorddialog;
    private boolean isnew = false;
    /**
     * Request code that onActivityResult matches to accept the audio picked in
     * SelectVoiceActivity.
     */
    private static final int TO_AUDIO = 106;
    /**
     * URL string of a picked audio file. Empty means none is picked. The delete button clears it.
     */
    private String videopath = "";
    /**
     * One MediaPlayer serves every preview; it is reset before each new source and released in
     * onDestroy.
     */
    private MediaPlayer player = null;
    private UploadFile UF;
    private GetPriceRange GPR;
    /**
     * The Timer thread runs the seekbar task and lives until onDestroy cancels it.
     */
    private Timer timer;
    /**
     * A TimerTask can be scheduled only once, so settime creates a fresh one whenever a source is
     * loaded or playback completes, and isfirst makes sure each task is scheduled just once.
     */
    private TimerTask task;
    /**
     * True while the recording dialog has a recorder running; its start/stop button flips it.
     */
    boolean isstart = false;
    /**
     * True while the play button shows the pause icon and the player is meant to be playing.
     */
    private boolean isplay = false;
    /**
     * True until the current task has been scheduled on the timer.
     */
    private boolean isfirst = true;
    /**
     * While true, timer ticks leave the seekbar alone so they do not fight a drag or a pending
     * seek.
     */
    private boolean isChanging = false;
    // True while the user's finger is on the seekbar.
    private boolean isTracking = false;
    /**
     * Created on the main thread with the activity, so the recording counter it runs can touch
     * views.
     */
    private Handler handler = new Handler();
    /**
     * Seconds shown in the recording dialog. It is reset to 0 on stop or cancel.
     */
    private int recLen = 0;
    private Gson mGson;
    private static final int REQUESTCODE = 998;
    private MusicLoader.MusicInfo info;
    //录音
    private boolean mStartRecording = true;
    private MediaRecorder mRecorder;
    /**
     * Absolute path of the latest recording. Empty means nothing was recorded, which the submit
     * check relies on.
     */
    private String mFilePath = "";
    private String mFileName = "";
    /**
     * Wall-clock time when the recorder started; stopRecording subtracts it to get mElapsedMillis.
     */
    private long mStartingTimeMillis = 0;
    private long mElapsedMillis = 0;
    private TimerTask mIncrementTimerTask = null;
    /**
     * Progress dialog shown for the upload and dismissed in its onFinished callback.
     */
    ProgressDialog dia = null;
    private String[] strings = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before anything else here, because each later step uses injected
        // views.
        super.onCreate(savedInstanceState);
        x.view().inject(MakeAudioGiftActivity.this);
        mActivity = MakeAudioGiftActivity.this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        isnew = getIntent().getBooleanExtra("isnew", false);
        // The player must exist before initview, which registers completion and seek listeners on
        // it.
        player = new MediaPlayer();
        make_audio_seekbar.setOnSeekBarChangeListener(new MySeekbar());
        dia = new ProgressDialog(MakeAudioGiftActivity.this);
        // The timer is created before any playback can call timer.schedule.
        timer = new Timer();
        // Starts the asynchronous price-range fetch early so GPR is usually set by the time the
        // user submits.
        getPriceRange();
        initview();
    }

    /**
     * Asks for audio read and record permissions through XXPermissions, with an interceptor that
     * shows an explanation. The source chooser opens only when all are granted; a partial grant
     * does nothing.
     */
    private void requestPermission() {
        XXPermissions.with(MakeAudioGiftActivity.this)
                .permission(Manifest.permission.READ_MEDIA_AUDIO)
                .permission(Manifest.permission.RECORD_AUDIO)
                .interceptor(new PermissionInterceptor("我们将需要录音功能,用于云雀礼物的赠送"))
                .request((permissions, all) -> {
                    if(!all){
                        return;
                    }
                    showaudio();
                });
    }

    private void initview() {
        iv_audio_gift_back.setOnClickListener(this);
        iv_add_audio.setOnClickListener(this);
        iv_play_make_audio.setOnClickListener(this);
        iv_del_make_audio.setOnClickListener(this);
        button_make_audio_gifi.setOnClickListener(this);
        // When playback ends, this cancels the running task and purges it from the timer, resets
        // the icon and seekbar, and sets isfirst. settime then builds a new task, because the
        // cancelled one cannot be scheduled again.
        player.setOnCompletionListener(mediaPlayer -> {
            task.cancel();
            timer.purge();
            iv_play_make_audio.setBackgroundResource(R.mipmap.audio_start_icon);
            isplay = false;
            isfirst = true;
            make_audio_seekbar.setProgress(0);
            settime();
        });
        // Runs after the seekTo in onStopTrackingTouch. It always resumes playback, even if the
        // player was paused before the drag, and schedules the task if it has not been scheduled
        // yet.
        player.setOnSeekCompleteListener(mediaPlayer -> {
            LOG.E("进来了进度条改变了");
            mediaPlayer.start();
            iv_play_make_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
            isplay = true;
            if (isfirst) {
                timer.schedule(task, 100, 1000);
                isfirst = false;
            }
        });
        //金额的监听
        ed_audio_gifi_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading zero followed by anything but a dot is cut back to "0", so "05"
                // becomes "0" while "0.5" passes.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_audio_gifi_price.setText(s.subSequence(0, 1));
                        ed_audio_gifi_price.setSelection(1);
                        return;
                    }
                }
                // Any text starting with a dot is replaced as a whole by "0.", so ".5" becomes
                // "0.".
                if (s.toString().startsWith(".")) {
                    ed_audio_gifi_price.setText(("0."));
                    ed_audio_gifi_price.setSelection(2);
                    return;
                }
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot. For "1.234" that is 4-1-1=2 stops short,
                    // so: length 5, dot at 1, 5-1-1=3 digits, which is more than 2, so the text is
                    // cut to index 1+2+1=4, giving "1.23".
                    if ((s.length() - 1 - s.toString().indexOf(".")) > 2) {
                        CharSequence cs = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        ed_audio_gifi_price.setText(cs);
                        ed_audio_gifi_price.setSelection(cs.length());
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view.
        switch (view.getId()) {
            case R.id.iv_audio_gift_back:
                finish();
                break;
            case R.id.iv_add_audio:
                requestPermission();
                break;
            case R.id.iv_play_make_audio:
                // While the player is playing, a tap pauses it and shows the start icon.
                if (player == null || isplay) {
                    player.pause();
                    isplay = false;
                    iv_play_make_audio.setBackgroundResource(R.mipmap.audio_start_icon);
                    return;
                }
                player.start();
                isplay = true;
                iv_play_make_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                // The first start schedules the task to begin after 100 ms and tick every 1000 ms.
                if (isfirst) {
                    timer.schedule(task, 100, 1000);
                    isfirst = false;
                }
                break;
            case R.id.iv_del_make_audio:
                // Delete goes back to the add panel, stops the seekbar task, pauses the player and
                // clears both paths, so submit refuses until new audio is loaded.
                rl_add_audio.setVisibility(View.VISIBLE);
                rl_new_audio.setVisibility(View.GONE);
                isplay = false;
                isfirst = true;
                make_audio_seekbar.setProgress(0);
                task.cancel();
                timer.purge();
                player.pause();
                mFilePath = "";
                videopath = "";
                break;
            case R.id.button_make_audio_gifi:
                // Checks run in this order: audio present, name filled, price filled, range
                // loaded, then the price against the bounds. The first failing check stops the
                // submit.
                if(mFilePath.equals("")&&videopath.equals("")){
                    AppUtil.myToast("请录制音频内容");
                    return;
                }
                if (ed_audio_gifi_name.getText().toString().equals("")) {
                    AppUtil.myToast("请填写名称");
                    return;
                }
                if (ed_audio_gifi_price.getText().toString().equals("")) {
                    AppUtil.myToast("金额不能为空");
                    return;
                }
                // If the range has not arrived yet, the fetch is started again and the user must
                // tap again.
                if (GPR == null) {
                    AppUtil.myToast("正在获取金额范围，请稍后再试");
                    getPriceRange();
                    return;
                }
                // Both the typed price and the bounds are parsed as doubles. With a minimum of
                // "1", a typed "0.5" opens the tip dialog.
                if (Double.parseDouble(ed_audio_gifi_price.getText().toString()) < Double.parseDouble(GPR.getObj().getPrice_min())) {
                    showdialog("金额不能小于" + GPR.getObj().getPrice_min());
                    return;
                }
                if (Double.parseDouble(ed_audio_gifi_price.getText().toString()) > Double.parseDouble(GPR.getObj().getPrice_max())) {
                    showdialog("金额不能大于" + GPR.getObj().getPrice_max());
                    return;
                }
                // A recording wins when both paths are set, because only delete clears videopath.
                // A recording is a file path, so islocal is true; a picked item is a URI string.
                if(mFilePath.equals("")){
                    uploadFile(videopath,false);
                }else{
                    uploadFile(mFilePath,true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the allowed price range. On code 200 it parses the whole response into GPR and shows
     * the bounds in the price hint. Any other code shows the server message. A network error is
     * only logged and leaves GPR null, so submit fetches again.
     */
    private void getPriceRange() {
        RequestParams rp = new RequestParams("https://www.giftshop.example/App_VirtualGifts.ashx");
        rp.addBodyParameter("actionname", "getPriceRange");
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getPriceRange" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        // GPR stays null until this line runs, and onClick treats null as "not
                        // loaded".
                        GPR = mGson.fromJson(result, GetPriceRange.class);
                        ed_audio_gifi_price.setHint("请赋予传单或礼物价值（" + GPR.getObj().getPrice_min() + "元-" + GPR.getObj().getPrice_max() + "元）");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete" + ex.getMessage());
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
     * Creates the gift from the uploaded file. It sends the stored user id, gift type "6", the
     * typed name and price, and the server path from uploadFile. On code 200 it shows a success
     * toast and closes the screen; any other code shows the server message.
     */
    private void giftAdd2(String str, String str2, String path) {
        RequestParams rp = new RequestParams("https://www.giftshop.example/App_VirtualGifts.ashx");
        rp.addBodyParameter("actionname", "giftAdd2");
        rp.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        rp.addBodyParameter("gift_type", "6");
        rp.addBodyParameter("gift_des", "");
        rp.addBodyParameter("gift_name", str);
        rp.addBodyParameter("gift_price", str2);
        rp.addBodyParameter("gift_filetxt", "");
        rp.addBodyParameter("gift_path", path);
        rp.addBodyParameter("gift_path_firstpic", "");
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftAdd2" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        AppUtil.myToast("制作成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("giftAdd2" + ex.getMessage());
                AppUtil.myToast("网络异常，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftAdd2结束了");
            }
        });
    }

    /**
     * Uploads the chosen audio and, on success, goes on to giftAdd2. islocal tells whether uri is
     * a plain file path or a URI string that AppUtil.getRealFilePath has to resolve.
     */
    private void uploadFile(String uri, boolean islocal) {
        // Integer division turns the byte length into whole MiB before comparing with 21. A 21.9
        // MiB file gives 21 and passes; 22 MiB gives 22 and is refused.
        if (FileUtils.getLength(islocal?uri:AppUtil.getRealFilePath(mActivity, Uri.parse(uri))) / 1048576 > 21) {
            AppUtil.myToast("文件大小超过20M,无法上传");
            return;
        }
        // The dialog opens before the request and closes in onFinished, which runs after both
        // success and error.
        dia.setMessage("正在上传");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams rp = new RequestParams("https://www.giftshop.example/App_VirtualGifts.ashx");
        rp.addBodyParameter("actionname", "uploadFile");
        rp.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        rp.addBodyParameter("path_type", "1");
        // Both branches send the file as multipart field "file1" and differ only in how the path
        // is found.
        if(!islocal){
            rp.setMultipart(true);
            rp.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(uri))));
        }else{
            rp.setMultipart(true);
            rp.addBodyParameter("file1", new File(uri));
        }
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        // Only the first entry of the returned list is read.
                        UF = mGson.fromJson(result, UploadFile.class);
                        // The path the server returned is sent on to giftAdd2, while videopath
                        // keeps the local one.
                        String serverPath = UF.getObj().get(0).getPath();
                        //进行下一步
                        giftAdd2(ed_audio_gifi_name.getText().toString(), ed_audio_gifi_price.getText().toString(), serverPath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("uploadFile" + ex.getMessage());
                AppUtil.myToast("上传失败,请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("uploadFile结束了");
                dia.dismiss();
            }
        });

    }

    /**
     * Creates, but does not schedule, the task that copies the player position into the seekbar.
     * Scheduling happens in the play handlers, guarded by isfirst.
     */
    private void settime() {
        task = new TimerTask() {
            @Override
            public void run() {
                // Ticks during a drag are skipped, and one more after it so the timer does not
                // overwrite the thumb before the seek lands.
                if (isChanging) {
                    // Trace for a release between ticks: the next tick sees isChanging true and
                    // isTracking false, so it clears the flag without touching the seekbar, and
                    // the tick after that updates the seekbar again.
                    isChanging = isTracking;
                } else {
                    isChanging = false;
                    make_audio_seekbar.setProgress(player.getCurrentPosition());
                }

            }
        };
    }

    /**
     * The seekbar works in milliseconds, because its max is set to the player's duration in
     * milliseconds.
     */
    class MySeekbar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The label shows the player's own position, not the thumb, converted to whole
            // seconds.
            tv_make_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Both flags are set so timer ticks skip the seekbar for as long as the finger is
            // down.
            isTracking = true;
            isChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTracking = false;
            isChanging = true;
            // The seek completes asynchronously; the seek-complete listener then restarts
            // playback.
            player.seekTo(seekBar.getProgress());
            tv_make_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
        }
    }

    /**
     * Opens a bottom sheet with three choices: record, pick a file, or cancel. Each choice
     * dismisses the sheet first.
     */
    private void showaudio() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.select_dialog, null);//绑定布局
        dialog = new AlertDialog.Builder(mActivity).setView(inflate).create();
        TextView tv_record_audio = inflate.findViewById(R.id.tv_record_audio);
        TextView tv_select_audio = inflate.findViewById(R.id.tv_select_audio);
        Button button_cancel_select = inflate.findViewById(R.id.button_cancel_select);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_record_audio.setOnClickListener(view -> {
            dialog.dismiss();
            showRecord();

        });
        tv_select_audio.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(mActivity, SelectVoiceActivity.class);
            // The pick comes back through onActivityResult under TO_AUDIO.
            startActivityForResult(intent, TO_AUDIO);

        });
        button_cancel_select.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
        // Window attributes are applied after show(), which anchors the sheet to the bottom at
        // full width with its height following the content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;//底部弹窗
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;//水平充满
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;//高度自适应
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Opens the recording dialog. One button starts and stops the recorder while a handler counts
     * the seconds; cancel closes the dialog, stopping the recorder first if it runs.
     */
    private void showRecord() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.record_dialog, null);
        recorddialog = new AlertDialog.Builder(mActivity).setView(inflate).create();
        TextView tv_record_audio_time = inflate.findViewById(R.id.tv_record_audio_time);
        TextView tv_record_cancel = inflate.findViewById(R.id.tv_record_cancel);
        ImageView iv_record_start_or_stop = inflate.findViewById(R.id.iv_record_start_or_stop);
        recorddialog.setCanceledOnTouchOutside(false);
        recorddialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Re-posts itself every 1000 ms until removeCallbacks. Its first run, at 0 ms delay,
        // raises recLen to 1 at once.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                recLen++;
                tv_record_audio_time.setText(AppUtil.secondsToFormat(recLen));
                handler.postDelayed(this, 1000);
            }
        };
        tv_record_cancel.setOnClickListener(view -> {
            // Cancel while recording calls onRecord with mStartRecording already false, so it
            // stops the recorder. stopRecording keeps the take and loads it into the preview, the
            // same as the stop button does.
            if (isstart) {
                recLen = 0;
                handler.removeCallbacks(runnable);
                isstart = false;
                onRecord(mStartRecording);
            }
            recorddialog.dismiss();
        });
        iv_record_start_or_stop.setOnClickListener(view -> {
            // isstart toggles between starting and stopping. If WRITE_EXTERNAL_STORAGE is missing
            // only permissions are requested and nothing starts; otherwise the counter runs at
            // once after the recorder has started.
            if (!isstart) {
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);
                    return;
                }
                // mRecorder stays null when prepare failed in startRecording. In that case the
                // dialog stays in its idle state, and isstart and mStartRecording do not change.
                onRecord(mStartRecording);
                if (mRecorder == null) {
                    return;
                }
                isstart = true;
                //开始
                handler.postDelayed(runnable, 0);
                iv_record_start_or_stop.setBackgroundResource(R.mipmap.record_stop_icon);
                // After the flip, the next onRecord call stops the recording.
                mStartRecording = !mStartRecording;
            } else {
                recLen = 0;
                handler.removeCallbacks(runnable);
                isstart = false;
                iv_record_start_or_stop.setBackgroundResource(R.mipmap.record_start_icon);
                // mStartRecording is false here, so this call stops the recorder and loads the
                // file for preview.
                onRecord(mStartRecording);
                recorddialog.dismiss();
            }


        });
        recorddialog.show();
        WindowManager.LayoutParams params = recorddialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;//底部弹窗
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;//水平充满
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;//高度自适应
        recorddialog.getWindow().setAttributes(params);
    }

    /**
     * Routes to start or stop. The stop branch also restores mStartRecording to true, shows a
     * toast and clears the keep-screen-on window flag.
     */
    private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
            mStartRecording = true;
            Toast.makeText(mActivity, "录音结束...", Toast.LENGTH_SHORT).show();
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Picks a new file path and then configures the recorder for mono AAC audio at 44100 Hz and
     * 192000 bps in an MPEG-4 container. MediaRecorder needs this order: source, then output
     * format, then encoder and output file, all before prepare and start.
     */
    public void startRecording() {

        setFileNameAndPath();

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFilePath);
        mRecorder.setAudioChannels(1);
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(192000);
        try {
            mRecorder.prepare();
            mRecorder.start();
            // Recorded only after start succeeds; stopRecording uses it to compute mElapsedMillis.
            mStartingTimeMillis = System.currentTimeMillis();
        } catch (IOException e) {
            Log.e("AudioRecorder", "prepare() failed");
            // A failed prepare leaves mRecorder null, which showRecord checks before marking the
            // recording as started.
            mRecorder.release();
            mRecorder = null;
            AppUtil.myToast("录音启动失败");
        }

    }

    public void setFileNameAndPath() {
        File f;

        do {
            // The name is the default-name string resource, an underscore, the current millisecond
            // count and ".mp4". The loop draws again while a regular file with that path already
            // exists.
            mFileName = getString(R.string.default_file_name)
                    + "_" + (System.currentTimeMillis()) + ".mp4";
            mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            mFilePath += "/SoundRecorder/" + mFileName;
            f = new File(mFilePath);
        } while (f.exists() && !f.isDirectory());
        // Creates the SoundRecorder folder under external storage if it does not exist yet, so the
        // recorder can write there.
        f.getParentFile().mkdirs();
    }

    /**
     * Releases the recorder, then loads the recorded file into the player and shows the preview
     * panel with the duration labels.
     */
    public void stopRecording() {
        if (mRecorder != null) {
            try {
                // stop() throws when the recorder never started or captured no data. That
                // recorder is released, and a fresh one is made so that release() below still has
                // an object to act on.
                mRecorder.stop();
            } catch (RuntimeException e) {
                mRecorder.release();
                mRecorder = new MediaRecorder();
            }
            mRecorder.release();
            mRecorder = null;
        }
        // Computed even when there was no recorder; in that case it measures from whatever start
        // time was stored last.
        mElapsedMillis = (System.currentTimeMillis() - mStartingTimeMillis);

        if (mIncrementTimerTask != null) {
            mIncrementTimerTask.cancel();
            mIncrementTimerTask = null;
        }
        LOG.E("mFilePath" + mFilePath);
        try {
            // Any exception from this check is only logged, and loading the file continues.
            AppUtil.checkExist(mFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rl_add_audio.setVisibility(View.GONE);
        rl_new_audio.setVisibility(View.VISIBLE);
        player.pause();
        // reset returns the player to its idle state, which setDataSource requires when a previous
        // source was loaded.
        player.reset();
        //页面播放音频
        try {
            Uri rawUri = Uri.parse(mFilePath);
            player.setDataSource(mActivity, rawUri);
            player.prepare();
            // The max is in milliseconds, so the timer can pass getCurrentPosition to setProgress
            // directly.
            make_audio_seekbar.setMax(player.getDuration());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Milliseconds divided by 1000 become whole seconds, so 65400 ms shows as 65 s.
        tv_make_audio_play_alltime.setText(AppUtil.secondsToFormat(player.getDuration() / 1000));
        tv_make_audio_time_long.setText("时长" + AppUtil.secondsToFormat(player.getDuration() / 1000));
        tv_make_audio_play_time.setText("00:00");
        // Builds a new task for this source; it is scheduled on the first play.
        settime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //结果码
        if (resultCode == RESULT_OK && requestCode == TO_AUDIO) {
            // Reached only for TO_AUDIO with RESULT_OK. The entity's URL becomes videopath and
            // loads into the player the same way stopRecording loads a recording.
            info = data.getParcelableExtra("entity");
            String url = info.getUrl();
            videopath = url;
            LOG.E("videopath" + videopath);
            rl_add_audio.setVisibility(View.GONE);
            rl_new_audio.setVisibility(View.VISIBLE);
            player.pause();
            player.reset();
            //页面播放音频
            try {
                Uri rawUri = Uri.parse(videopath);
                player.setDataSource(mActivity, rawUri);
                player.prepare();
                make_audio_seekbar.setMax(player.getDuration());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tv_make_audio_play_alltime.setText(AppUtil.secondsToFormat(player.getDuration() / 1000));
            tv_make_audio_time_long.setText("时长" + AppUtil.secondsToFormat(player.getDuration() / 1000));
            tv_make_audio_play_time.setText("00:00");
            settime();
        }
    }

    /**
     * Shows a tip dialog that a one-shot Timer closes after 1000 ms. The timer then cancels itself
     * so its thread ends.
     */
    private void showdialog(String string) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.tips_dialog, null);//绑定布局
        tipdialog = new AlertDialog.Builder(mActivity).setView(inflate).create();
        tipdialog.setCanceledOnTouchOutside(false);
        tipdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_tip_content = inflate.findViewById(R.id.tv_tip_content);
        tv_tip_content.setText(string);
        tipdialog.show();
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                tipdialog.dismiss();
                t.cancel();
            }
        }, 1000);//1秒后关闭

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and stops the task and the timer thread, so no tick runs after the
        // activity is gone.
        player.release();
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN it passes the event and the focused view to AppUtil.hideKeyboard.
        // The event still goes through normal dispatch, so taps keep reaching their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            AppUtil.hideKeyboard(ev, v, mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }
}
