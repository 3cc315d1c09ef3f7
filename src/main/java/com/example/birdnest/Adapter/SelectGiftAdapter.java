/*
 * Lists gifts as tappable rows, each showing a picture chosen by gift type, the gift name and its
 * price in yuan. A SelectListen callback reports which row was tapped. The adapter holds its own
 * copy of the gift entries, filled by the constructor and replaced by Updata, and binds each row
 * from that copy by position. The callback receives only the row position, so the caller must look
 * the gift up in its own list, which matches this one only while both keep the same order.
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

import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SelectGiftAdapter extends RecyclerView.Adapter<SelectGiftAdapter.ListViewHolder> {

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_select_gift_img;
        private TextView tv_select_gift_title;
        private TextView tv_select_gift_price;
        private TextView tv_select_gift_phone;
        private TextView tv_select_gift_time;
        private RelativeLayout rl_select_gift;

        public ListViewHolder(View itemView) {
            super(itemView);
            rl_select_gift = itemView.findViewById(R.id.rl_select_gift);
            iv_select_gift_img = itemView.findViewById(R.id.iv_select_gift_img);
            tv_select_gift_title = itemView.findViewById(R.id.tv_select_gift_title);
            tv_select_gift_price = itemView.findViewById(R.id.tv_select_gift_price);
            tv_select_gift_phone = itemView.findViewById(R.id.tv_select_gift_phone);
            tv_select_gift_time = itemView.findViewById(R.id.tv_select_gift_time);
        }
    }

    private Activity mActivity;
    private List<IndexGiftListByUser.ObjBean> lists = new ArrayList<>();
    /**
     * May be null, in which case taps are ignored.
     */
    private SelectListen selectListen;

    public SelectGiftAdapter(Activity mActivity, List<IndexGiftListByUser.ObjBean> lists, SelectListen selectListen) {
        this.mActivity = mActivity;
        this.selectListen = selectListen;
        this.lists.addAll(lists);
    }

    /**
     * Clears and refills the owned copy, then redraws every row at once.
     */
    public void Updata(List<IndexGiftListByUser.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_gift_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Type "1" loads from the file path; a comma-separated path such as "a.jpg,b.jpg" loads
        // only its first part, "a.jpg".
        if (lists.get(position).getGift_typeid().equals("1")) {
            if (lists.get(position).getGift_filepath().contains(",")) {
                String[] str = lists.get(position).getGift_filepath().split(",");
                Picasso.get().load(str[0]).fit().into(holder.iv_select_gift_img);
            } else {
                Picasso.get().load(lists.get(position).getGift_filepath()).fit().into(holder.iv_select_gift_img);
            }
        } else if (lists.get(position).getGift_typeid().equals("2")) {
            // For type "2", an empty first-picture string falls back to the bundled
            // vedio_gift_icon; types "3" and "6" always use fixed icons.
            if (lists.get(position).getGift_firstpic().equals("")) {
                Picasso.get().load(R.mipmap.vedio_gift_icon).fit().into(holder.iv_select_gift_img);
            } else {
                Picasso.get().load(lists.get(position).getGift_firstpic()).fit().into(holder.iv_select_gift_img);
            }
        } else if (lists.get(position).getGift_typeid().equals("3")) {
            Picasso.get().load(R.mipmap.text_gifi_icon).fit().into(holder.iv_select_gift_img);
        } else if (lists.get(position).getGift_typeid().equals("6")) {
            Picasso.get().load(R.mipmap.audio_gift_icon).fit().into(holder.iv_select_gift_img);
        } else {
            // For any other type, a Picasso load still pending for this reused view is cancelled
            // and the image cleared, so a picture meant for another row cannot land here.
            Picasso.get().cancelRequest(holder.iv_select_gift_img);
            holder.iv_select_gift_img.setImageDrawable(null);
        }
        holder.tv_select_gift_title.setText(lists.get(position).getGift_name());
        // Price text is the raw string plus 元, so "9.9" shows as 9.9元.
        holder.tv_select_gift_price.setText(lists.get(position).getGift_money() + "元");
        holder.rl_select_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectListen != null) {
                    selectListen.OnClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Receives the position of the tapped row within this adapter's copy.
     */
    public interface SelectListen {
        void OnClick(int position);
    }
}
