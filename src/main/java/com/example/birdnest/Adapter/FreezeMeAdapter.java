/*
 * Shows freeze records from FreezeMyselfListModle.ObjBean, each with a title, freeze time, amount
 * and state. The adapter owns its rows; the constructor fills them, and Updata replaces them and
 * redraws every row. Each bind maps the state to a label and shows the thaw time only in the else
 * branch.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.FreezeMyselfListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FreezeMeAdapter extends RecyclerView.Adapter<FreezeMeAdapter.ListViewHolder> {
    /**
     * Adapter-owned list of rows; both the constructor and Updata need non-null lists.
     */
    private List<FreezeMyselfListModle.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;

    public FreezeMeAdapter(Activity mActivity, List<FreezeMyselfListModle.ObjBean> list) {
        this.mActivity = mActivity;
        lists.addAll(list);
    }

    /**
     * Replaces every row with the given list and redraws them all.
     */
    public void Updata(List<FreezeMyselfListModle.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.freezeme_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        FreezeMyselfListModle.ObjBean data = lists.get(position);
        // The title is 冻结悬赏 followed directly by the reward name.
        holder.tv_freezeme_title.setText("冻结悬赏" + data.getOffer_reward_name());
        holder.tv_freezeme_time.setText(data.getDongtime());
        // The amount gets 元 appended, so 50 shows as 50元.
        holder.tv_freezeme_price.setText(data.getDongprice() + "元");

        // This comparison is null-safe: a null state lands in the else branch. States 1 and 2 both
        // read 已冻结 with no thaw time. Any other value, such as 3, reads 已解冻 and shows the thaw
        // time.
        if (Objects.equals(data.getState(), "1")) {
            holder.tv_freezeme_state.setText("已冻结");
            holder.tv_freezeme_thawingTime.setVisibility(View.GONE);
        } else if (Objects.equals(data.getState(), "2")) {
            holder.tv_freezeme_state.setText("已冻结");
            holder.tv_freezeme_thawingTime.setVisibility(View.GONE);
        } else {
            holder.tv_freezeme_state.setText("已解冻");
            holder.tv_freezeme_thawingTime.setVisibility(View.VISIBLE);
        }

        // This is filled on each bind whatever the state, as 解冻时间 followed by the getJietime text
        // with no separator.
        holder.tv_freezeme_thawingTime.setText("解冻时间" + data.getJietime());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        TextView tv_freezeme_title, tv_freezeme_time, tv_freezeme_state, tv_freezeme_price, tv_freezeme_thawingTime;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_freezeme_title = itemView.findViewById(R.id.tv_freezeme_title);
            tv_freezeme_time = itemView.findViewById(R.id.tv_freezeme_time);
            tv_freezeme_state = itemView.findViewById(R.id.tv_freezeme_state);
            tv_freezeme_price = itemView.findViewById(R.id.tv_freezeme_price);
            tv_freezeme_thawingTime = itemView.findViewById(R.id.tv_freezeme_thawingTime);
        }
    }
}
