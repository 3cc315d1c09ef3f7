/*
 * Lists refund records, showing the time and price of each UserRuList.ObjBean. Tapping a row opens
 * RefundDetailsActivity with that record in a Bundle under the key "data". It uses the same bean
 * type and row-tap pattern as the recharge list, but has no payment-method label.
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

import com.example.birdnest.Activity.Wallet.RefundDetailsActivity;
import com.example.birdnest.Modle.UserRuList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.ListViewHolder>{
    private Activity mActivity;
    /**
     * The adapter's own copy of the records; the caller's list object is not held.
     */
    private List<UserRuList.ObjBean> lists=new ArrayList<>();

    public RefundAdapter(Activity mActivity, List<UserRuList.ObjBean> lists) {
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
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.refund_item,null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        holder.tv_refund_record_time.setText(lists.get(position).getInserttime());
        // The price gets the yuan suffix, so 12.5 shows as "12.5元".
        holder.tv_refund_record_price.setText(lists.get(position).getPrice()+"元");

        holder.rl_to_refund_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The record is read from the list when the tap happens, using the position
                // captured when the row was bound.
                bundle.putSerializable("data",lists.get(position));
                mActivity.startActivity(new Intent(mActivity,RefundDetailsActivity.class).putExtras(bundle));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_to_refund_details;
        private TextView tv_refund_record_time;
        private TextView tv_refund_record_price;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_to_refund_details=itemView.findViewById(R.id.rl_to_refund_details);
            tv_refund_record_time=itemView.findViewById(R.id.tv_refund_record_time);
            tv_refund_record_price=itemView.findViewById(R.id.tv_refund_record_price);
        }
    }
}
