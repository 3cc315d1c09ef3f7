/*
 * Shows a list of video entries, each with a cover picture and two lines of text, and starts
 * PlayVideoActivity when the cover area or the list area is tapped. The last row also shows a
 * "more" block that opens AllVideoActivity. The adapter reads the caller's list object directly;
 * UpData swaps in a new list and posts a full redraw to the calling thread's queue.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Video.AllVideoActivity;
import com.example.birdnest.Activity.Video.PlayVideoActivity;
import com.example.birdnest.Modle.getIndexInfo;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ListViewHolder> {

    public class ListViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_video_bg;
        public TextView tv_video_title;
        public TextView tv_video_content;
        public LinearLayout ll_video_more;
        public RelativeLayout rl_to_list;
        public RelativeLayout rl_to_play;

        public ListViewHolder(View itemView) {
            super(itemView);
            rl_to_list = itemView.findViewById(R.id.rl_to_list);
            rl_to_play = itemView.findViewById(R.id.rl_to_play);
            iv_video_bg = itemView.findViewById(R.id.iv_video_bg);
            tv_video_title = itemView.findViewById(R.id.tv_video_title);
            tv_video_content = itemView.findViewById(R.id.tv_video_content);
            ll_video_more = itemView.findViewById(R.id.ll_video_more);
        }
    }

    private Activity mActivity;
    private List<getIndexInfo.ObjBean> myList = new ArrayList<>();

    public VideoAdapter(Activity mActivity, List<getIndexInfo.ObjBean> myList) {
        this.mActivity = mActivity;
        // Keeps the caller's reference, so the field's initial empty ArrayList is dropped at once.
        this.myList = myList;
    }

    public void UpData(List<getIndexInfo.ObjBean> myList) {
        this.myList = myList;
        // Posting defers notifyDataSetChanged until the calling thread finishes its current
        // message; that thread needs a Looper for new Handler() to work.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    private int istype=0;
    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_home_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAdapter.ListViewHolder holder, int position) {
        // Only the final row shows the more block: with 4 entries, only position 3 shows it, and
        // an empty list gives -1, which no position matches. Reused rows need the GONE branch, or
        // a row that was last before would keep the block after it moves.
        if (position == myList.size() - 1) {
            holder.ll_video_more.setVisibility(View.VISIBLE);
        } else {
            holder.ll_video_more.setVisibility(View.GONE);
        }
        holder.tv_video_title.setText(myList.get(position).getInfo());
        holder.tv_video_content.setText(myList.get(position).getInfo2());
        // fit() scales the picture to the view's measured size, so Picasso waits for layout before
        // it decodes.
        Picasso.get().load(myList.get(position).getFirstpic()).fit().into(holder.iv_video_bg);
        // The list area and the play area start the same screen with the same extras: the row
        // index under "position" and the entry under "data".
        holder.rl_to_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", myList.get(position));
                mActivity.startActivity(new Intent(mActivity, PlayVideoActivity.class).putExtra("position", position).putExtras(bundle));
            }
        });
        holder.rl_to_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", myList.get(position));
                mActivity.startActivity(new Intent(mActivity, PlayVideoActivity.class).putExtra("position", position).putExtras(bundle));
            }
        });
        holder.ll_video_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, AllVideoActivity.class));
            }
        });
    }


    @Override
    public int getItemCount() {
        return myList.size();
    }

}
