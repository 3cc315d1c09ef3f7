/*
 * Lists text messages with their insert times as tappable rows and reports the tapped position
 * through ThinkListen. It keeps the caller's list object itself, so the caller and the adapter
 * read the same entries. UpData swaps in a new list and schedules a full redraw.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.XlUserMsgList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class ThinkAdapter extends RecyclerView.Adapter<ThinkAdapter.ListViewHolder> {

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_to_think;
        private TextView tv_think_title;
        private TextView tv_think_time;

        public ListViewHolder(View itemView) {
            super(itemView);
            rl_to_think = itemView.findViewById(R.id.rl_to_think);
            tv_think_title = itemView.findViewById(R.id.tv_think_title);
            tv_think_time = itemView.findViewById(R.id.tv_think_time);
        }
    }

    private Activity mActivity;
    private List<XlUserMsgList.ObjBean> lists = new ArrayList<>();
    private ThinkAdapter.ThinkListen thinkListen;

    public ThinkAdapter(Activity mActivity, List<XlUserMsgList.ObjBean> lists, ThinkListen thinkListen) {
        this.mActivity = mActivity;
        this.thinkListen = thinkListen;
        // Stores the reference rather than a copy, so adding to or removing from the caller's list
        // changes what getItemCount and onBindViewHolder see, even before any notify.
        this.lists = lists;
    }

    public void UpData(List<XlUserMsgList.ObjBean> lists) {
        this.lists = lists;
        // The refresh is posted to the message queue of the thread calling UpData, which must have
        // a Looper for new Handler() to work. The rows redraw after the current message finishes,
        // not during it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ThinkAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThinkAdapter.ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.think_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ThinkAdapter.ListViewHolder holder, int position) {
        holder.tv_think_title.setText(lists.get(position).getXlusermsg_info());
        holder.tv_think_time.setText(lists.get(position).getXlusermsg_inserttime());
        holder.rl_to_think.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps do nothing.
                if (thinkListen != null) {
                    thinkListen.OnClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public interface ThinkListen {
        void OnClick(int position);
    }

}
