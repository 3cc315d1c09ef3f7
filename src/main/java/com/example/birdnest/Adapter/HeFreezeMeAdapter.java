/*
 * Lists freeze records as read-only rows showing the freezer and frozen phone numbers, lock time,
 * reward price and a frozen or unfrozen status. Rows are copied into the adapter's own list and
 * replaced wholesale by Updata, which refreshes the whole list. The rows have no click handlers.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.FreezedByOthersListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HeFreezeMeAdapter extends RecyclerView.Adapter<HeFreezeMeAdapter.ListViewHolder> {

    private Activity mActivity;
    private List<FreezedByOthersListModle.ObjBean> lists = new ArrayList<>();

    public HeFreezeMeAdapter(Activity mActivity, List<FreezedByOthersListModle.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);
    }

    public void Updata(List<FreezedByOthersListModle.ObjBean> lists){
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ListViewHolder viewHolder = new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hefreezeme_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder viewHolder, int position) {
        FreezedByOthersListModle.ObjBean objBean = lists.get(position);
        // Both phone numbers share one line, labelled freezer and frozen party.
        viewHolder.tv_hefreezeme_title.setText("冻结人："+objBean.getDongphone()+"    被冻结人："+objBean.getBeidongphone());
        viewHolder.tv_hefreezeme_time.setText(objBean.getLocktime());
        // Appends the yuan sign to the raw reward price.
        viewHolder.tv_hefreezeme_price.setText(objBean.getOffer_reward_price()+"元");
        // Defaults to the frozen label; only states other than "1" and "2" switch it.
        String mFRStstus = "已冻结";
        // Objects.equals accepts a null state, which falls through to the last branch and shows as
        // unfrozen.
        if(Objects.equals(objBean.getState(), "1")){//冻结
            viewHolder.tv_free_other_thawingTime.setVisibility(View.GONE);
        }else if(Objects.equals(objBean.getState(), "2")){
            viewHolder.tv_free_other_thawingTime.setVisibility(View.GONE);
        }else {//已解冻
            mFRStstus = "已解冻";
            viewHolder.tv_free_other_thawingTime.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_free_other_state.setText(mFRStstus);
        // The thaw-time text is set on every row, even while the view is hidden.
        viewHolder.tv_free_other_thawingTime.setText("解冻时间"+objBean.getUnlocktime());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    public class ListViewHolder extends RecyclerView.ViewHolder{
        TextView tv_hefreezeme_title,tv_hefreezeme_time,tv_hefreezeme_price,tv_free_other_thawingTime,tv_free_other_state;
        public ListViewHolder(View view) {
            super(view);
            tv_hefreezeme_title = view.findViewById(R.id.tv_hefreezeme_title);
            tv_hefreezeme_time = view.findViewById(R.id.tv_hefreezeme_time);
            tv_hefreezeme_price = view.findViewById(R.id.tv_hefreezeme_price);
            tv_free_other_thawingTime = view.findViewById(R.id.tv_free_other_thawingTime);
            tv_free_other_state = view.findViewById(R.id.tv_free_other_state);
        }
    }
}
