/*
 * Shows up to nine picture slots from a list of image locations, where an empty string marks a
 * slot that shows the add-picture icon. Each tap passes the slot position to the optional
 * MyClickListener.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.ListViewHolder>{
    private Activity mActivity;
    /**
     * The adapter's own copy of the entries, filled by the constructor and replaced by Updata.
     */
    private List<String> lists=new ArrayList<>();
    private MyClickListener mListener;

    public PicAdapter(Activity mActivity,List<String> lists,MyClickListener mListener) {
        this.mActivity = mActivity;
        this.mListener=mListener;
        this.lists.addAll(lists);
    }
    public void Updata(List<String> lists){
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_item,null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // An empty-string entry loads the add-picture icon instead of an image; fit() sizes the
        // image to the view.
        if(!lists.get(position).equals("")) {
            Picasso.get().load(lists.get(position)).fit().into(holder.iv_add_pic);
        }else {
            Picasso.get().load(R.mipmap.add_pic_icon).fit().into(holder.iv_add_pic);
        }
        holder.iv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, in which case taps do nothing.
                if(mListener!=null){
                    mListener.OnClickItem(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Caps the count at nine: a list of 12 entries shows only the first nine, so entries from
        // index 9 onward are never bound.
        if(lists.size()<9){
            return lists.size();
        }else {
          return 9;
        }
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_add_pic;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_add_pic=itemView.findViewById(R.id.iv_add_pic);
        }
    }

    public interface  MyClickListener{
        public void OnClickItem(int position);
    }
}
