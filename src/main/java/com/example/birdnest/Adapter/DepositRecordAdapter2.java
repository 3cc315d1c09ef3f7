/*
 * Lists large withdrawal records in a RecyclerView, one row per LargeWithdrawalBean.ObjDTO. The
 * adapter keeps its own list of rows. The constructor fills that list, and Updata replaces all of
 * it and redraws every row. Each bind fills the title, insert time, amount and update time. It
 * then uses the withdrawal state to pick the status text and to decide whether the update-time and
 * refusal-reason views show.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.LargeWithdrawalBean;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 保证金 个人后台管理 大额流水 提现
 */

public class DepositRecordAdapter2 extends RecyclerView.Adapter<DepositRecordAdapter2.ListViewHolder> {
    /**
     * Adapter-owned list: the callers' rows are added into it, so later changes to a caller's list
     * do not reach the adapter until Updata is called.
     */
    private List<LargeWithdrawalBean.ObjDTO> lists = new ArrayList<>();
    private Activity mActivity;

    public DepositRecordAdapter2(Activity mActivity, List<LargeWithdrawalBean.ObjDTO> list) {
        this.mActivity = mActivity;
        lists.addAll(list);
    }

    /**
     * Replaces every row with the given list, which must be non-null, then redraws the whole list.
     */
    public void Updata(List<LargeWithdrawalBean.ObjDTO> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.large_withdrawa_item1, null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        holder.tv_deposit_name.setText("大额提现");
        holder.tv_deposit_record_time.setText(lists.get(position).getWithdrawalInserttime());
        // The amount is the price followed by 元, so a price of 500 shows as 500元.
        holder.tv_deposit_record_price.setText(lists.get(position).getWithdrawalPrice() + "元");
        holder.tv_freezeme_thawingTime.setText(lists.get(position).getWithdrawalUpdatetime());
        // The state must be non-null, since a switch on a null String throws. States 1 and 2 share
        // the in-progress text. Any state not listed here changes none of the state views.
        switch (lists.get(position).getWithdrawalState()) {
            case "2":
            case "1":
                holder.tv_freezeme_state.setText("后台处理中");
                holder.tv_freezeme_thawingTime.setVisibility(View.GONE);// 处理的时间
                holder.lin_the_reason_for_refusal.setVisibility(View.GONE);
                break;
            case "3":
                holder.tv_freezeme_state.setText("已支付");
                holder.tv_freezeme_thawingTime.setVisibility(View.VISIBLE);
                holder.lin_the_reason_for_refusal.setVisibility(View.GONE);
                break;
            // Only the refused state shows the refusal row and fills it from the memo, and only
            // this branch turns the state text red.
            case "8":
                holder.tv_freezeme_state.setText("已被拒绝");
                holder.tv_freezeme_state.setTextColor(Color.RED);
                holder.lin_the_reason_for_refusal.setVisibility(View.VISIBLE);
                holder.tv_the_reason_for_refusal.setText(lists.get(position).getMemo());
                break;
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    /**
     * The field names differ from the ids they bind: the time, price and name fields hold
     * tv_freezeme_time, tv_freezeme_price and tv_freezeme_title from the item layout.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat lin_the_reason_for_refusal;

        private TextView tv_deposit_name, tv_deposit_record_time, tv_deposit_record_price,
                tv_freezeme_state, tv_freezeme_thawingTime, tv_the_reason_for_refusal;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            lin_the_reason_for_refusal = itemView.findViewById(R.id.lin_the_reason_for_refusal);
            tv_deposit_record_time = itemView.findViewById(R.id.tv_freezeme_time);
            tv_deposit_record_price = itemView.findViewById(R.id.tv_freezeme_price);
            tv_deposit_name = itemView.findViewById(R.id.tv_freezeme_title);
            tv_freezeme_state = itemView.findViewById(R.id.tv_freezeme_state);
            tv_freezeme_thawingTime = itemView.findViewById(R.id.tv_freezeme_thawingTime);
            tv_the_reason_for_refusal = itemView.findViewById(R.id.tv_the_reason_for_refusal);
        }
    }
}
