/*
 * Shows help questions as collapsible rows. Each row has a title, and tapping it shows or hides
 * the answer text along with a matching arrow. Open rows are tracked by position in a set so the
 * state survives view recycling. Updata replaces the data and closes every row.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetHelpInfo;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ListViewHolder>{
    private Activity mActivity;
    private List<GetHelpInfo.ObjBean> lists= new ArrayList<>();
    /**
     * Positions of rows whose answer is open. onBindViewHolder reads the set to restore each row,
     * and the click listener adds or removes positions.
     */
    private Set<Integer> expanded = new HashSet<>();

    public QuestionAdapter(Activity mActivity, List<GetHelpInfo.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);
    }
    public void Updata(List<GetHelpInfo.ObjBean> lists){
        this.lists.clear();
        this.lists.addAll(lists);
        // Open state is keyed by position, so it is cleared here; otherwise the row at the same
        // index in the new data would open by itself.
        expanded.clear();
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.question_item,null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        holder.tv_question_title.setText(lists.get(position).getHelp_title());
        holder.tv_question_content.setText(lists.get(position).getHelp_info());
        // The state is restored on every bind because a recycled holder may still show another
        // row's open answer.
        boolean open = expanded.contains(position);
        holder.iv_question_up.setBackgroundResource(open ? R.mipmap.gary_up_arrow_icon : R.mipmap.gary_down_arrow_icon);
        holder.tv_question_content.setVisibility(open ? View.VISIBLE : View.GONE);
        // The tap decides by the answer view's current visibility, which the bind step has already
        // matched to the set, so the set and the view stay in step.
        holder.rl_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The set of open positions records whether a row is open. The arrow icon is
                // switched on each tap to match the new state.
                if(holder.tv_question_content.getVisibility()==View.VISIBLE){
                    expanded.remove(position);
                    holder.iv_question_up.setBackgroundResource(R.mipmap.gary_down_arrow_icon);
                    holder.tv_question_content.setVisibility(View.GONE);
                }else {
                    expanded.add(position);
                    holder.iv_question_up.setBackgroundResource(R.mipmap.gary_up_arrow_icon);
                    holder.tv_question_content.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_question;
        private TextView tv_question_title;
        private ImageView iv_question_up;
        private TextView tv_question_content;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_question=itemView.findViewById(R.id.rl_question);
            tv_question_title=itemView.findViewById(R.id.tv_question_title);
            iv_question_up=itemView.findViewById(R.id.iv_question_up);
            tv_question_content=itemView.findViewById(R.id.tv_question_content);
        }
    }
}
