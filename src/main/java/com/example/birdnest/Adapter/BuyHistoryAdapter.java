/*
 * Lists purchase history entries with name, time and price. Tapping an entry opens
 * RlsbBuyDetailActivity and hands over the whole entry object. The adapter copies the entries on
 * construction and in Updata, so its positions match only the list it last received.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.BuyHistory.RlsbBuyDetailActivity;
import com.example.birdnest.Modle.GetPayChangeAgeList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class BuyHistoryAdapter extends RecyclerView.Adapter<BuyHistoryAdapter.ListViewHolder>  {
    private Activity mActivity;
    private List<GetPayChangeAgeList.ObjBean> lists=new ArrayList<>();
    public BuyHistoryAdapter(Activity mActivity, List<GetPayChangeAgeList.ObjBean> history){
        this.mActivity=mActivity;
        this.lists.addAll(history);
    }


    /**
     * Clears and refills the private list, then redraws every row. A null argument throws from
     * addAll.
     */
    public void Updata(List<GetPayChangeAgeList.ObjBean> history) {
        this.lists.clear();
        this.lists.addAll(history);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_history,null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        holder.item_buy_history_info.setText(lists.get(position).getRlage_ru_name());
        holder.item_buy_history_time.setText(lists.get(position).getRlage_ru_inserttime());
        holder.item_buy_history_price.setText(lists.get(position).getRlage_ru_price());


        // Each bind sets a new listener, replacing the one left from the row this holder showed
        // before.
        holder.item_buy_history_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RlsbBuyDetailActivity.class);
                // The whole entry travels as the extra "obj", which compiles only if ObjBean is a
                // type an Intent extra accepts. The entry sent is the one at this bind's position.
                intent.putExtra("obj",lists.get(position));
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout item_buy_history_layout;
        private TextView item_buy_history_info;
        private TextView item_buy_history_time;
        private TextView item_buy_history_price;

        /**
         * Looks up each row view once. All four ids must exist in item_buy_history, or the fields
         * stay null and binding throws.
         */
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            item_buy_history_layout=itemView.findViewById(R.id.item_buy_history_layout);
            item_buy_history_info=itemView.findViewById(R.id.item_buy_history_info);
            item_buy_history_price=itemView.findViewById(R.id.item_buy_history_price);
            item_buy_history_time=itemView.findViewById(R.id.item_buy_history_time);
        }
    }
}
