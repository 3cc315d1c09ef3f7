/*
 * Shows gift pictures in a list and marks the selected ones, using a Boolean list that runs
 * parallel to the gift list, index for index. Taps are not handled here: the row index is passed
 * to MyClickListener, and the marks change only when new lists arrive through UpBoolean or UpAll.
 * The three update methods keep the lists they are given rather than copying them. They post
 * notifyDataSetChanged through a Handler instead of calling it directly.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetGiftList;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 祝福语
 */
public class BendictionAdapter extends RecyclerView.Adapter<BendictionAdapter.ListViewHolder> {

    private List<GetGiftList.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private MyClickListener mListener;
    /**
     * Selection flags by position. This list must either be empty or be at least as long as lists,
     * because onBindViewHolder reads booleans.get(position) whenever it is non-empty.
     */
    private List<Boolean> booleans = new ArrayList<>();

    /**
     * Copies the gifts, and a null gift list gives an empty adapter. The flag list is kept as
     * given, so edits the caller makes to it show at the next redraw.
     */
    public BendictionAdapter(Activity mActivity, List<GetGiftList.ObjBean> lists, List<Boolean> booleans, MyClickListener mListener) {
        this.mActivity = mActivity;
        this.mListener = mListener;
        this.booleans = booleans;
        if (lists != null) {
            this.lists.addAll(lists);
        }

    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread. The redraw then runs on a later pass of that Looper.
     */
    public void Updata(List<GetGiftList.ObjBean> lists) {
        this.lists = lists;
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });


    }

    public void UpBoolean(List<Boolean> lists) {
        this.booleans = lists;
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Swaps both lists before the single posted redraw, so the two stay matched, for example 5
     * gifts with 5 flags.
     */
    public void UpAll(List<GetGiftList.ObjBean> lists, List<Boolean> lists1) {
        this.booleans = lists1;
        this.lists = lists;

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }


    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bendiction_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {

        Picasso.get().load(lists.get(position).getGift_showpath())
                .into(holder.iv_bendiction_pic);


        holder.rl_isselect_bendiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.OnTypeClick(position);
            }
        });


        // An empty flag list hides every mark. Otherwise a flag list shorter than lists throws
        // IndexOutOfBoundsException; for example, 3 flags for 4 gifts fails at position 3.
        if (booleans.size() > 0) {
            if (booleans.get(position)) {
                holder.iv_bendiction_isselect.setVisibility(View.VISIBLE);
            } else {
                holder.iv_bendiction_isselect.setVisibility(View.GONE);
            }
        } else {
            holder.iv_bendiction_isselect.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_bendiction_isselect;
        private ImageView iv_bendiction_pic;
        private RelativeLayout rl_isselect_bendiction;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_isselect_bendiction = itemView.findViewById(R.id.rl_isselect_bendiction);
            iv_bendiction_pic = itemView.findViewById(R.id.iv_bendiction_pic);
            iv_bendiction_isselect = itemView.findViewById(R.id.iv_bendiction_isselect);

        }
    }

    public interface MyClickListener {
        void OnTypeClick(int position);
    }
}
