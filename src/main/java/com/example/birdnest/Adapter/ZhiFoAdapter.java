/*
 * Shows a grid of named entries, each with a head picture and a name, and reports both taps and
 * long presses through ZhiFoListen with the cell position. The adapter owns a copy of the entries,
 * filled by the constructor and replaced by Updata. Updata redraws right away on the calling
 * thread rather than posting. Callers map the reported position back to their own list, so both
 * lists must keep the same order.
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

import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ZhiFoAdapter extends RecyclerView.Adapter<ZhiFoAdapter.GridViewHolder> {

    /**
     * Holds the three views of one grid cell so that binds skip repeated view lookups.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_zhifo_item;
        private ImageView iv_zhifo_head;
        private TextView tv_zhifo_name;

        public GridViewHolder(View itemView) {
            super(itemView);
            rl_zhifo_item = itemView.findViewById(R.id.rl_zhifo_item);
            iv_zhifo_head = itemView.findViewById(R.id.iv_zhifo_head);
            tv_zhifo_name = itemView.findViewById(R.id.tv_zhifo_name);
        }
    }

    private Activity mActivity;
    private List<XlUserList.ObjBean> lists = new ArrayList<>();
    /**
     * Optional; when it is null, taps do nothing and long presses are still consumed.
     */
    private ZhiFoListen zhiFoListen;

    public ZhiFoAdapter(Activity mActivity, List<XlUserList.ObjBean> lists, ZhiFoListen zhiFoListen) {
        this.mActivity = mActivity;
        this.zhiFoListen = zhiFoListen;
        this.lists.addAll(lists);
    }

    /**
     * Must run on the main thread, since notifyDataSetChanged is called directly. The list is
     * cleared first, so passing an empty list leaves no cells.
     */
    public void Updata(List<XlUserList.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zhifo_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        // The image loads only when getXluser_path is non-empty, and the URL it loads comes from
        // getXluser_showpath. When skipped, the view is cleared.
        if (!lists.get(position).getXluser_path().equals("")) {
            Picasso.get().load(lists.get(position).getXluser_showpath()).fit().into(holder.iv_zhifo_head);
        } else {
            Picasso.get().cancelRequest(holder.iv_zhifo_head);
            holder.iv_zhifo_head.setImageDrawable(null);
        }
        // The name is set on every bind, so a reused cell never keeps a previous name.
        holder.tv_zhifo_name.setText(lists.get(position).getXluser_name());
        holder.rl_zhifo_item.setOnClickListener(view -> {
            if (zhiFoListen != null) {
                zhiFoListen.OnClick(position);
            }
        });
        holder.rl_zhifo_item.setOnLongClickListener(view -> {
            if (zhiFoListen != null) {
                zhiFoListen.OnLongClick(position);
            }
            // Returning true marks the long press as consumed, so no tap follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Both methods must be implemented, and each receives the position within this adapter's copy.
     */
    public interface ZhiFoListen {
        void OnClick(int position);

        void OnLongClick(int position);
    }

}
