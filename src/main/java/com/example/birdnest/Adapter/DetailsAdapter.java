/*
 * Shows a list of Interes entries, each as a title plus its names joined with commas. Rows live in
 * an adapter-owned list that the constructor fills; Updata replaces that list and redraws every
 * row.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.Interes;

import java.util.ArrayList;
import java.util.List;

public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.ListViewHolder> {
    private List<Interes> lists = new ArrayList<>();
    private Activity mActivity;

    public DetailsAdapter(Activity mActivity, List<Interes> list) {
        this.mActivity = mActivity;
        lists.addAll(list);
    }

    /**
     * Replaces every row with the given non-null list and redraws them all.
     */
    public void Updata(List<Interes> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.details_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        holder.tv_details_title.setText(lists.get(position).getTitle());

        // getName() must return a non-null list. A one-element list is shown as it is; for any
        // other size, the loop below builds the text.
        if (lists.get(position).getName().size() == 1) {
            holder.tv_details_content.setText(lists.get(position).getName().get(0));
        } else {
            // Commas go between names but not after the last one, so [a, b, c] becomes a,b,c. An
            // empty list leaves the text empty because the loop never runs.
            String ity = "";
            for (int j = 0; j < lists.get(position).getName().size(); j++) {
                if (j == lists.get(position).getName().size() - 1) {
                    ity += lists.get(position).getName().get(j);
                } else {
                    ity += lists.get(position).getName().get(j) + ",";
                }
            }
            holder.tv_details_content.setText(ity);
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_details_title, tv_details_content;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_details_title = itemView.findViewById(R.id.tv_details_title);
            tv_details_content = itemView.findViewById(R.id.tv_details_content);
        }
    }
}
