/*
 * Shows expense records, one row per CostListModle.ObjBean, with the type name, payment method,
 * time, amount and, for face comparison entries, a similarity line. The adapter owns its row list;
 * the constructor fills it, and Updata replaces it and redraws every row. Styled text is built
 * with SpanUtils, where bold and red apply to the segment appended just before them.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Modle.CostListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

// 支出记录
public class ExpenseRecordAdapter extends RecyclerView.Adapter<ExpenseRecordAdapter.ListViewHolder> {
    private List<CostListModle.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;

    public ExpenseRecordAdapter(Activity mActivity, List<CostListModle.ObjBean> list) {
        this.mActivity = mActivity;
        lists.addAll(list);
    }

    /**
     * Replaces every row with the given non-null list and redraws them.
     */
    public void Updata(List<CostListModle.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Row data for this bind; every field read below comes from this one object.
        CostListModle.ObjBean objDTO = lists.get(position);
        /**
         * 支付类型  0钱包支付  1支付宝支付  其他为微信支付
         */
        String pay = "微信支付";
        // Paytype must be non-null for the String switch. Values other than 0 and 1, such as 2 or
        // 5, leave the label as 微信支付.
        switch (objDTO.getPaytype()) {
            case "0":
                pay = "钱包支付";
                break;
            case "1":
                pay = "支付宝支付";
                break;
            case "2":
                pay = "微信支付";
                break;
        }
        // Builds text such as the type name, a tab, then (支付宝支付), with only the payment name in
        // bold red.
        SpanUtils.with(holder.tv_expense_title).append(objDTO.getTypename()).append("\t(").append(pay).setBold().setForegroundColor(ColorUtils.getColor(android.R.color.holo_red_light))
                .append(")").create();
        holder.tv_expense_time.setText(objDTO.getInerttime());
        // The amount is the price followed by 元, so 12 shows as 12元.
        holder.tv_expense_price.setText(objDTO.getPrice() + "元");
        // Typename must be non-null. Only the face comparison type shows the similarity line;
        // every other row hides it.
        if (objDTO.getTypename().equals("人脸比对")) {
            holder.tv_face_similarity.setVisibility(View.VISIBLE);
            // A null or empty memo shows 暂无. Otherwise the memo gets a percent sign, so 87.5 shows
            // as 87.5%. In both cases that value segment is bold red.
            if (StringUtils.isEmpty(objDTO.getMemo())) {
                SpanUtils.with(holder.tv_face_similarity).append("人脸相似度").append("\t\t暂无").setBold()
                        .setForegroundColor(ColorUtils.getColor(android.R.color.holo_red_light))
                        .create();
            } else {
                SpanUtils.with(holder.tv_face_similarity).append("人脸相似度").append("\t\t" + objDTO.getMemo() + "%").setBold()
                        .setForegroundColor(ColorUtils.getColor(android.R.color.holo_red_light))
                        .create();
            }
        } else {
            holder.tv_face_similarity.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_expense_title, tv_expense_time, tv_expense_price, tv_face_similarity;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_expense_title = itemView.findViewById(R.id.tv_expense_title);
            tv_expense_time = itemView.findViewById(R.id.tv_expense_time);
            tv_expense_price = itemView.findViewById(R.id.tv_expense_price);
            tv_face_similarity = itemView.findViewById(R.id.tv_face_similarity);
        }
    }
}
