/*
 * Shows large withdrawal records, each with a fixed title, request time, amount and status text,
 * plus an update time that appears only once the record is paid. A switch on the string
 * withdrawalState maps the status to a label, a text color and the visibility of the update time.
 * The list is a private copy that Updata replaces before redrawing every row, and rows have no
 * click handling.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.LargeWithdrawalBean;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class DepositRecordAdapter1 extends RecyclerView.Adapter<DepositRecordAdapter1.ListViewHolder> {

    private Activity mActivity;
    private List<LargeWithdrawalBean.ObjDTO> lists = new ArrayList<>();

    public DepositRecordAdapter1(Activity mActivity, List<LargeWithdrawalBean.ObjDTO> objBeanList) {
        this.mActivity = mActivity;
        this.lists.addAll(objBeanList);
    }

    public void Updata(List<LargeWithdrawalBean.ObjDTO> objBeanList) {
        this.lists.clear();
        this.lists.addAll(objBeanList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.large_withdrawa_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {


        // The title is the same fixed text on every row; only the fields below vary by record.
        holder.tv_deposit_name.setText("大额提现");
        holder.tv_deposit_record_time.setText(lists.get(position).getWithdrawalInserttime());
        holder.tv_deposit_record_price.setText(lists.get(position).getWithdrawalPrice() + "元");
        // The update time is always filled in, but the switch below makes it visible only for
        // state "3".
        holder.tv_freezeme_thawingTime.setText(lists.get(position).getWithdrawalUpdatetime());

        // States "1" and "2" share the processing label and hide the update time, while "3" shows
        // the paid label in green with the time visible. Any other value matches no case, so the
        // row keeps the status, color and visibility from the record the holder showed before. A
        // null state throws NullPointerException from the string switch.
        switch (lists.get(position).getWithdrawalState()) {
            case "1":
                holder.tv_freezeme_state.setText("后台处理中");
                holder.tv_freezeme_thawingTime.setVisibility(View.GONE);
                break;
            case "2":
                holder.tv_freezeme_state.setText("后台处理中");
                holder.tv_freezeme_thawingTime.setVisibility(View.GONE);
                break;
            case "3":
                holder.tv_freezeme_state.setText("已支付");
                holder.tv_freezeme_state.setTextColor(Color.GREEN);
                holder.tv_freezeme_thawingTime.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_deposit_record_time;
        private TextView tv_deposit_record_price;
        private TextView tv_deposit_name;
        private TextView tv_freezeme_state;
        private TextView tv_freezeme_thawingTime;

        /**
         * The field names differ from the layout ids they hold; for example,
         * tv_deposit_record_time is bound to tv_freezeme_time.
         */
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_deposit_record_time = itemView.findViewById(R.id.tv_freezeme_time);
            tv_deposit_record_price = itemView.findViewById(R.id.tv_freezeme_price);
            tv_deposit_name = itemView.findViewById(R.id.tv_freezeme_title);
            tv_freezeme_state = itemView.findViewById(R.id.tv_freezeme_state);
            tv_freezeme_thawingTime = itemView.findViewById(R.id.tv_freezeme_thawingTime);
        }
    }
}
