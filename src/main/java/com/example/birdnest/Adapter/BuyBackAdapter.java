/*
 * Shows buyback records as plain rows of type name, time and price, with no click handling. The
 * adapter keeps a private copy of the records, and Updata replaces it completely before redrawing
 * every row.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.BuyBackListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class BuyBackAdapter extends RecyclerView.Adapter<BuyBackAdapter.ListViewHolder> {

    private List<BuyBackListModle.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;

    public BuyBackAdapter(Activity mActivity, List<BuyBackListModle.ObjBean> lists) {
        this.mActivity=mActivity;
        this.lists.addAll(lists);
    }

    public void Updata(List<BuyBackListModle.ObjBean> lists) {
        this.lists.clear();
        // An empty list clears the rows, and a null list throws from addAll.
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.buyback_item,null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {

        holder.tv_get_title.setText(lists.get(position).getTypename());
        holder.tv_get_time.setText(lists.get(position).getInerttime());
        // The price is shown as a credit in yuan; for example, a price of 12.5 becomes "+12.5元". A
        // null price shows as "+null元" through string concatenation.
        holder.tv_get_price.setText("+"+ lists.get(position).getPrice()+"元");
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder{

        /**
         * These fields are package-private and looked up once per holder, so binding does no view
         * lookups.
         */
        TextView tv_get_title,tv_get_time,tv_get_price;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_get_title=itemView.findViewById(R.id.tv_get_title);
            tv_get_time=itemView.findViewById(R.id.tv_get_time);
            tv_get_price=itemView.findViewById(R.id.tv_get_price);
        }
    }
}
