/*
 * Plays a local video path given in the intent, with a MediaController attached, and starts
 * playback once the player is prepared. Confirm and delete are shown only in preview mode. Both
 * return the selection list under the PictureSelector result key. Playback is stopped when the
 * screen is destroyed.
 */
package com.example.birdnest.Activity.Video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 预览选好的视频（EXTRA_VIDEO_PATH）。EXTRA_PREVIEW_VIDEO 为 true 时可确定或删除：
 * 两者都以 RESULT_OK 返回，确定带回这个视频（PictureSelector 的结果列表），删除带回空列表；
 * 返回键则不带结果。
 */
@ContentView(R.layout.activity_video_play)
public class VideoPlayActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    @ViewInject(R.id.vv_video_play)
    private VideoView vv_video_play;
    @ViewInject(R.id.iv_video_play_back)
    private ImageView iv_video_play_back;
    @ViewInject(R.id.tv_video_play_confirm)
    private TextView tv_video_play_confirm;
    @ViewInject(R.id.tv_video_play_del)
    private TextView tv_video_play_del;
    private String videopath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, false);
        videopath = mActivity.getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        // Defaults to false, which hides confirm and delete and leaves a view-only player.
        boolean preview = mActivity.getIntent().getBooleanExtra("EXTRA_PREVIEW_VIDEO", false);
        iv_video_play_back.setOnClickListener(this);
        tv_video_play_confirm.setOnClickListener(this);
        tv_video_play_del.setOnClickListener(this);
        tv_video_play_confirm.setVisibility(preview ? View.VISIBLE : View.GONE);
        tv_video_play_del.setVisibility(preview ? View.VISIBLE : View.GONE);
        // The caller may open this screen before any video is chosen; then there is nothing to play.
        if (!TextUtils.isEmpty(videopath)) {
            vv_video_play.setMediaController(new MediaController(mActivity));
            vv_video_play.setVideoURI(Uri.parse(videopath));
            // Playback starts in the prepared callback, because VideoView cannot play before the
            // source is prepared.
            vv_video_play.setOnPreparedListener(mp -> vv_video_play.start());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_play_back:
                finish();
                break;
            case R.id.tv_video_play_confirm:
                // Confirming with no path returns an empty list, the same result as delete.
                ArrayList<LocalMedia> list = new ArrayList<>();
                if (!TextUtils.isEmpty(videopath)) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(videopath);
                    list.add(media);
                }
                // Uses the PictureConfig key so the caller can read this like a PictureSelector
                // result.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, list));
                finish();
                break;
            case R.id.tv_video_play_del:
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<LocalMedia>()));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the player before the activity is torn down.
        vv_video_play.stopPlayback();
        super.onDestroy();
    }
}
