/*
 * Plays one video received as a serialized bean in the launching intent, drawing a MediaPlayer
 * onto a SurfaceView under a cover image loaded with Picasso. onCreate reads the bean and creates
 * the Timer. initView then wires the clicks and builds and prepares the player on a worker thread,
 * and after that posts the remaining listeners to the UI thread. Taps on the play and start
 * controls are ignored until the prepared listener sets isprepared; after that they start playback
 * and a TimerTask that copies the playback position into the seek bar once a second. The flags
 * isplay, isfirst and isChanging are shared by the click handlers, the timer thread and the player
 * callbacks, and onDestroy cancels the timer and releases the player.
 */
package com.example.birdnest.Activity.Video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.example.birdnest.Modle.getIndexInfo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.play_video_activity)
public class PlayVideoActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;
    private getIndexInfo GII;
    private int position=0;

    //屏幕旋转
    private boolean ISFULLSCREEN = false;

    @ViewInject(R.id.play_vedio_bg)
    private ImageView play_vedio_bg;
    @ViewInject(R.id.iv_play_video)
    private ImageView iv_play_video;

    @ViewInject(R.id.rl_video_senkbar)
    private RelativeLayout rl_video_senkbar;

    @ViewInject(R.id.vedio_seekbar)
    private SeekBar vedio_seekbar;

    //屏幕大小
    @ViewInject(R.id.rl_veido_size)
    private RelativeLayout rl_veido_size;

    //监听是否在拖动
    private boolean isChanging =false;

    @ViewInject(R.id.iv_start_video)
    private ImageView iv_start_video;

    //屏幕大小切换按钮
    @ViewInject(R.id.iv_full_screen)
    private ImageView iv_full_screen;

    /**
     * One Timer runs every seek-bar tick on its own thread; it is created only after the bean
     * check passes, so it stays null when the activity finishes early.
     */
    private Timer timer;
    /**
     * Current progress task; each restart cancels it and builds a fresh one, because a cancelled
     * TimerTask cannot be scheduled again.
     */
    private TimerTask task;
    /**
     * True while the video counts as playing; set true on start or seek completion and false on
     * pause or completion, and read by the hide runnable and the control-bar touch handler.
     */
    private boolean isplay = false;
    private int xi;
    /**
     * While true, an overlay tap schedules the current task; completion sets it back to true so
     * the overlay can schedule again after the video ends.
     */
    private boolean isfirst = true;
    //播放器是否已准备好
    private boolean isprepared = false;

    /**
     * Posted with a 3000 ms delay by resetTime; it checks isplay only when it fires, so a pause
     * within those 3 seconds keeps the seek bar visible.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isplay){
                rl_video_senkbar.setVisibility(View.GONE);
            }
        }
    };

    private Bundle bundle;
    @ViewInject(R.id.iv_play_video_back)
    private ImageView iv_play_video_back;
    /**
     * Video supplied by the caller; its cover URL feeds Picasso and its path becomes the player's
     * data source.
     */
    private getIndexInfo.ObjBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        vedio_seekbar.setOnSeekBarChangeListener(new MySeekbar());
        bundle =mActivity.getIntent().getExtras();
        //传入的数据
        bean= (getIndexInfo.ObjBean) bundle.getSerializable("data");
        position=mActivity.getIntent().getIntExtra("position",0);
        // A missing or empty bean ends the activity before the timer and player are created, which
        // is why onDestroy checks both for null.
        if (ObjectUtils.isEmpty(bean)){
            AppUtil.myToast("数据为空");finish();
            return;
        }
        timer = new Timer();
        initView();
    }

    private void initView() {
        iv_play_video_back.setOnClickListener(this);
        iv_play_video.setOnClickListener(this);
        iv_start_video.setOnClickListener(this);
        //屏幕旋转
        iv_full_screen.setOnClickListener(this);

        //加载视频封面
        Picasso.get()
                .load(bean.getFirstpic())
                .fit()
                .into(play_vedio_bg);

        //初始化视频播放器
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built and prepared off the UI thread because prepare() blocks until the source
                // is ready; player stays null until this line runs.
                player = new MediaPlayer();
                try {
                    player.reset();
                    player.setDataSource(PlayVideoActivity.this, Uri.parse(bean.getPath()));
                    // The surface callback attaches the player as its display once the surface
                    // exists.
                    holder = surfaceView.getHolder();
                    holder.addCallback(new MyCallBack());
                    // Set before prepare, so the prepared event that prepare sends finds it.
                    player.setOnPreparedListener(mMediaPlayer -> {
                        isprepared = true;
                        // The seek bar range is the duration in milliseconds, the same unit the
                        // timer reads from getCurrentPosition, so a 120000 ms video at 30 s shows
                        // progress 30000 of 120000.
                        vedio_seekbar.setMax(player.getDuration());
                    });
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The other listeners and the views are set on the UI thread once prepare has
                // finished on the worker thread.
                runOnUiThread(() -> {
                    // These steps run even when prepare threw, since the IOException is only
                    // printed; isprepared then stays false and the play taps stay ignored.
                    player.setOnCompletionListener(mp -> {
                        LOG.E("播放完成");
                        // Returns the screen to its initial state: progress task cancelled, cover
                        // and play overlay shown, portrait orientation with the 230 dp centred
                        // container, seek bar at zero.
                        player.pause();
                        if (task != null){
                            task.cancel();
                        }
                        if (timer != null){
                            timer.purge();
                        }
                        iv_play_video.setVisibility(View.VISIBLE);
                        play_vedio_bg.setVisibility(View.VISIBLE);
                        ISFULLSCREEN = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        //将surfaceView容器调整为原比例
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                AppUtil.dp2px( 230)
                        );
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        rl_veido_size.setLayoutParams(params);
                        vedio_seekbar.setProgress(0);
                        timer.purge();
                        isplay = false;
                        // isfirst goes back to true and a fresh, unscheduled task is stored, so
                        // the next overlay tap cancels it, builds another and schedules that one.
                        isfirst = true;
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                // isChanging is set by a seek-bar drag; the first tick after it
                                // only clears the flag, so the bar is not pulled back to the old
                                // position before seekTo lands.
                                if (isChanging) {
                                    isChanging = false;
                                    return;
                                }
                                isChanging = false;
                                vedio_seekbar.setProgress(player.getCurrentPosition());
                            }
                        };
                    });
                    //设置完全拖动调节时间完毕时调用的回调函数
                    player.setOnSeekCompleteListener(mp -> {
                        // Any finished seek resumes playback, including a seek made while paused.
                        player.start();
                        isplay = true;
                    });
                    //消费视频区域的触摸事件
                    surfaceView.setOnTouchListener((v, event) -> true);
                    // A touch-down on the control bar while playing posts the hide runnable again
                    // with another 3 s delay; returning true consumes every event on the bar.
                    rl_video_senkbar.setOnTouchListener((v,event)->{
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (isplay){
                                    resetTime();
                                }
                                break;
                            default:
                                break;
                        }
                        return true;
                    });
                });
            }
        }).start();
    }

    private MediaPlayer player;
    @ViewInject(R.id.surfaceView)
    private SurfaceView surfaceView;
    private SurfaceHolder holder;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_play_video_back:
                finish();
            break;

            case R.id.iv_play_video:
                // The player is made and prepared on a worker thread; a tap before it is ready
                // does nothing.
                if (!isprepared){
                    break;
                }
                // Any earlier task is cancelled and replaced before playback starts.
                if (task !=null){
                    task.cancel();
                }
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if (isChanging) {
                            isChanging = false;
                            return;
                        }
                        isChanging = false;
                        vedio_seekbar.setProgress(player.getCurrentPosition());
                    }
                };
                player.start();
                isplay = true;
                resetTime();
                iv_play_video.setVisibility(View.GONE);
                play_vedio_bg.setVisibility(View.GONE);
                iv_start_video.setBackgroundResource(R.mipmap.pause_icon);
                // The task is scheduled only while isfirst is true: its first tick comes 100 ms
                // after the tap, then one every 1000 ms.
                if (isfirst){
                    timer.schedule(task,100,1000);
                    isfirst = false;
                }
            break;

            case R.id.iv_start_video:
                if (!isprepared){
                    break;
                }
                // The branch follows the player's own isPlaying state, not the isplay flag.
                if (player.isPlaying()){
                    iv_start_video.setBackgroundResource(R.mipmap.start_video_icon);
                    // Pausing leaves the timer task running, so its ticks keep copying the paused
                    // position.
                    player.pause();
                    isplay = false;
                }else{
                    if (task != null){
                        task.cancel();
                    }
                    task=new TimerTask() {
                        @Override
                        public void run() {
                            if (isChanging) {
                                isChanging = false;
                                return;
                            }
                            isChanging = false;
                            vedio_seekbar.setProgress(player.getCurrentPosition());
                        }
                    };
                    // The old task was cancelled above, so the new one is always scheduled.
                    timer.schedule(task,100,1000);
                    isfirst = false;
                    isplay = true;
                    resetTime();
                    iv_play_video.setVisibility(View.GONE);
                    play_vedio_bg.setVisibility(View.GONE);
                    player.start();
                    iv_start_video.setBackgroundResource(R.mipmap.pause_icon);
                }
            break;

            case R.id.iv_full_screen: //屏幕全屏大小切换
                // Switches between portrait with a 230 dp container centred in its parent and
                // landscape with the container filling the parent; ISFULLSCREEN records which one
                // is current.
                if (ISFULLSCREEN){ //退出全屏
                    ISFULLSCREEN = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //将surfaceView容器调整为原比例
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            AppUtil.dp2px( 230)
                    );
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rl_veido_size.setLayoutParams(params);
                }else{
                    ISFULLSCREEN = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    //将surfaceView容器调整为全屏大小
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    rl_veido_size.setLayoutParams(params);
                }
            break;
        }
    }

    /**
     * Each call posts the hide runnable once more, 3000 ms later; earlier posts are not removed
     * here, so each one still fires and checks isplay on its own.
     */
    public void resetTime(){
        ViewUtils.runOnUiThreadDelayed(runnable,3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer work is cancelled before the player is stopped and released, so no new tick is
        // scheduled against the released player.
        if (task != null){
            task.cancel();
        }
        if (timer != null){
            timer.cancel();
        }
        if (player != null){
            player.stop();
            player.release();
        }
    }

    //监听拖拽事件
    class MySeekbar implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Marks the drag so that the next timer tick skips its update and clears the flag.
            isChanging =true;
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isChanging =true;
            // The seek target is the bar's progress in milliseconds; the seek-complete listener
            // then starts playback.
            player.seekTo(seekBar.getProgress()); //拖动进度
        }
    }
    //设置视频显示界面
    private class MyCallBack implements SurfaceHolder.Callback{
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Player output goes to the surface as soon as the surface exists.
            player.setDisplay(holder);
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {}
    }
}
