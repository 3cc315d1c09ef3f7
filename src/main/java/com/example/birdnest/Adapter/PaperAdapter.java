/*
 * Shows paper backgrounds as image tiles, with a check mark over every entry whose isSelect() is
 * true. The adapter holds the caller's list itself rather than a copy, so flag changes the caller
 * makes on those objects appear at the next refresh. UpData swaps the reference and posts a full
 * refresh. A tile tap only reports its position through PaperListen.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetXLDiaryPaper;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PaperAdapter extends RecyclerView.Adapter<PaperAdapter.ListViewHolder> {
    private List<GetXLDiaryPaper.ObjBean>  lists=new ArrayList<>();
    private Activity mActivity;
    private PaperListen paperListen;

    public PaperAdapter(Activity mActivity, List<GetXLDiaryPaper.ObjBean> list,PaperListen listen){
        this.mActivity=mActivity;
        this.paperListen=listen;
        // Stores the reference as given; a null list makes getItemCount throw as soon as
        // RecyclerView asks for the size.
        this.lists=list;

    }
    public void UpData(List<GetXLDiaryPaper.ObjBean> list){
        this.lists=list;
        // The Handler needs a Looper on the calling thread, and notifyDataSetChanged runs after
        // the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_item,null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Several tiles can show the mark at once if several flags are true, because the adapter
        // enforces no single selection. Both branches set visibility, so recycled tiles stay
        // correct.
        if(lists.get(position).isSelect()){
            holder.iv_bg_select.setVisibility(View.VISIBLE);
        }else {
            holder.iv_bg_select.setVisibility(View.GONE);
        }
        // fit() scales the image to the tile's measured size, so Picasso waits for layout before
        // loading.
        Picasso.get().load(lists.get(position).getPaper_showpath()).fit().into(holder.iv_people_bg);
        holder.iv_people_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(paperListen!=null)
                    paperListen.OnClick(position);
           }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_people_bg;
        private ImageView iv_bg_select;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_people_bg=itemView.findViewById(R.id.iv_people_bg);
            iv_bg_select=itemView.findViewById(R.id.iv_bg_select);
        }
    }

    public interface PaperListen{
        void OnClick(int position);
    }
}
