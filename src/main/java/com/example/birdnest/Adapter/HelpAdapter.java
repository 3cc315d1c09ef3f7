/*
 * Shows help categories in a RecyclerView, each row holding an icon that Picasso loads from the
 * item's help_path and the item's type name. The adapter keeps its own list of entries. Updata
 * replaces that list wholesale and then redraws every row. Tapping a row opens QuestionActivity
 * for three fixed type names and WebViewActvity for any other name, passing typeid and typename
 * extras in both cases.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.My.QuestionActivity;
import com.example.birdnest.Activity.My.WebViewActvity;
import com.example.birdnest.R;
import com.example.birdnest.Session.Help;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ListViewHolder> {
    /**
     * The adapter's own list of rows. The constructor and Updata add the caller's elements into
     * it, so later changes to the caller's list are not shown until Updata runs again.
     */
    private List<Help.ObjBean>  lists = new ArrayList<>();
    private Activity mActivity;

    public HelpAdapter(Activity mActivity, List<Help.ObjBean> list){
        this.mActivity=mActivity;
        lists.addAll(list);
    }

    /**
     * Replaces every row and calls notifyDataSetChanged right away on the calling thread. The
     * InterestAdapter and PaperAdapter refreshes, by contrast, are posted through a Handler.
     */
    public  void Updata(List<Help.ObjBean> list){
        lists.clear();
        lists.addAll(list);
        this.notifyDataSetChanged();
    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.example.birdnest.R.layout.help_item,null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Picasso loads the image asynchronously into the recycled ImageView, so the icon appears
        // once the request completes rather than during binding.
        Picasso.get().load(lists.get(position).getHelp_path()).into(holder.iv_help_head);
        holder.tv_help_title.setText(lists.get(position).getHelp_typename());
        holder.rl_help_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getHelp_typename() is dereferenced with equals, so a null type name throws here.
                // The three names compared in this chain all lead to the same QuestionActivity
                // launch. A name that matches none of them, in any spelling, falls through to the
                // web view branch.
                if(lists.get(position).getHelp_typename().equals("常见问题")){
                    mActivity.startActivity(new Intent(mActivity, QuestionActivity.class)
                            .putExtra("typeid",lists.get(position).getHelp_typeid()).putExtra("typename",lists.get(position).getHelp_typename()));
                }else if(lists.get(position).getHelp_typename().equals("使用功能")){
                    mActivity.startActivity(new Intent(mActivity, QuestionActivity.class)
                            .putExtra("typeid",lists.get(position).getHelp_typeid()).putExtra("typename",lists.get(position).getHelp_typename()));
                }else if(lists.get(position).getHelp_typename().equals("使用方法")){
                    mActivity.startActivity(new Intent(mActivity, QuestionActivity.class)
                            .putExtra("typeid",lists.get(position).getHelp_typeid()).putExtra("typename",lists.get(position).getHelp_typename()));
                }else {
                    // Default branch: WebViewActvity receives only the same two extras that
                    // QuestionActivity gets.
                    mActivity.startActivity(new Intent(mActivity, WebViewActvity.class)
                            .putExtra("typeid",lists.get(position).getHelp_typeid()).putExtra("typename",lists.get(position).getHelp_typename()));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Finds the row's views once per inflated row, so onBindViewHolder can write to them without
     * calling findViewById again.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout rl_help_item;
        private ImageView iv_help_head;
        private TextView tv_help_title;
        private ImageView iv_help_arrow;

        public ListViewHolder(View itemView) {
            super(itemView);
            rl_help_item=itemView.findViewById(R.id.rl_help_item);
            iv_help_head=itemView.findViewById(R.id.iv_help_head);
            tv_help_title=itemView.findViewById(R.id.tv_help_title);
            iv_help_arrow=itemView.findViewById(R.id.iv_help_arrow);
        }
    }
}
