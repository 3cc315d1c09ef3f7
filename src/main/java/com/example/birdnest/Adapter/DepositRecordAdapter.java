/*
 * Lists withdrawal records with a payout channel label, time and amount. Tapping a record opens
 * DepositDetailsActivity with that record in a Bundle under "data". The record list is a private
 * copy that the constructor fills and Updata replaces, redrawing every row.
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

import com.example.birdnest.Activity.Wallet.DepositDetailsActivity;
import com.example.birdnest.Modle.UserTixianList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class DepositRecordAdapter extends RecyclerView.Adapter<DepositRecordAdapter.ListViewHolder> {

    private Activity mActivity;
    private List<UserTixianList.ObjBean> lists = new ArrayList<>();

    public DepositRecordAdapter(Activity mActivity, List<UserTixianList.ObjBean> objBeanList) {
        this.mActivity = mActivity;
        this.lists.addAll(objBeanList);
    }

    /**
     * Empties the copy before refilling it, so the rows match only the latest list. A null
     * argument throws from addAll.
     */
    public void Updata(List<UserTixianList.ObjBean> objBeanList) {
        this.lists.clear();
        this.lists.addAll(objBeanList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deposit_record_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {

        // Type "1" gets one channel label, and any other value gets the second. A null type throws
        // NullPointerException here, because equals is called on it.
        if (lists.get(position).getWithdrawal_paytype().equals("1")) {
            holder.tv_deposit_name.setText("提现到支付宝");
        } else {
            holder.tv_deposit_name.setText("提现到微信");
        }

        holder.tv_deposit_record_time.setText(lists.get(position).getWithdrawal_inserttime());
        // Appends the yuan sign to the amount; for example, 50 becomes "50元".
        holder.tv_deposit_record_price.setText(lists.get(position).getWithdrawal_price() + "元");

        holder.rl_to_deposit_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // putSerializable compiles only if ObjBean is Serializable. The record sent is the
                // one at this bind's position.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", lists.get(position));

                mActivity.startActivity(new Intent(mActivity, DepositDetailsActivity.class)
                        .putExtras(bundle));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_to_deposit_details;
        private TextView tv_deposit_record_time;
        private TextView tv_deposit_record_price;
        private TextView tv_deposit_name;

        /**
         * Each lookup needs its id in deposit_record_item, or binding throws on the null field.
         */
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_to_deposit_details = itemView.findViewById(R.id.rl_to_deposit_details);
            tv_deposit_record_time = itemView.findViewById(R.id.tv_deposit_record_time);
            tv_deposit_record_price = itemView.findViewById(R.id.tv_deposit_record_price);
            tv_deposit_name = itemView.findViewById(R.id.tv_deposit_name);
        }
    }
}
