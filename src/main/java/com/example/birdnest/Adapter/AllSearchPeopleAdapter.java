/*
 * Lists person-search posts, each with a photo, a summary line of sex, age and place, a reward
 * line, a status text and a pinned marker. Tapping a row opens PeopleDetailsActivity with the
 * entry serialized into the intent along with the Freeze flag. The Freeze flag hides the status
 * area on every row and is also passed on to the detail screen. getItemViewType returns the
 * position, so every row gets its own view type and no holder is shared between positions.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AllSearchPeopleAdapter extends RecyclerView.Adapter<AllSearchPeopleAdapter.ListViewHolder> {
    private Activity mActivity;
    private List<LoseUserModle.ObjBean> lists = new ArrayList<>();
    /**
     * When true, every row hides its status area, and the value is sent on to the detail screen.
     */
    private boolean Freeze = false;



    public AllSearchPeopleAdapter(Activity mActivity, List<LoseUserModle.ObjBean> s_lists) {
        this.mActivity = mActivity;
        this.lists.addAll(s_lists);
    }

    public void Updata(List<LoseUserModle.ObjBean> s_list) {
        lists.clear();
        lists.addAll(s_list);
        notifyDataSetChanged();
    }

    public void isFreeze(boolean s_Freeze) {
        Freeze = s_Freeze;
        notifyDataSetChanged();

    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_people_item, null));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        // A null or empty photo path loads a placeholder drawable instead, which replaces any
        // image a reused view might have shown.
        if (lists.get(position).getLose_filepath() != null && !lists.get(position).getLose_filepath().equals("")){
            // fit() scales the image to the ImageView's measured size.
            Picasso.get().load(lists.get(position).getLose_filepath()).fit().into(holder.iv_people_head);

        }else {
            Picasso.get().load(R.drawable.white_botton_bg).into(holder.iv_people_head);
        }
        holder.tv_people_title.setText(lists.get(position).getOffer_reward_name());
        // The age is worked out by BirthdayToAgeUtil from the stored value. The line reads as "sex
        // | age岁 | place".
        holder.tv_people_content.setText(lists.get(position).getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(lists.get(position).getLose_age()) + "岁 | " + lists.get(position).getLose_place());
        // Only the exact string "0" counts as no reward; for example, "50" shows as 悬赏金额50元.
        if (lists.get(position).getOffer_reward_price().equals("0")){
            holder.tv_rewards.setText("暂无赏金");
        }else {
            holder.tv_rewards.setText("悬赏金额" + lists.get(position).getOffer_reward_price() + "元");


        }
        holder.tv_rewards_state.setText(lists.get(position).getOffer_reward_status());
        // Only "1" shows the pinned icon; any other value hides it.
        if (lists.get(position).getOntop().equals("1")){
            holder.iv_is_top.setVisibility(View.VISIBLE);
        }else {
            holder.iv_is_top.setVisibility(View.GONE);

        }

        if (Freeze) {
            holder.ll_is_state.setVisibility(View.GONE);
        }else {
            holder.ll_is_state.setVisibility(View.VISIBLE);

        }

        holder.rl_people_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The entry is passed as a Serializable under "data", together with ismy set to
                // false and the current Freeze value.
                bundle.putSerializable("data", lists.get(position));
                mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class).putExtra("ismy",false)
                        .putExtra("Freeze", Freeze)
                        .putExtras(bundle));


            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Each position has its own view type, so holders are never shared between positions.
     * onCreateViewHolder ignores the type, so every row still uses the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_people_head, iv_is_top;
        private TextView tv_people_title, tv_people_content, tv_rewards, tv_rewards_state;
        private LinearLayout ll_is_state, ll_money_reward;
        private RelativeLayout rl_people_details;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_is_top = itemView.findViewById(R.id.iv_is_top);
            iv_people_head = itemView.findViewById(R.id.iv_people_head);
            tv_people_title = itemView.findViewById(R.id.tv_people_title);
            tv_people_content = itemView.findViewById(R.id.tv_people_content);
            tv_rewards = itemView.findViewById(R.id.tv_rewards);
            tv_rewards_state = itemView.findViewById(R.id.tv_rewards_state);

            ll_is_state = itemView.findViewById(R.id.ll_is_state);
            ll_money_reward = itemView.findViewById(R.id.ll_money_reward);
            rl_people_details = itemView.findViewById(R.id.rl_people_details);
        }
    }
}
