/*
 * Shows a list of order items, each row with an image, a name, a price in yuan and the ordered
 * count prefixed by "X". The rows come straight from the list passed to setData, which is kept by
 * reference, and setData triggers a full redraw.
 */
package com.braneren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.bean.OrderListBean;
import com.braneren.utils.BaseUtils;
import com.braneren.utils.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<OrderListBean> orderListBeen = new ArrayList<>();
    /**
     * Holds the price of whichever row was bound last; each bind overwrites it.
     */
    private double money;
    public OrderListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<OrderListBean> orderListBeen) {
        this.orderListBeen = orderListBeen;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new OrderListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderListBean orderListBean = orderListBeen.get(position);
        if (orderListBean != null) {
            OrderListViewHolder orderListViewHolder = (OrderListViewHolder) holder;
            orderListViewHolder.tv_name.setText(orderListBean.getName());
             // The price string is converted by BaseUtils.getdouble and the double is printed in
             // Java's default form before 元, so 12.5 shows as "12.5元" and 12 as "12.0元".
             money = BaseUtils.getdouble(orderListBean.getPrice());
            orderListViewHolder.tv_price.setText(money+"元");
            // Shown as "X" followed by the count, for example "X2" for two items.
            orderListViewHolder.tv_count.setText("X"+orderListBean.getCount());
            ImageUtils.loadImage(orderListBean.getImgS(),orderListViewHolder.img,30,30);
        }
    }

    @Override
    public int getItemCount() {
        return orderListBeen.size();
    }

    public class OrderListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView img;
        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_count;
        public OrderListViewHolder(View itemView) {
            super(itemView);
            img = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
