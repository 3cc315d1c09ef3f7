/*
 * Shows gift records in a RecyclerView, picking a thumbnail by gift type id and showing
 * counterpart and time text by the list mode held in type. onBindViewHolder wires three handlers
 * per row: the delete text sends the row position to GiftListen, a touch listener decides whether
 * the gesture was a tap, and a click listener opens a detail screen only when it was. The touch
 * listener has to run before the click on the same release so the flag is current, and both share
 * the fields x and onclick across all rows. Updata replaces the rows and the mode together.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.example.birdnest.Activity.Gift.AudioGiftActivity;
import com.example.birdnest.Activity.Gift.GiveAudioGiftActivity;
import com.example.birdnest.Activity.Gift.GiveImgGiftActivity;
import com.example.birdnest.Activity.Gift.GiveTextGiftActivity;
import com.example.birdnest.Activity.Gift.GiveVedioGiftActivity;
import com.example.birdnest.Activity.Gift.ImgGiftActivity;
import com.example.birdnest.Activity.Gift.TextGifiActivity;
import com.example.birdnest.Activity.Gift.VedioGiftActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.LOG;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ListViewHolder> {
    private Activity mActivity;
    private GiftListen giftListen;
    private List<IndexGiftListByUser.ObjBean> lists = new ArrayList<>();
    /**
     * List mode: 0 hides counterpart and time and opens the plain detail screens, 1 shows the
     * recipient and opens the give screens with isgive true, 2 shows the giver and opens them with
     * isgive false.
     */
    private int type = 0;
    /**
     * Written by the touch listener on each release and read by the click listener; one flag
     * serves the whole adapter, so it reflects the latest gesture on any row.
     */
    private Boolean onclick = false;
    /**
     * X coordinate, in the touched view's pixels, where the latest press went down.
     */
    private int x ;

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list do
     * not show until Updata is called.
     */
    public GiftAdapter(Activity mActivity,List<IndexGiftListByUser.ObjBean> lists,GiftListen giftListen,int mtype) {
        this.mActivity = mActivity;
        this.type = mtype;
            this.giftListen = giftListen;
        if (this.lists  != null){
            this.lists .addAll(lists);
        }
    }

    /**
     * Sets the mode and refills the owned list before the refresh, so every rebind sees the new
     * rows and mode together.
     */
    public void Updata(List<IndexGiftListByUser.ObjBean> lists, int mtype){
        this.type = mtype;
        this.lists .clear();
        this.lists .addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ListViewHolder viewHolder = new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gift_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder viewHolder, final int position) {
        // Only a non-null buyback value changes the expired banner: "8" shows it, any other value
        // hides it, and null leaves whatever visibility the row view already had.
        if (lists.get(position).getGift_buyback() != null){
            if (lists.get(position).getGift_buyback().equals("8")){
                viewHolder.rl_out_time.setVisibility(View.VISIBLE);
            }else {
                viewHolder.rl_out_time.setVisibility(View.GONE);
            }
        }

        if (lists.get(position).getGift_typeid().equals("1")){
            // Image gifts may hold several comma-separated paths and only the first is shown; for
            // example "a.jpg,b.jpg" loads "a.jpg".
            if (lists.get(position).getGift_filepath().contains(",")){
                String[] split = lists.get(position).getGift_filepath().split(",");
                Picasso.get().load(split[0]).fit().into(viewHolder.iv_gift_img);
            }else {
                Picasso.get().load(lists.get(position).getGift_filepath()).fit().into(viewHolder.iv_gift_img);
            }

        }else if (lists.get(position).getGift_typeid().equals("2")){
            // A video gift without a cover picture gets a frame decoded from the video itself at
            // 1,000,000 microseconds, one second in, cached on disk in all forms, with the video
            // icon as placeholder; with a cover, the cover is loaded instead.
            if (lists.get(position).getGift_firstpic().equals("")){
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .frame(1000000)
                        .placeholder(R.mipmap.vedio_gift_icon)
                        .centerCrop();
                Glide.with(mActivity)
                        .setDefaultRequestOptions(options)
                        .load(lists.get(position).getGift_filepath())
                        .into(viewHolder.iv_gift_img);
            }else {
                Picasso.get().load(lists.get(position).getGift_firstpic()).fit().into(viewHolder.iv_gift_img);
            }

        }else if (lists.get(position).getGift_typeid().equals("3")){
            // Text and audio gifts have no picture of their own and show fixed icons; any other
            // type id leaves the image as it was.
            Picasso.get().load(R.mipmap.text_gifi_icon).fit().into(viewHolder.iv_gift_img);
        }else if (lists.get(position).getGift_typeid().equals("6")) {//音频
            Picasso.get().load(R.mipmap.audio_gift_icon).fit().into(viewHolder.iv_gift_img);
        }

        viewHolder.tv_gift_title.setText(lists.get(position).getGift_name());
        // Appends the yuan sign to the raw money string.
        viewHolder.tv_gift_price.setText(lists.get(position).getGift_money()+"元");

        // Mode 1 labels the counterpart as recipient from gift_to, mode 2 labels it as giver from
        // gift_from; any other mode leaves both views as inflated.
        if (type == 0){
            viewHolder.tv_gift_phone.setVisibility(View.GONE);
            viewHolder.tv_gift_time.setVisibility(View.GONE);
        }else if (type == 1){
            viewHolder.tv_gift_phone.setVisibility(View.VISIBLE);
            viewHolder.tv_gift_time.setVisibility(View.VISIBLE);
            viewHolder.tv_gift_phone.setText("受赠人："+lists.get(position).getGift_to());
            viewHolder.tv_gift_time.setText(lists.get(position).getGift_addtime());
        }else if (type == 2){
            viewHolder.tv_gift_phone.setVisibility(View.VISIBLE);
            viewHolder.tv_gift_time.setVisibility(View.VISIBLE);
            viewHolder.tv_gift_phone.setText("赠送人："+lists.get(position).getGift_from());
            viewHolder.tv_gift_time.setText(lists.get(position).getGift_addtime());
        }

        // The position is captured at bind time, so the listener receives the index this row had
        // when it was last bound.
        viewHolder.tv_del_gift.setOnClickListener(v -> {
            if (giftListen != null){
                    giftListen.OnClick(position);
            }
        });

        viewHolder.swipelayout_gift.setOnClickListener(v -> {
            // Acts only when the preceding touch was judged a tap; a horizontal drag, such as
            // opening the swipe menu, leaves the flag false and the click does nothing.
            if (onclick){
                    Bundle bundle=new Bundle();
                    // The whole row object travels as a Serializable under "data", the same for
                    // every target screen.
                    bundle.putSerializable("data",lists.get(position));
                    // Type ids 1, 2, 3 and 6 pick the image, video, text or audio screen; any
                    // other id opens nothing.
                    if (type == 0){
                        switch (lists.get(position).getGift_typeid()){
                            case "1":
                                mActivity.startActivity(new Intent(mActivity, ImgGiftActivity.class).putExtras(bundle));
                                break;
                            case "2":
                                mActivity.startActivity(new Intent(mActivity, VedioGiftActivity.class).putExtras(bundle));
                                break;
                            case "3":
                                mActivity.startActivity(new Intent(mActivity, TextGifiActivity.class).putExtras(bundle));
                                break;
                            case "6":
                                mActivity.startActivity(new Intent(mActivity, AudioGiftActivity.class).putExtras(bundle));
                                break;
                        }
                    }else if (type == 1){
                        switch (lists.get(position).getGift_typeid()){
                            case "1":
                                mActivity.startActivity(new Intent(mActivity, GiveImgGiftActivity.class)
                                        .putExtra("isgive",true)
                                        .putExtras(bundle));
                                break;
                            case "2":
                                mActivity.startActivity(new Intent(mActivity,GiveVedioGiftActivity.class)
                                        .putExtra("isgive",true)
                                        .putExtras(bundle));
                                break;
                            case "3":
                                mActivity.startActivity(new Intent(mActivity,GiveTextGiftActivity.class)
                                        .putExtra("isgive",true)
                                        .putExtras(bundle));
                                break;
                            case "6":
                                mActivity.startActivity(new Intent(mActivity,GiveAudioGiftActivity.class)
                                        .putExtra("isgive",true)
                                        .putExtras(bundle));
                                break;
                        }
                    }else if (type == 2){
                        switch (lists.get(position).getGift_typeid()){
                            case "1":
                                mActivity.startActivity(new Intent(mActivity, GiveImgGiftActivity.class)
                                        .putExtra("isgive",false)
                                        .putExtras(bundle));
                                break;
                            case "2":
                                mActivity.startActivity(new Intent(mActivity,GiveVedioGiftActivity.class)
                                        .putExtra("isgive",false)
                                        .putExtras(bundle));
                                break;
                            case "3":
                                mActivity.startActivity(new Intent(mActivity,GiveTextGiftActivity.class)
                                        .putExtra("isgive",false)
                                        .putExtras(bundle));
                                break;
                            case "6":
                                mActivity.startActivity(new Intent(mActivity,GiveAudioGiftActivity.class)
                                        .putExtra("isgive",false)
                                        .putExtras(bundle));
                                break;
                        }
                    }
            }
        });

        // Returns false so the touch still reaches the swipe layout and its click handling; this
        // listener runs before the view's own touch handling, so the flag is already set when the
        // release becomes a click.
        viewHolder.swipelayout_gift.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        float x1 = event.getX();
                        // Horizontal distance from press to release: a leftward move (negative) or
                        // more than 100 pixels rightward counts as a swipe, 0 to 100 as a tap. For
                        // example, down at 300 and up at 350 gives 50 and opens the gift, while up
                        // at 250 gives -50 and does not.
                        float x2 = x1 - x;
                        if (x2 < 0){
                            onclick = false ;
                        }else if (x2 > 100){
                            onclick = false ;
                        }else {
                            onclick = true ;
                        }
                        LOG.E(onclick.toString());
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * 数据源ViewHolder
     */
    public class ListViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_gift_img ;
        private TextView tv_gift_title,tv_gift_price,tv_gift_phone,tv_gift_time,tv_del_gift;
        private SwipeLayout swipelayout_gift;
        private RelativeLayout rl_out_time;
        public ListViewHolder(View view) {
            super(view);
            iv_gift_img = view.findViewById(R.id.iv_gift_img);
            tv_gift_title= view.findViewById(R.id.tv_gift_title);
            tv_gift_price= view.findViewById(R.id.tv_gift_price);
            tv_gift_phone = view.findViewById(R.id.tv_gift_phone);
            tv_gift_time= view.findViewById(R.id.tv_gift_time);
            tv_del_gift = view.findViewById(R.id.tv_del_gift);

            swipelayout_gift = (SwipeLayout) view.findViewById(R.id.swipelayout_gift);

            rl_out_time = view.findViewById(R.id.rl_out_time);
        }
    }

    /**
     * Callback for the delete action, receiving the position captured when the row was bound.
     */
    public interface GiftListen{
        void OnClick(int pos);
    }
}
