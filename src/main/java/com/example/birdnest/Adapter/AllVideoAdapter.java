/*
 * Shows a grid of video entries from the index data, each with a cover image loaded by Picasso, a
 * title and a second text line. Tapping an entry opens PlayVideoActivity. The constructor and
 * Updata copy the given entries into the adapter's own list, so changes the caller later makes to
 * its list appear only after Updata is called again.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Video.PlayVideoActivity;
import com.example.birdnest.Modle.getIndexInfo;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AllVideoAdapter extends RecyclerView.Adapter<AllVideoAdapter.GridViewHolder> {
    private Activity mActivity;
    /**
     * The adapter's own copy of the entries. Its order fixes the positions used both for binding
     * and for the "position" extra.
     */
    private List<getIndexInfo.ObjBean> lists = new ArrayList<>();

    public AllVideoAdapter(Activity mActivity, List<getIndexInfo.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);
    }

    /**
     * Replaces every entry and redraws all rows. An empty list clears the grid, and a null list
     * throws from addAll.
     */
    public void Updata(List<getIndexInfo.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_video_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {

        // fit() waits until the ImageView has been measured, then scales the picture to its size.
        Picasso.get().load(lists.get(position).getFirstpic()).fit().into(holder.iv_all_video_bg);
        holder.tv_all_video_title.setText(lists.get(position).getInfo());
        holder.tv_all_video_content.setText(lists.get(position).getInfo2());

        holder.rl_allvideo_to_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped entry goes into the Bundle under "data", which compiles only if
                // ObjBean is Serializable. Its index goes in as the int extra "position". Both
                // come from the position of this bind.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", lists.get(position));

                mActivity.startActivity(new Intent(mActivity, PlayVideoActivity.class)
                        .putExtra("position", position)
                        .putExtras(bundle));

            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_all_video_bg;
        private TextView tv_all_video_title;
        private TextView tv_all_video_content;
        private RelativeLayout rl_allvideo_to_play;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_allvideo_to_play = itemView.findViewById(R.id.rl_allvideo_to_play);
            iv_all_video_bg = itemView.findViewById(R.id.iv_all_video_bg);
            tv_all_video_title = itemView.findViewById(R.id.tv_all_video_title);
            tv_all_video_content = itemView.findViewById(R.id.tv_all_video_content);
        }
    }
}
