/*
 * Lists recharge records from UserRuList.ObjBean items, showing a payment-method label, the time
 * and the price. Tapping a row opens RechargeDetailsActivity with that record in a Bundle under
 * the key "data". The adapter keeps its own copy of the list, which Updata replaces.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Wallet.RechargeDetailsActivity;
import com.example.birdnest.Modle.UserRuList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.ListViewHolder>{
    private Activity mActivity;
    /**
     * The adapter's own copy of the records; the constructor and Updata copy the elements in, so
     * the caller's list object is not held.
     */
    private List<UserRuList.ObjBean> lists=new ArrayList<>();

    public RechargeRecordAdapter(Activity mActivity, List<UserRuList.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);
    }

    /**
     * Replaces all records and redraws; an empty list shows no rows.
     */
    public void Updata(List<UserRuList.ObjBean> lists){
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_record_item,null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // A paytype of exactly "1" gets the first recharge label; every other value, including
        // unexpected ones, gets the second label.
        if(lists.get(position).getPaytype().equals("1")){
            holder.tv_recharge_name.setText("支付宝充值");
        }else {
            holder.tv_recharge_name.setText("微信充值");
        }
        holder.tv_recharg_record_time.setText(lists.get(position).getInserttime());
        // The price gets the yuan suffix, so 50 shows as "50元".
        holder.tv_recharg_record_price.setText(lists.get(position).getPrice()+"元");
        holder.rl_to_recharge_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // putSerializable takes a Serializable, so the record bean type must implement it
                // for this to compile; the record travels under the key "data".
                bundle.putSerializable("data",lists.get(position));
                mActivity.startActivity(new Intent(mActivity,RechargeDetailsActivity.class).putExtras(bundle));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_to_recharge_details;
        private TextView tv_recharg_record_time;
        private TextView tv_recharg_record_price;
        private TextView tv_recharge_name;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_to_recharge_details=itemView.findViewById(R.id.rl_to_recharge_details);
            tv_recharg_record_time=itemView.findViewById(R.id.tv_recharg_record_time);
            tv_recharg_record_price=itemView.findViewById(R.id.tv_recharg_record_price);
            tv_recharge_name=itemView.findViewById(R.id.tv_recharge_name);
        }
    }
}
