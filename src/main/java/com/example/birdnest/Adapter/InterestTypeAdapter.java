/*
 * Lists Type entries as text chips. A selected entry gets the highlighted style and a visible
 * delete icon; the others get the grey style with the icon gone. Tapping the text reports
 * OnTypeClick and tapping the icon reports delitemClick, both with the bound position, so the
 * listener decides on selection and removal and sends new data back through Updata. Updata and
 * UpBoolean post their full refresh through a Handler on the calling thread.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.Type;

import java.util.ArrayList;
import java.util.List;

public class InterestTypeAdapter extends RecyclerView.Adapter<InterestTypeAdapter.ListViewHolder> {
    private List<Type> lists= new ArrayList<>();
    private List<Boolean> booleans= new ArrayList<>();
    private Activity mActivity;
    private MyClickListener mListener;

    public InterestTypeAdapter(Activity mActivity, List<Type> list,MyClickListener mListener){
        this.mActivity=mActivity;
       this.mListener=mListener;
       // lists is initialised at declaration, so this test always passes; a null argument still
       // throws inside addAll.
       if(lists!=null)
       lists.addAll(list);

    }

    public  void Updata(List<Type> list){
        lists.clear();
        lists.addAll(list);
        // The refresh is deferred as in InterestAdapter: the Handler needs a Looper on the calling
        // thread, and notifyDataSetChanged runs after the current message.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }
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
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.interest_item,null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Both branches set the visibility of iv_del_itme explicitly. A recycled holder would
        // otherwise show a delete icon on an unselected row, left over from an earlier binding.
        if(lists.get(position).getIsselect()){
            holder.tv_interest_name.setTextColor(Color.parseColor("#FF73C1C7"));
            holder.tv_interest_name.setBackgroundResource(R.drawable.interest_bule_item_bg);
            holder.iv_del_itme.setVisibility(View.VISIBLE);
        }else {
            holder.tv_interest_name.setTextColor(Color.parseColor("#FF333333"));
            holder.tv_interest_name.setBackgroundResource(R.drawable.gary_item_bg);
            holder.iv_del_itme.setVisibility(View.GONE);
        }
        holder.tv_interest_name.setText(lists.get(position).getName());
        holder.tv_interest_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null)
                mListener.OnTypeClick(position);
            }
        });
        // The icon can only be tapped while it is visible, which means the entry was selected at
        // bind time. delitemClick receives that bind-time position.
        holder.iv_del_itme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null)
                    mListener.delitemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public  class ListViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_interest_name;
        private ImageView iv_del_itme;
        public ListViewHolder(View itemView) {
            super(itemView);
            tv_interest_name=itemView.findViewById(R.id.tv_interest_name);
            iv_del_itme=itemView.findViewById(R.id.iv_del_itme);
        }
    }

    /**
     * Callbacks receive adapter positions only. The listener looks up the Type in its own list,
     * which must match the list last passed to Updata.
     */
    public  interface  MyClickListener{
        public void OnTypeClick(int position);
        public  void delitemClick(int position);
    }
}
