/*
 * Shows face-match results as rounded thumbnails, each with a similarity percentage, built from
 * DoRldiscern.ObjBean items. The search image path given at construction is the same for every
 * row. Tapping a thumbnail opens RlsbRlssDetailAcitivty with the search path and that result's
 * image path, score, phone and memo. Updata refills the held list in place.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Gift.RlsbRlssDetailAcitivty;
import com.example.birdnest.Modle.DoRldiscern;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PersonPicResultAdapter extends RecyclerView.Adapter<PersonPicResultAdapter.ListViewHolder>{
    private Activity mActivity;
    /**
     * Path of the image that was searched with; every row's tap sends this same value.
     */
    private String search_str;
    /**
     * Holds the caller's list object itself, not a copy, so Updata clears and refills that same
     * list and the caller sees the change.
     */
    private List<DoRldiscern.ObjBean> obj;
    private boolean isdel=false;
    public PersonPicResultAdapter(Activity mActivity, String search_str, List<DoRldiscern.ObjBean> obj) {
        this.mActivity = mActivity;
        this.search_str = search_str;
        this.obj = obj;
    }
    /**
     * Clears the held list, adds the given items, then redraws all rows.
     */
    public void Updata( List<DoRldiscern.ObjBean> obj){
        this.obj.clear();
        this.obj.addAll(obj);
        notifyDataSetChanged();
    }


    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_pic,null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Thumbnails are resized to 107dp square (converted to pixels), center-cropped, then given
        // rounded corners of 6dp.
        Picasso.get().load(obj.get(position).getRlface_path())
                .resize(AppUtil.dp2px(107), AppUtil.dp2px(107))
                .centerCrop()
                .transform(new RoundTransform(AppUtil.dp2px(6)))
                .into(holder.item_person_pic_img);
        // When the score is null, the similarity text is cleared for this row.
        if(obj.get(position).getRlface_score()!=null) {
            // A score with a decimal point keeps at most two decimals, cut off rather than
            // rounded. For example, "87.6543" splits into "87" and "6543"; the tail is longer than
            // two, so the text becomes 相似度87.65%. A score of "87.5" keeps its single decimal and
            // shows 相似度87.5%.
            if(obj.get(position).getRlface_score().contains(".")){
                String[] ss=obj.get(position).getRlface_score().split("\\.");
                if(ss[1].length()>2){
                    holder.item_person_pic_tv.setText("相似度" + ss[0] + "." + ss[1].substring(0, 2) + "%");
                }else{
                    holder.item_person_pic_tv.setText("相似度" + obj.get(position).getRlface_score()   + "%");
                }
            }else {
                // A score with no decimal point, such as "90", is shown unchanged as 相似度90%.
                holder.item_person_pic_tv.setText("相似度" + obj.get(position).getRlface_score()   + "%");
            }
        }else {
            holder.item_person_pic_tv.setText("");
        }
        holder.item_person_pic_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every extra is read from the list when the tap happens, using the position bound
                // to this row.
                Intent intent=new Intent(mActivity, RlsbRlssDetailAcitivty.class);
                intent.putExtra("IMG_PATH_SEARCH",search_str);
                intent.putExtra("IMG_PATH_RESULT",obj.get(position).getRlface_path());
                intent.putExtra("xiangsidu",obj.get(position).getRlface_score());
                intent.putExtra("phone",obj.get(position).getRluser_phone());
                intent.putExtra("liuyan",obj.get(position).getRluser_memo());
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return obj.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_person_pic_img;
        private TextView item_person_pic_tv;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            item_person_pic_img=itemView.findViewById(R.id.item_person_pic_img);
            item_person_pic_tv=itemView.findViewById(R.id.item_person_pic_tv);
        }
    }
}
