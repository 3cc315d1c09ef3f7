/*
 * Lists messages with their title, body and time. Tapping a row opens MsgActivity with those three
 * strings passed as intent extras. Updata replaces the contents and refreshes straight away
 * instead of posting the refresh, so it must run on the thread that owns the RecyclerView.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Msg.MsgActivity;
import com.example.birdnest.Modle.MessageList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class AllMsgAdapter extends RecyclerView.Adapter<AllMsgAdapter.ListViewHolder> {
    private Activity mActivity;
    private List<MessageList.ObjBean> lists = new ArrayList<>();

    public AllMsgAdapter(Activity mActivity, List<MessageList.ObjBean> s_lists) {
        this.mActivity = mActivity;

        // The initial list is copied into the adapter's own list and must not be null.
        this.lists.addAll(s_lists);
    }

    public void Updata(List<MessageList.ObjBean> s_list) {
        lists.clear();
        lists.addAll(s_list);
        notifyDataSetChanged();
    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_msg_item, null));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        holder.tv_msg_title.setText(lists.get(position).getMessage_title());
        holder.tv_msg_content.setText(lists.get(position).getMessage_body());
        holder.tv_msg_time.setText(lists.get(position).getAdd_time());

        holder.rl_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read from the list at click time, using the position captured
                // when the row was bound.
                mActivity.startActivity(new Intent(mActivity, MsgActivity.class)
                        .putExtra("title", lists.get(position).getMessage_title())
                        .putExtra("body", lists.get(position).getMessage_body())
                        .putExtra("time", lists.get(position).getAdd_time()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole row layout is the click target rather than any single text view.
         */
        private RelativeLayout rl_msg;
        private TextView tv_msg_title, tv_msg_content, tv_msg_time;

        public ListViewHolder(View itemView) {
            super(itemView);
            rl_msg = itemView.findViewById(R.id.rl_msg);

            tv_msg_title = itemView.findViewById(R.id.tv_msg_title);
            tv_msg_content = itemView.findViewById(R.id.tv_msg_content);
            tv_msg_time = itemView.findViewById(R.id.tv_msg_time);

        }
    }
}
