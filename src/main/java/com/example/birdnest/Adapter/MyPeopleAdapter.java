/*
 * Lists the user's own posts, held as LoseUserModle.ObjBean, in SwipeLayout rows. Each row shows a
 * photo, a title, a sex/age/place line, the reward amount and the status. Swiping reveals a delete
 * button that reports Ondel(position) to the listener. Tapping the row opens PeopleDetailsActivity
 * with the item serialized, but a touch listener first measures horizontal travel so that a swipe
 * does not also count as a tap. The flag it sets is a single field shared by all rows.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyPeopleAdapter extends RecyclerView.Adapter<MyPeopleAdapter.ListViewHolder> {
    private List<LoseUserModle.ObjBean>  lists = new ArrayList<>();
    private Activity mActivity;
    private MyPeopleListen myPeopleListen;

    public MyPeopleAdapter(Activity mActivity, List<LoseUserModle.ObjBean> list,MyPeopleListen listen){
        this.mActivity=mActivity;
        this.myPeopleListen=listen;
        // The test always passes because lists is initialised above; a null list still throws in
        // addAll.
        if(lists!=null)
            lists.addAll(list);
    }
    public  void  Updata(List<LoseUserModle.ObjBean> list){
        lists.clear();
        lists.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_people_item,null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // fit() sizes the image to the ImageView's measured bounds, so the load waits for layout.
        // getLose_age() is passed through BirthdayToAgeUtil before being shown with the age
        // suffix.
        Picasso.get().load(lists.get(position).getLose_filepath()).fit().into(holder.iv_my_people_head);
        holder.tv_my_people_title.setText(lists.get(position).getOffer_reward_name());
        holder.tv_my_people_content.setText(lists.get(position).getLose_sex()+" | "+BirthdayToAgeUtil.BirthdayToAge(lists.get(position).getLose_age())+"岁 | "+lists.get(position).getLose_place());
        // The price is compared as a string: exactly "0" shows the fixed no-reward text, and any
        // other value, such as "50", appears between the fixed prefix and suffix. A null price
        // throws.
        if(lists.get(position).getOffer_reward_price().equals("0")){
            holder.tv_my_people_rewards.setText("暂无赏金");
        }else {
            holder.tv_my_people_rewards.setText("悬赏金额"+lists.get(position).getOffer_reward_price()+"元");
        }
        holder.tv_my_people_rewards_state.setText(lists.get(position).getOffer_reward_status());

        holder.tv_del_my_people.setOnClickListener(v->{
            if(myPeopleListen!=null){
                myPeopleListen.Ondel(position);
            }
        });
        // Reads the onclick flag set by the touch listener below. A View calls its OnTouchListener
        // before its own click handling on ACTION_UP, so the flag already reflects this gesture
        // when the click fires.
        holder.swlaoout.setOnClickListener(v->{
            if (onclick) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", lists.get(position));
                // The item goes through the Bundle as a Serializable, so LoseUserModle.ObjBean
                // must implement Serializable. The ismy extra is always true when sent from this
                // adapter.
                mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class).putExtra("offer_apply", lists.get(position).getOffer_apply()).putExtra("ismy", true).putExtras(bundle));

            }
        });

        holder.swlaoout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: a touch down at x=40 and up at x=180 gives y=140, which is over 100, so
                // onclick becomes false and the tap is ignored. An up at x=90 gives y=50, so the
                // details screen opens. A move of exactly 100 still counts as a click.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                       break;
                    case MotionEvent.ACTION_UP:
                        int y = (int) Math.abs(event.getX() - x);
                        if (y < -100) {
                            LOG.E("这里？");
                            onclick = false;
                        } else if (y > 100) {
                            onclick = false;
                        } else {
                            onclick = true;
                        }
                        LOG.E(onclick.toString());
                        break;
                    default:
                        break;
                }
                //不消费事件，滑动和点击仍由布局自身处理
                return false;
            }
        });
    }

    /**
     * Shared by every row: it holds the ACTION_DOWN x of the latest gesture on any row.
     */
    private  int x;//滑动起点坐标
    /**
     * Also shared across rows. It starts false, so a click that arrives without an ACTION_UP
     * passing through the touch listener first is ignored.
     */
    private  Boolean onclick=false;
    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder{
        private SwipeLayout swlaoout;
        private TextView tv_del_my_people;
        private RelativeLayout rl_my_people_details;
        private ImageView iv_my_people_head;
        private TextView tv_my_people_title;
        private ImageView iv_is_top_my_people;
        private TextView tv_my_people_content;
        private LinearLayout ll_my_people_money_reward;
        private TextView tv_my_people_rewards;
        private LinearLayout ll_my_people_is_state;
        private TextView tv_my_people_rewards_state;

        public ListViewHolder(View itemView) {
            super(itemView);
            swlaoout=itemView.findViewById(R.id.swlaoout);
            tv_del_my_people=itemView.findViewById(R.id.tv_del_my_people);
            rl_my_people_details=itemView.findViewById(R.id.rl_my_people_details);
            iv_my_people_head=itemView.findViewById(R.id.iv_my_people_head);
            tv_my_people_title=itemView.findViewById(R.id.tv_my_people_title);
            iv_is_top_my_people=itemView.findViewById(R.id.iv_is_top_my_people);
            tv_my_people_content=itemView.findViewById(R.id.tv_my_people_content);
            ll_my_people_money_reward=itemView.findViewById(R.id.ll_my_people_money_reward);
            tv_my_people_rewards=itemView.findViewById(R.id.tv_my_people_rewards);
            ll_my_people_is_state=itemView.findViewById(R.id.ll_my_people_is_state);
            tv_my_people_rewards_state=itemView.findViewById(R.id.tv_my_people_rewards_state);

        }
    }

    /**
     * Only deletion is reported outward; opening the details screen is handled inside the adapter.
     */
    public  interface  MyPeopleListen{
        public void Ondel(int position);
    }
}
