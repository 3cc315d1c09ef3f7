/*
 * Shows freeze records from FreezeOthersListModle.ObjBean, each with a rounded image, price, name,
 * a sex, age and place line, freeze time and freeze state. Rows live in an adapter-owned list that
 * the constructor fills; Updata replaces the list and redraws every row. The state decides whether
 * the thaw time line shows, but its text is filled in either case.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.example.birdnest.Modle.FreezeOthersListModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FreezeHeAdapter extends RecyclerView.Adapter<FreezeHeAdapter.ListViewHolder> {
    /**
     * Adapter-owned list of rows; both the constructor and Updata need non-null lists.
     */
    private List<FreezeOthersListModle.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;

    public FreezeHeAdapter(Activity mActivity, List<FreezeOthersListModle.ObjBean> list) {
        this.mActivity = mActivity;
        lists.addAll(list);
    }

    /**
     * Replaces every row with the given list and redraws them all.
     */
    public void Updata(List<FreezeOthersListModle.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.freezehe_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int posit) {
        FreezeOthersListModle.ObjBean objBean = lists.get(posit);
        // The price gets 元 appended, so 20 shows as 20元.
        holder.tv_freezehe_price.setText(objBean.getOffer_reward_price() + "元");
        //图片加载样式圆角
        Glide.with(mActivity).load(objBean.getLose_filepath()).transform(new RoundedCorners(AppUtil.dp2px(3)))
                .into(holder.iv_freezehe_head);
        holder.tv_freezehe_title.setText(objBean.getOffer_reward_name());
        // Joins the sex, the age that BirthdayToAgeUtil works out from getLose_age, and the place
        // with spaced bars, for example sex  |  30岁  |  place.
        holder.tv_freezehe_details.setText(objBean.getLose_sex() + "  |  " + BirthdayToAgeUtil.BirthdayToAge(objBean.getLose_age()) + "岁  |  " + objBean.getLose_place());
        holder.tv_freezehe_time.setText(objBean.getLocktime());


        // Objects.equals accepts a null state, which falls to the last branch. States 1 and 2 both
        // show 已冻结 and hide the thaw time. Any other value, such as 3 or null, shows 已解冻 together
        // with the thaw time.
        if (Objects.equals(objBean.getState(), "1")) {
            holder.tv_freeze_others_state.setText("已冻结");
            holder.tv_freeze_others_thawingTime.setVisibility(View.GONE);
        } else if (Objects.equals(objBean.getState(), "2")) {
            holder.tv_freeze_others_state.setText("已冻结");
            holder.tv_freeze_others_thawingTime.setVisibility(View.GONE);
        } else {
            holder.tv_freeze_others_state.setText("已解冻");
            holder.tv_freeze_others_thawingTime.setVisibility(View.VISIBLE);
        }
        // This is set on every bind, even when the view is hidden, as 解冻时间 followed directly by
        // the unlock time.
        holder.tv_freeze_others_thawingTime.setText("解冻时间" + objBean.getUnlocktime());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_freezehe_price, tv_freezehe_title, tv_freezehe_details, tv_freezehe_time, tv_freeze_others_state, tv_freeze_others_thawingTime;
        ImageView iv_freezehe_head;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_freezehe_price = itemView.findViewById(R.id.tv_freezehe_price);
            iv_freezehe_head = itemView.findViewById(R.id.iv_freezehe_head);
            tv_freezehe_title = itemView.findViewById(R.id.tv_freezehe_title);
            tv_freezehe_details = itemView.findViewById(R.id.tv_freezehe_details);
            tv_freezehe_time = itemView.findViewById(R.id.tv_freezehe_time);
            tv_freeze_others_state = itemView.findViewById(R.id.tv_freeze_others_state);
            tv_freeze_others_thawingTime = itemView.findViewById(R.id.tv_freeze_others_thawingTime);
        }
    }
}
