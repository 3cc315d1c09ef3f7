/*
 * Shows reward posts as rows containing an image, a title, a sex/age/place line, the reward amount
 * or a fixed no-amount text, the status text, and a pin icon shown when ontop is not "0". The rows
 * only display data here. A tap on the details area passes the bound position to MyRewardListen
 * and leaves navigation to the caller. Updata copies the new entries into the adapter's own list
 * and refreshes synchronously.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyRewardAdapter extends RecyclerView.Adapter<MyRewardAdapter.ListViewHolder> {
    private List<LoseUserModle.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private MyRewardListen myRewardListen;

    public MyRewardAdapter(Activity mActivity, List<LoseUserModle.ObjBean> list, MyRewardListen listen) {
        this.mActivity = mActivity;
        this.myRewardListen = listen;
        // There is no null test here, so a null list throws NullPointerException during
        // construction.
        lists.addAll(list);
    }

    public void Updata(List<LoseUserModle.ObjBean> list) {
        lists.clear();
        lists.addAll(list);
        this.notifyDataSetChanged();

    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_reward_item, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // getOffer_reward_price() and getOntop() are both dereferenced with equals below, so a
        // null in either one throws during binding.
        Picasso.get().load(lists.get(position).getLose_filepath()).fit().into(holder.iv_my_reward_head);
        holder.tv_my_reward_title.setText(lists.get(position).getOffer_reward_name());
        holder.tv_my_reward_content.setText(lists.get(position).getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(lists.get(position).getLose_age()) + "岁 | " + lists.get(position).getLose_place());
        if (lists.get(position).getOffer_reward_price().equals("0")) {
            holder.tv_my_reward_rewards.setText("暂无赏金");
        } else {
            holder.tv_my_reward_rewards.setText("悬赏金额" + lists.get(position).getOffer_reward_price() + "元");
        }
        // ontop is a string flag: only exactly "0" hides the pin, and "1" or any other value shows
        // it. Both branches set visibility, so a recycled row never keeps the previous row's pin.
        if (lists.get(position).getOntop().equals("0")) {
            holder.iv_is_top_my_reward.setVisibility(View.GONE);
        } else {
            holder.iv_is_top_my_reward.setVisibility(View.VISIBLE);
        }
        holder.tv_my_reward_rewards_state.setText(lists.get(position).getOffer_reward_status());
        // Only rl_my_reward_details is clickable. The position is captured at bind time and
        // reported as is.
        holder.rl_my_reward_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myRewardListen != null) {
                    myRewardListen.OnClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated; binding only writes to them.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_my_reward_details;
        private ImageView iv_my_reward_head;
        private TextView tv_my_reward_title;
        private ImageView iv_is_top_my_reward;
        private TextView tv_my_reward_content;
        private LinearLayout ll_my_reward_money_reward;
        private TextView tv_my_reward_rewards;
        private LinearLayout ll_my_reward_is_state;
        private TextView tv_my_reward_rewards_state;

        public ListViewHolder(View itemView) {
            super(itemView);
                rl_my_reward_details=itemView.findViewById(R.id.rl_my_reward_details);
                iv_my_reward_head=itemView.findViewById(R.id.iv_my_reward_head);
                tv_my_reward_title=itemView.findViewById(R.id.tv_my_reward_title);
                iv_is_top_my_reward=itemView.findViewById(R.id.iv_is_top_my_reward);
                tv_my_reward_content=itemView.findViewById(R.id.tv_my_reward_content);
                ll_my_reward_money_reward=itemView.findViewById(R.id.ll_my_reward_money_reward);
                tv_my_reward_rewards=itemView.findViewById(R.id.tv_my_reward_rewards);
                ll_my_reward_is_state=itemView.findViewById(R.id.ll_my_reward_is_state);
                tv_my_reward_rewards_state=itemView.findViewById(R.id.tv_my_reward_rewards_state);
        }
    }

    public interface MyRewardListen {
        void OnClick(int position);
    }
}
