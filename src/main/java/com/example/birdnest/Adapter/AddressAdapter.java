/*
 * Shows address names as tappable chips and styles each one from a parallel list of selection
 * flags. Selected names get a colored text and background, and unselected ones get gray. Taps are
 * passed by position to MyClickListener, and the caller sends back new flags through UpBoolean or
 * the two-list Updata. Each update replaces the lists at once and posts the refresh to the calling
 * thread's Looper.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ListViewHolder> {
    private Activity mActivity;
    private List<Address> lists = new ArrayList<>();
    /**
     * Parallel to lists by index; while it is empty no selection styling is applied at all.
     */
    private List<Boolean> booleans = new ArrayList<>();
    private MyClickListener mListener;

    public AddressAdapter(Activity mActivity, List<Address> s_lists,MyClickListener mListener) {
        this.mActivity = mActivity;
        this.mListener = mListener;

        if (s_lists != null) {
            this.lists.addAll(s_lists);
        }
    }

    /**
     * Replaces names and flags together. A non-empty flag list needs at least one entry per name,
     * or binding goes past its end.
     */
    public void Updata(List<Address> s_list,List<Boolean>s_booleans) {
        lists.clear();
        lists.addAll(s_list);
        booleans.clear();
        booleans.addAll(s_booleans);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Replaces only the names and keeps the current flags, so they must still line up with the new
     * list by index.
     */
    public void Updata(List<Address> s_list) {
        lists.clear();
        lists.addAll(s_list);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Replaces only the selection flags, for example after a tap changes which address is
     * selected.
     */
    public void UpBoolean(List<Boolean> s_lists) {
        booleans.clear();
        booleans.addAll(s_lists);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item, null));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        // Example: for three addresses with flags [false, true, false], only the second name gets
        // the highlighted color and background.
        if (booleans.size() > 0) {
            if (booleans.get(position)) {
                holder.tv_address_name.setTextColor(Color.parseColor("#FF73C1C7"));
                holder.tv_address_name.setBackgroundResource(R.drawable.interest_bule_item_bg);
            } else {
                holder.tv_address_name.setTextColor(Color.parseColor("#FF333333"));
                holder.tv_address_name.setBackgroundResource(R.drawable.gary_item_bg);

            }

        }
        holder.tv_address_name.setText(lists.get(position).getName());

        holder.tv_address_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the position captured when this row was bound.
                    mListener.OnClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public interface MyClickListener {
        void OnClick(int pos);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_address_name;

        public ListViewHolder(View itemView) {
            super(itemView);
            tv_address_name = itemView.findViewById(R.id.tv_address_name);

        }
    }


}
