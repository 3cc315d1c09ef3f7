/*
 * Displays background choices as images, marking selected entries with a check view and reporting
 * taps by position through HLVBGAdapterListen. The adapter holds the caller's list by reference
 * instead of copying it, so the caller's changes to that list show on the next bind. UpData swaps
 * in a new list and schedules the refresh on the message loop.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetBgList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.LOG;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HLVBGAdapter extends RecyclerView.Adapter<HLVBGAdapter.ListViewHolder> {
    private Activity mActivity;
    private HLVBGAdapterListen hlvbgAdapterListen;
    private List<GetBgList.ObjBean> lists = new ArrayList<>();

    public HLVBGAdapter(Activity mActivity, List<GetBgList.ObjBean> lists,HLVBGAdapterListen hlvbgAdapterListen) {
        this.mActivity = mActivity;
        this.hlvbgAdapterListen = hlvbgAdapterListen;
        // Keeps the caller's list itself, discarding the initial empty list; the size log needs a
        // non-null list.
        this.lists = lists;
        LOG.E(this.lists.size()+"HLVBGAdapter");
    }

    public void UpData(List<GetBgList.ObjBean> lists){
        this.lists = lists;
        // Posting defers notifyDataSetChanged until after the caller returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ListViewHolder viewHolder = new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bg_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder viewHolder, final int position) {
        // The check view follows each entry's own select flag; the adapter keeps no selected index
        // of its own.
        if (lists.get(position).isSelect()){
            viewHolder.iv_bg_select.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_bg_select.setVisibility(View.GONE);
        }
        // An empty path shows the upload placeholder
        if (lists.get(position).getBg_path().equals("")){
            Picasso.get().load(R.mipmap.up_bg_icon).into(viewHolder.iv_people_bg);
        }else{
            // The emptiness test above uses bg_path, but the image shown comes from bg_showpath.
            Picasso.get().load(lists.get(position).getBg_showpath()).fit().into(viewHolder.iv_people_bg);
        }


        viewHolder.iv_people_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hlvbgAdapterListen != null){
                    // Reports the position captured at bind; changing the selection is left to the
                    // listener.
                    hlvbgAdapterListen.OnBgClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are not shared between positions.
        return position;
    }


    /**
     * 数据源ViewHolder
     */
    public class ListViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_people_bg ;
        private ImageView iv_bg_select;
        public ListViewHolder(View view) {
            super(view);
            iv_people_bg = view.findViewById(R.id.iv_people_bg);
            iv_bg_select = view.findViewById(R.id.iv_bg_select);
        }
    }

    public interface HLVBGAdapterListen{
        void OnBgClick(int pos);
    }
}
