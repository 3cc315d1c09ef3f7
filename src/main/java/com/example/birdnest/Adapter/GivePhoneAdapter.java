/*
 * Holds an editable list of phone strings with one EditText per row; row 0 carries an add button
 * and every other row a delete button, and all three actions go back through GivePhoneListen
 * instead of changing the list here. The owner updates its own list and calls Updata, which copies
 * the strings and schedules a full refresh. On each bind the last row takes focus, and only edits
 * typed into a focused field are reported.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class GivePhoneAdapter extends RecyclerView.Adapter<GivePhoneAdapter.ListViewHolder> {

    private Activity mActivity;
    private GivePhoneListen givePhoneListen;

    private List<String> lists = new ArrayList<>();

    public GivePhoneAdapter(Activity mActivity, List<String> lists,GivePhoneListen givePhoneListen) {
        this.mActivity = mActivity;
        this.givePhoneListen = givePhoneListen;
        // Copies the caller's strings into the adapter's own list.
        this.lists .addAll(lists);
    }

    public void Updata(List<String> lists){
        this.lists.clear();
        this.lists.addAll(lists);
        // The refresh is posted to the current thread's looper, so it runs after the caller
        // returns instead of inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
    
    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ListViewHolder viewHolder = new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.give_phone_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder viewHolder, int position) {
        // Keeps this holder out of the reuse pool, so the watcher added below stays with the row
        // it was bound for.
        viewHolder.setIsRecyclable(false);
        viewHolder.ed_give_phone.setTag(position);

        // The tag equals the position, so this picks the last row; with three entries, row 2
        // requests focus and rows 0 and 1 clear it.
        if ((int)viewHolder.ed_give_phone.getTag() == lists.size()-1){
            viewHolder.ed_give_phone.setFocusable(true);
            viewHolder.ed_give_phone.setFocusableInTouchMode(true);
            viewHolder.ed_give_phone.requestFocus();
            LOG.E("获取焦点"+position);
        }else {
            LOG.E("失去焦点"+position);
            viewHolder.ed_give_phone.clearFocus();
        }



        if (position == 0){
            viewHolder.iv_add_or_del_phone.setBackgroundResource(R.mipmap.add_phone_icon);
            viewHolder.iv_add_or_del_phone.setOnClickListener(v -> {
                if (givePhoneListen != null){
                    // The add button reports the index of the current last entry, not its own
                    // position.
                    givePhoneListen.OnClick(lists.size()-1);
                }
            });
        }else {
            viewHolder.iv_add_or_del_phone.setBackgroundResource(R.mipmap.del_phone_icon);
            viewHolder.iv_add_or_del_phone.setOnClickListener(v -> {
                if (givePhoneListen != null){
                    givePhoneListen.OnDel(position);
                }
            });
        }



        // The text is filled in before the watcher is attached, so this initial value is not
        // reported as an edit.
        viewHolder.ed_give_phone.setText(lists.get(position));

        viewHolder.ed_give_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports only typing in the focused field whose tag still matches the bound
                // position, passing the whole new text for that index.
                if (viewHolder.ed_give_phone.hasFocus() && (int)viewHolder.ed_give_phone.getTag() == position){
                    if (givePhoneListen != null){
                        givePhoneListen.Edit(position,s.toString());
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
     * 数据源ViewHolder
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        private EditText ed_give_phone;
        private ImageView iv_add_or_del_phone;
        public ListViewHolder(View view) {
            super(view);
            ed_give_phone = view.findViewById(R.id.ed_give_phone);
            iv_add_or_del_phone = view.findViewById(R.id.iv_add_or_del_phone);
        }
    }

    public interface GivePhoneListen{
        void OnClick(int pos);

        void OnDel(int pos);

        void Edit(int pos,String str);
    }
}
