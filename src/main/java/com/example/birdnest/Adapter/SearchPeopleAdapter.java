/*
 * Shows a scrolling list of people entries, each row with a photo, a title, a sex/age/place line,
 * a reward line, a status and a pin marker. Tapping a row opens a details screen. The adapter
 * keeps its own copy of the entries: the constructor fills it, Updata replaces it, and both
 * onBindViewHolder and getItemCount read from it by position. The tapped entry travels to
 * PeopleDetailsActivity as a serialized extra.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchPeopleAdapter extends RecyclerView.Adapter<SearchPeopleAdapter.ListViewHolder> {

    /**
     * Finds each of the row's views once, when the row is created, so every later bind can fill
     * them without searching the layout again.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_people_head;
        private TextView tv_people_title;
        private TextView tv_people_content;
        private TextView tv_rewards;
        private TextView tv_rewards_state;
        private LinearLayout ll_is_state;
        private LinearLayout ll_money_reward;
        private RelativeLayout rl_people_details;
        private ImageView iv_is_top;

        public ListViewHolder(View viewItem) {
            super(viewItem);
            iv_people_head = viewItem.findViewById(R.id.iv_people_head);
            tv_people_title = viewItem.findViewById(R.id.tv_people_title);
            tv_people_content = viewItem.findViewById(R.id.tv_people_content);
            tv_rewards = viewItem.findViewById(R.id.tv_rewards);
            tv_rewards_state = viewItem.findViewById(R.id.tv_rewards_state);
            ll_is_state = viewItem.findViewById(R.id.ll_is_state);
            ll_money_reward = viewItem.findViewById(R.id.ll_money_reward);
            rl_people_details = viewItem.findViewById(R.id.rl_people_details);
            iv_is_top = viewItem.findViewById(R.id.iv_is_top);
        }
    }

    private Activity mActivity;
    /**
     * Entries are copied in with addAll, so later changes to a caller's list do not alter the rows
     * until Updata is called.
     */
    private List<LoseUserModle.ObjBean> lists = new ArrayList<>();
    private boolean isdel = false;

    /**
     * Replaces the whole contents and redraws every row; an empty list leaves zero rows.
     */
    public void Updata(List<LoseUserModle.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    public SearchPeopleAdapter(Activity mActivity, List<LoseUserModle.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_people_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // A null or empty path falls back to the white_botton_bg drawable, which also covers any
        // photo still showing in a reused row.
        if (lists.get(position).getLose_filepath() != null && !lists.get(position).getLose_filepath().equals("")) {
            Picasso.get().load(lists.get(position).getLose_filepath()).into(holder.iv_people_head);
        } else {
            Picasso.get().load(R.drawable.white_botton_bg).into(holder.iv_people_head);
        }
        holder.tv_people_title.setText(lists.get(position).getOffer_reward_name());
        // Joins three fields with " | "; for sex "女", an age result of 30 and place "北京", the line
        // reads "女 | 30岁 | 北京".
        holder.tv_people_content.setText(lists.get(position).getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(lists.get(position).getLose_age()) + "岁 | " + lists.get(position).getLose_place());
        // A price string of exactly "0" shows 暂无赏金 (no reward yet); any other string, such as
        // "50", shows 悬赏金额50元.
        if (lists.get(position).getOffer_reward_price().equals("0")) {
            holder.tv_rewards.setText("暂无赏金");
        } else {
            holder.tv_rewards.setText("悬赏金额" + lists.get(position).getOffer_reward_price() + "元");
        }
        holder.tv_rewards_state.setText(lists.get(position).getOffer_reward_status());
        // Only an ontop value of "1" shows the pin icon; every other value uses GONE, so the icon
        // takes no space.
        if (lists.get(position).getOntop().equals("1")) {
            holder.iv_is_top.setVisibility(View.VISIBLE);
        } else {
            holder.iv_is_top.setVisibility(View.GONE);
        }
        holder.rl_people_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The entry goes under the key "data" next to ismy = false, so ObjBean must be
                // Serializable for putSerializable to accept it.
                bundle.putSerializable("data", lists.get(position));
                mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class)
                        .putExtra("ismy", false)
                        .putExtras(bundle));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
}
