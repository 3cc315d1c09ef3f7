/*
 * Lays out five fixed photo slots for face images taken from GetRlFace.ObjBean items. Slots that
 * hold a face show the picture, a delete icon and a re-upload button; empty slots hide the picture
 * and offer an upload button. Taps are forwarded to the ClickListen given at construction. The
 * upload button is the exception: it first checks the state held by the PersonFaceActivity static
 * instance, and when that state is "8" it shows an expiry error dialog instead.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Modle.GetRlFace;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PersonXrAdapter extends RecyclerView.Adapter<PersonXrAdapter.ListViewHolder>{
    private Activity mActivity;
    /**
     * Faces shown in the first slots, in order. The constructor copies them in only when the list
     * is non-null, so a null list gives five empty slots.
     */
    List<GetRlFace.ObjBean> flists=new ArrayList<>();
    private ClickListen clickListen;
    public PersonXrAdapter(Activity mActivity, List<String> lists, List<GetRlFace.ObjBean> objBeans,ClickListen clickListen) {
        this.mActivity = mActivity;
        this.clickListen=clickListen;
        if(objBeans!=null){
            this.flists.addAll(objBeans);
        }
    }

    /**
     * Replaces the faces and redraws all five slots.
     */
    public void Updata(List<GetRlFace.ObjBean> objBeans){
        flists.clear();
        flists.addAll(objBeans);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_xr,null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Positions past the end of the face list are empty slots. With two faces, slots 0 and 1
        // show images and slots 2 to 4 show the upload state.
        if(position<flists.size()) {
            Picasso.get().load(flists.get(position).getRlface_path())
                    .resize(AppUtil.dp2px(111), AppUtil.dp2px(111))
                    .centerCrop()
                    .into(holder.item_person_xr_img);
            holder.item_person_xr_img.setVisibility(View.VISIBLE);
            holder.item_person_xr_del.setVisibility(View.VISIBLE);
            // Visibility and button text are set in both branches because a recycled row may
            // arrive still showing the other state.
            holder.item_person_xr_put.setText("重新上传");
            holder.item_person_xr_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  clickListen.deleteImg(position);
                }
            });
        }else {
            Picasso.get().load(R.mipmap.rlsbxr_photo_no).into(holder.item_person_xr_img);
            holder.item_person_xr_img.setVisibility(View.GONE);
            holder.item_person_xr_put.setText("上传照片");
            holder.item_person_xr_del.setVisibility(View.GONE);
        }
        holder.item_person_xr_put.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads objBean through the static PersonFaceActivity.personFaceActivity, so that
                // instance and its objBean must be set before any upload button is tapped.
                if( PersonFaceActivity.personFaceActivity.objBean.getRluser_state().equals("8")){
                    PersonFaceActivity.personFaceActivity.showErrorDialog("服务已过期");
                }else {
                    clickListen.OnClick(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // There are always five slots, whatever the list size; faces past the fifth are never
        // shown.
        return 5;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_person_xr_img;
        private Button item_person_xr_put;
        private ImageView item_person_xr_del;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            item_person_xr_img=itemView.findViewById(R.id.item_person_xr_img);
            item_person_xr_del=itemView.findViewById(R.id.item_person_xr_del);
            item_person_xr_put=itemView.findViewById(R.id.item_person_xr_put);
        }
    }

    /**
     * OnClick receives the slot tapped for upload or re-upload; deleteImg receives a filled slot
     * whose delete icon was tapped.
     */
    public interface  ClickListen{
        public void OnClick(int position);
        public void deleteImg(int position);
    }
}
