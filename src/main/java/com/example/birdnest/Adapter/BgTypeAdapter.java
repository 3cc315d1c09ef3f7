/*
 * Lists background types by name and shows a highlight view on each entry whose isIsselect flag is
 * true. Taps are reported by position to a BgTypeAdapterListen. The selection lives in the data
 * beans themselves, so changing it means changing the beans and then refreshing the adapter, for
 * example through Updata.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetBgTypeList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class BgTypeAdapter extends RecyclerView.Adapter<BgTypeAdapter.GridViewHolder> {
    private Activity mActivity;
    private BgTypeAdapterListen bgTypeAdapterListen;
    private List<GetBgTypeList.ObjBean> lists = new ArrayList<>();

    public BgTypeAdapter(Activity mActivity, List<GetBgTypeList.ObjBean> lists, BgTypeAdapterListen bgTypeAdapterListen) {
        this.mActivity = mActivity;
        this.bgTypeAdapterListen = bgTypeAdapterListen;
        // Copies the given types, so the caller's list can change without affecting this adapter
        // until Updata is called.
        this.lists.addAll(lists);
    }

    public void Updata(List<GetBgTypeList.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_type_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {

        // Both branches set visibility. Without that, a recycled holder would keep the highlight
        // from the row it showed before.
        if (lists.get(position).isIsselect()) {
            holder.view_retro_bg.setVisibility(View.VISIBLE);
        } else {
            holder.view_retro_bg.setVisibility(View.GONE);
        }
        holder.tv_bg_name.setText(lists.get(position).getBg_typename());
        holder.rl_retro_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing. The position passed is the one from this
                // bind.
                if (bgTypeAdapterListen != null) {
                    bgTypeAdapterListen.OnClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    public class GridViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_retro_bg;
        private TextView tv_bg_name;
        private View view_retro_bg;
        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_retro_bg=itemView.findViewById(R.id.rl_retro_bg);
            tv_bg_name=itemView.findViewById(R.id.tv_bg_name);
            view_retro_bg=itemView.findViewById(R.id.view_retro_bg);
        }
    }

    /**
     * Receives the adapter position of the tapped type, which indexes the list last passed to the
     * adapter.
     */
    public interface BgTypeAdapterListen {
        void OnClick(int position);
    }
}
