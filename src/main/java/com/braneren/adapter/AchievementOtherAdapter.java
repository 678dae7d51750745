/*
 * Lists order records, each row showing order number, pay time, quantity and total price. Tapping
 * a row opens OrderListActivity with an "achievement" extra set to "isAchieve" and the whole order
 * record under "orderList". setData replaces the backing list by reference and redraws all rows,
 * and binding and clicks both index into that same list.
 */
package com.braneren.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.activity.OrderListActivity;
import com.braneren.bean.OrderBean;
import com.braneren.utils.BaseUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AchievementOtherAdapter extends RecyclerView.Adapter {
    private ArrayList<OrderBean.Data> achievements;
    private Context context;
    /**
     * Holds the total of the row currently being bound; each bind overwrites it.
     */
    private double money;

    public AchievementOtherAdapter(Context context) {
        achievements = new ArrayList<>();
        this.context = context;
    }

    /**
     * Stores the caller's list itself, so the caller's later changes show on the next bind.
     */
    public void setData(ArrayList<OrderBean.Data> achievements) {
        this.achievements = achievements;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acheviement_other_title, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderBean.Data achevement = achievements.get(position);
        ListViewHolder mapListViewHolder = (ListViewHolder) holder;
        // A null entry skips binding, so a recycled row keeps the text of the record it showed
        // before.
        if (achevement != null) {
            mapListViewHolder.tv_number.setText("订单编号：" + achevement.getOrderNo());
            mapListViewHolder.tv_time.setText("订单时间：" + achevement.getPayTime());
            mapListViewHolder.tv_counts.setText("购买数量：" + achevement.getPayAcount());
            // The total passes through BaseUtils.getdouble before being shown between a currency
            // sign and a unit.
            money = BaseUtils.getdouble(achevement.getTotalPrice());
            mapListViewHolder.tv_all_price.setText("￥" + money + "元");
        }
    }


    @Override
    public int getItemCount() {
        return achievements.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_number, tv_time, tv_counts, tv_all_price;

        public ListViewHolder(View itemView) {
            super(itemView);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_counts = (TextView) itemView.findViewById(R.id.tv_counts);
            tv_all_price = (TextView) itemView.findViewById(R.id.tv_all_price);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The cast to Serializable succeeds only if OrderBean.Data implements it at runtime,
            // otherwise a ClassCastException is thrown here; the position is taken at tap time.
            context.startActivity(new Intent(context, OrderListActivity.class).putExtra("achievement", "isAchieve").putExtra("orderList", (Serializable) achievements.get(getAdapterPosition())));
        }
    }
}
