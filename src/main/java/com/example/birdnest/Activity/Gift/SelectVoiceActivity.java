/*
 * Lets the user pick an audio track from the list that MusicLoader returns and hands it back to
 * the calling screen. initInfo fills musicInfos, which the inner VoiceAdapter reads for its row
 * count and row contents. Tapping a row puts the chosen MusicInfo into the "entity" extra of the
 * result and finishes the screen, and onDestroy calls MusicLoader.onDestory.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.DateUtils;
import com.example.birdnest.Utils.MusicLoader;
import com.example.birdnest.Utils.TextFormater;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_selectvoice)
public class SelectVoiceActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_select_voice_back)
    private ImageView iv_select_voice_back;
    @ViewInject(R.id.lv_selectvoice)
    private ListView lv_selectvoice;
    private VoiceAdapter adapter;
    private List<MusicLoader.MusicInfo> musicInfos;
    private Gson mGson;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {

        iv_select_voice_back.setOnClickListener(this);
        // The position indexes musicInfos directly because the list has no header rows; the result
        // reuses this activity's own launching intent with the extra added and is returned with
        // RESULT_OK.
        lv_selectvoice.setOnItemClickListener((parent, view, position, id) -> {
            MusicLoader.MusicInfo musicInfo = musicInfos.get(position);
            setResult(RESULT_OK, getIntent().putExtra("entity", musicInfo));
            finish();
        });
        initInfo();

    }

    /**
     * The adapter is attached before the tracks are loaded, but it reads the musicInfos field on
     * every call, so replacing the field and then calling notifyDataSetChanged shows the loaded
     * tracks. An empty result simply shows no rows.
     */
    private void initInfo() {
        musicInfos = new ArrayList<>();
        adapter = new VoiceAdapter(this);
        lv_selectvoice.setAdapter(adapter);
        MusicLoader musicLoader = MusicLoader.instance(this.getContentResolver());
        musicInfos = musicLoader.getMusicList();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_voice_back:
                finish();
                break;
        }
    }

    /**
     * Draws one row per entry of the activity's musicInfos field instead of keeping its own copy,
     * so it always reflects whatever list that field currently holds.
     */
    class VoiceAdapter extends BaseAdapter {
        public VoiceAdapter(Context context) {

        }

        @Override
        public int getCount() {
            return musicInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return musicInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the row positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder stored in the view's tag, so the findViewById
            // lookups run only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_voice, null);
                viewHolder.imageView = convertView.findViewById(R.id.iv_voice_img);
                viewHolder.voiceName = convertView.findViewById(R.id.tv_voice_name);
                viewHolder.voiceSize = convertView.findViewById(R.id.tv_voice_size);
                viewHolder.voiceLength = convertView.findViewById(R.id.tv_voice_length);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MusicLoader.MusicInfo musicInfo = musicInfos.get(position);
            viewHolder.voiceName.setText(musicInfo.getTitle());
            viewHolder.voiceLength.setText(DateUtils.toTime(musicInfo.getDuration())); //  歌曲时长
            // The size text comes from TextFormater.getDataSize applied to the raw byte count held
            // in MusicInfo.
            viewHolder.voiceSize.setText(TextFormater.getDataSize(musicInfo.getSize()));


            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView voiceName;
            TextView voiceSize;
            TextView voiceLength;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, after the super call, pairing with the MusicLoader.instance call
        // made in initInfo.
        MusicLoader.onDestory();
    }
}
