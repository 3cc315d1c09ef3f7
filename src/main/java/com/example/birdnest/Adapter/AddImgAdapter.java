/*
 * Shows a list of diary entries, each an optional image plus editable text, and reports deletes
 * and text edits back to the caller through AddImgListen by position. The adapter keeps its own
 * copy of the entries, and Updata swaps that copy and refreshes in one posted run on the calling
 * thread's Looper. Binding loads the image with Picasso or hides the image block when the path is
 * empty. It also gives focus and the soft keyboard to the last entry unless that entry is the only
 * one. Text edits are passed on only from a focused field whose tag matches the position it was
 * bound for.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.ImgDiary;
import com.example.birdnest.Utils.LOG;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AddImgAdapter extends RecyclerView.Adapter<AddImgAdapter.ListViewHolder> {
    private Activity mActivity;
    /**
     * Filled only by copying, so later changes to a caller's list don't show until Updata is
     * called.
     */
    private List<ImgDiary> lists = new ArrayList<>();
    private AddImgListen addImgListen;

    public AddImgAdapter(Activity mActivity, List<ImgDiary> s_lists, AddImgListen addImgListen) {
        this.mActivity = mActivity;
        this.addImgListen = addImgListen;
        this.lists.addAll(s_lists);
    }

    public void Updata(List<ImgDiary> s_list) {
        // The copy is taken now, so the posted run uses the contents as they were at call time
        // even if the caller changes s_list before it runs.
        final List<ImgDiary> copy = new ArrayList<>(s_list);
        // A no-argument Handler posts to the calling thread's Looper, so Updata must be called
        // from a thread that has one, normally the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                lists.clear();
                lists.addAll(copy);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.addimg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {

        // An empty path hides the whole image block instead of loading; the path is expected to be
        // non-null here.
        if (lists.get(position).getImg().equals("")){
            holder.rl_is_img.setVisibility(View.GONE);
        }else {
            Picasso.get().load(lists.get(position).getImg()).into(holder.iv_add_img);

        }

        // Keeps RecyclerView from handing this holder, with its focus state and text watcher, to
        // another position.
        holder.setIsRecyclable(false);

        // Records the position this field was bound for; the focus check and the text watcher
        // compare against it.
        holder.ed_diary_content.setTag(position);

        holder.ed_diary_content.setText(lists.get(position).getContnet());

        // The tag was just set to position, so this reduces to position == size - 1. With 3
        // entries, position 2 takes focus; with a single entry, position 0 never takes focus
        // automatically.
        if ((int) holder.ed_diary_content.getTag() == lists.size()-1 && position != 0){
            holder.ed_diary_content.setFocusable(true);
            holder.ed_diary_content.setFocusableInTouchMode(true);
            holder.ed_diary_content.requestFocus();
            LOG.E("获取焦点"+position);
            // Keeps the soft keyboard shown while the newly focused last field is being edited.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }else {
            LOG.E("失去焦点"+position);
            holder.ed_diary_content.clearFocus();
        }


        holder.iv_driay_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addImgListen != null) {
                    // The index passed is the position captured when this row was bound.
                    addImgListen.OnDel(position);
                }
            }
        });

        holder.ed_diary_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Requiring focus filters out text set by the binding code while the field is
                // unfocused, so mostly user typing is reported.
                if (holder.ed_diary_content.hasFocus()) {
                    if ((int) holder.ed_diary_content.getTag() == position) {
                        if (addImgListen != null) {
                            addImgListen.Edit(position, s.toString());
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Both callbacks take an index into the list most recently given to the adapter.
     */
    public interface AddImgListen {
        void OnDel(int pos);

        void Edit(int pos, String contnet);

    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_is_img;
        private ImageView iv_add_img, iv_driay_del;
        private EditText ed_diary_content;

        public ListViewHolder(View itemView) {
            super(itemView);

            rl_is_img = itemView.findViewById(R.id.rl_is_img);
            iv_add_img = itemView.findViewById(R.id.iv_add_img);
            iv_driay_del = itemView.findViewById(R.id.iv_driay_del);
            ed_diary_content = itemView.findViewById(R.id.ed_diary_content);
        }
    }
}
