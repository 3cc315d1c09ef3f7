/*
 * Shows ShopType entries as text chips whose colour and background follow each item's
 * getIsselect() flag. Two specific names get a separate style when they are not selected. The
 * adapter does not change selection itself; a tap only forwards the position to MyClickListener,
 * so the caller can update the ShopType flags and pass them back through Updata. Updata and
 * UpBoolean each replace their list and post a full refresh to a Handler.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.ShopType;

import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.ListViewHolder> {
    private List<ShopType> lists= new ArrayList<>();
    private List<Boolean> booleans= new ArrayList<>();
    private Activity mActivity;
    private MyClickListener mListener;

    public InterestAdapter(Activity mActivity, List<ShopType> list,MyClickListener listener){
        this.mActivity=mActivity;
       this.mListener=listener;
       // lists is initialised at declaration, so this test always passes; a null list argument
       // makes addAll throw NullPointerException.
       if(lists!=null)
       lists.addAll(list);

    }

    public  void Updata(List<ShopType> list){
        lists.clear();
        lists.addAll(list);
        // new Handler() binds to the calling thread's Looper, so Updata must be called from a
        // thread that has one, normally the main thread. The refresh runs after the current
        // message finishes, not inside this call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }
    /**
     * Replaces the stored flags and posts a deferred refresh the same way Updata does.
     */
    public  void UpBoolean(List<Boolean> list){
        booleans.clear();
        booleans.addAll(list);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.example.birdnest.R.layout.interest_item,null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Selection is checked before the name check, so a selected "寻找亲人" chip gets the selected
        // style, not the special one. Every branch sets both the colour and the background,
        // because a recycled holder otherwise keeps whatever style its previous row set.
        if(lists.get(position).getIsselect()){
            holder.tv_interest_name.setTextColor(Color.parseColor("#FF73C1C7"));
            holder.tv_interest_name.setBackgroundResource(R.drawable.interest_bule_item_bg);
        }else if(lists.get(position).getName().equals("寻找亲人")||lists.get(position).getName().equals("紧急求助")){
            holder.tv_interest_name.setTextColor(Color.parseColor("#FFFFFFFF"));
            holder.tv_interest_name.setBackgroundResource(R.drawable.market_item_bg);
        }else {
            holder.tv_interest_name.setTextColor(Color.parseColor("#FF333333"));
            holder.tv_interest_name.setBackgroundResource(R.drawable.gary_item_bg);
        }
        holder.tv_interest_name.setText(lists.get(position).getName());
        holder.tv_interest_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the listener receives the index the row
                // had when it was last bound.
                if(mListener!=null)
                mListener.OnClickItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public  class ListViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_interest_name;
        public ListViewHolder(View itemView) {
            super(itemView);
            tv_interest_name=itemView.findViewById(R.id.tv_interest_name);

        }
    }

    public  interface  MyClickListener{
        public void OnClickItem(int position);
    }
}
