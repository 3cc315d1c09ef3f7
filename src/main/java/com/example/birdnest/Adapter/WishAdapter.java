/*
 * Shows one picture per wish entry and reports long presses on a picture through
 * WishAdapterListen, passing the row position. It reads the caller's list object directly. UpData
 * swaps in a new list and posts a full redraw to the calling thread's message queue.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.XlUserGiftList;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WishAdapter extends RecyclerView.Adapter<WishAdapter.ListViewHolder> {

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_wish;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_wish = itemView.findViewById(R.id.iv_wish);
        }
    }

    private Activity mActivity;
    private List<XlUserGiftList.ObjBean> lists = new ArrayList<>();
    private WishAdapter.WishAdapterListen wishAdapterListen;

    public WishAdapter(Activity mActivity, List<XlUserGiftList.ObjBean> lists, WishAdapter.WishAdapterListen wishAdapterListen) {
        this.mActivity = mActivity;
        this.wishAdapterListen = wishAdapterListen;
        // The reference is kept, so later changes to the caller's list show up in getItemCount
        // without any copy.
        this.lists = lists;
    }

    public void UpData(List<XlUserGiftList.ObjBean> lists) {
        this.lists = lists;
        // The redraw runs on the next turn of the calling thread's Looper, after the current
        // message has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public WishAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WishAdapter.ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wish_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull WishAdapter.ListViewHolder holder, int position) {
        // The picture URL comes from getXlusermsg_gift; without fit(), the image loads at its own
        // size and the view scales it.
        Picasso.get().load(lists.get(position).getXlusermsg_gift()).into(holder.iv_wish);
        holder.iv_wish.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (wishAdapterListen != null) {
                    wishAdapterListen.OnLongClick(position);
                }
                // Returning false leaves the long press unconsumed, unlike a handler that returns
                // true.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public interface WishAdapterListen {
        void OnLongClick(int position);
    }

}
