/*
 * Shows diary entries in swipeable rows with an optional cover image, title, time and text, and
 * reports row deletes and taps to a DiaryListen. Rows sit in an adapter-owned list that the
 * constructor fills and Updata replaces. A tap counts only when the finger moved 100 pixels or
 * less sideways between press and release. The touch listener records that result in fields shared
 * by all rows, and the click listener reads it afterward, so a sideways drag is not passed on as a
 * tap.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.LOG;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

// 我的日记
public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.ListViewHolder> {
    /**
     * X coordinate in pixels of the latest press on any row. It is shared by all rows and read on
     * the next release.
     */
    private int x;

    /**
     * Callback for row actions; both methods receive the position the row had when it was bound.
     */
    public interface DiaryListen {
        // 点击侧滑删除
        void Del(int position);

        void OnClick(int position);
    }

    private List<XLGuxiangList.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private DiaryListen diaryListen;
    private int type = 0;
    /**
     * Set on each release by the touch listener: true when the last press and release were 100
     * pixels or less apart sideways. It is shared across rows and read by the row click listener.
     */
    private Boolean onclick = false;

    /**
     * A null list is allowed here and leaves the adapter empty. The listener may also be null, in
     * which case deletes and taps are ignored.
     */
    public DiaryAdapter(Activity mActivity, List<XLGuxiangList.ObjBean> list, DiaryListen diaryListen) {
        this.mActivity = mActivity;
        this.diaryListen = diaryListen;
        if (list != null) {
            this.lists.addAll(list);
        }
    }

    /**
     * Unlike the constructor, this needs a non-null list. It replaces every row and redraws them.
     */
    public void Updata(List<XLGuxiangList.ObjBean> list) {
        this.lists.clear();
        this.lists.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diary_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {

        // getDiary_pathcover must be non-null. The check uses the path field, while the image is
        // loaded from getDiary_showpathcover.
        if (!lists.get(position).getDiary_pathcover().equals("")) {
            //显示
            LOG.E(lists.get(position).getDiary_pathcover());
            Picasso.get().load(lists.get(position).getDiary_showpathcover()).into(holder.iv_diary_img);
            holder.iv_diary_img.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            holder.iv_diary_img.setVisibility(View.GONE);
        }
        holder.tv_diary_title.setText(lists.get(position).getDiary_title());
        holder.tv_diary_time.setText(lists.get(position).getDiary_inserttime());
        holder.tv_diary_content.setText(lists.get(position).getDiary_text());
        // Each lambda captures the position this row was bound at. Updata redraws every row, so
        // after a refresh the lambdas get new positions.
        holder.tv_del_diary.setOnClickListener(view -> {
            if (diaryListen != null) {
                diaryListen.Del(position);
            }
        });
        // The click handler runs after the touch listener has seen the release, so onclick already
        // reflects this gesture.
        holder.swipelayout_diary.setOnClickListener(view -> {
            if (onclick) {
                if (diaryListen != null) {
                    diaryListen.OnClick(position);
                }
            }
        });
        // 按下与抬起的横向距离不超过100时才视为点击
        holder.swipelayout_diary.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) motionEvent.getX();
                    break;

                case MotionEvent.ACTION_UP:
                    // The distance is absolute. For example, a press at 40 and a release at 180
                    // give 140, which is over 100 and clears onclick; a release at 120 gives 80
                    // and sets it.
                    int k = (int) Math.abs(motionEvent.getX() - x);
                    if (k < -100) {
                        onclick = false;
                    } else if (k > 100) {
                        onclick = false;
                    } else {
                        onclick = true;
                    }
                    LOG.E(onclick.toString());
                    break;
            }
            // Returning false leaves the event to the view's normal touch handling, so the click
            // still fires.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout swipelayout_diary;
        private TextView tv_del_diary, tv_diary_title, tv_diary_time, tv_diary_content;
        private ImageView iv_diary_img;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            swipelayout_diary = itemView.findViewById(R.id.swipelayout_diary);
            tv_del_diary = itemView.findViewById(R.id.tv_del_diary);
            iv_diary_img = itemView.findViewById(R.id.iv_diary_img);
            tv_diary_title = itemView.findViewById(R.id.tv_diary_title);
            tv_diary_time = itemView.findViewById(R.id.tv_diary_time);
            tv_diary_content = itemView.findViewById(R.id.tv_diary_content);

        }
    }
}
