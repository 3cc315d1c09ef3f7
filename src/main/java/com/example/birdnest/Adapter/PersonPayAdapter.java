/*
 * Shows a list of payment records in a RecyclerView, one row per GetPayRlDiscernList.ObjBean, with
 * its name, effective time, expiry time, payment time and price. The adapter keeps its own list,
 * filled by the constructor and replaced by Updata. Tapping a row opens
 * PersonFacePayDetailActivity with that row's bean attached as an extra under the key "object".
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.My.PersonFacePayDetailActivity;
import com.example.birdnest.Modle.GetPayRlDiscernList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class PersonPayAdapter extends RecyclerView.Adapter<PersonPayAdapter.ListViewHolder>{
    private Activity mActivity;
    /**
     * The adapter's own list: the constructor and Updata copy the caller's elements into it, so
     * later changes to the caller's list only show up after Updata is called.
     */
    private List<GetPayRlDiscernList.ObjBean> lists=new ArrayList<>();

    public PersonPayAdapter(Activity mActivity, List<GetPayRlDiscernList.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);
    }

    /**
     * Replaces every row with the given list and redraws the whole list; an empty list leaves zero
     * rows.
     */
    public void Updata(List<GetPayRlDiscernList.ObjBean> lists){
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_pay,null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Each of the three time labels gets a fixed Chinese prefix naming the field, and the
        // price gets the yuan suffix, so a price of 30 shows as "30元".
        holder.person_pay_list_title.setText(lists.get(position).getRluser_ru_name());
        holder.person_pay_list_sxsj.setText("生效时间："+lists.get(position).getRluser_ru_inserttime());
        holder.person_pay_list_dqsj.setText("到期时间："+lists.get(position).getRluser_ru_exptime());
        holder.person_pay_list_paytime.setText("支付时间："+lists.get(position).getRluser_ru_updatetime());
        holder.person_pay_list_price.setText(lists.get(position).getRluser_ru_price()+"元");

        holder.person_pay_list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity, PersonFacePayDetailActivity.class);
                // The bean is read from the list when the tap happens, using the position captured
                // when the row was bound.
                intent.putExtra("object",lists.get(position));
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is exactly the list size; there are no header or footer rows.
        return lists.size();
    }

    /**
     * Looks up the row's views once, so onBindViewHolder only sets text and the listener.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView person_pay_list_title,person_pay_list_sxsj,person_pay_list_dqsj,person_pay_list_paytime,person_pay_list_price;
        private RelativeLayout person_pay_list_layout;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            person_pay_list_layout=itemView.findViewById(R.id.person_pay_list_layout);
            person_pay_list_title=itemView.findViewById(R.id.person_pay_list_title);
            person_pay_list_sxsj=itemView.findViewById(R.id.person_pay_list_sxsj);
            person_pay_list_dqsj=itemView.findViewById(R.id.person_pay_list_dqsj);
            person_pay_list_paytime=itemView.findViewById(R.id.person_pay_list_paytime);
            person_pay_list_price=itemView.findViewById(R.id.person_pay_list_price);

        }
    }
}
