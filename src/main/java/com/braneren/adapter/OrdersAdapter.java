/*
 * Shows a list of orders as cards, one card per order. Each card gets its order number, time, type
 * and payment labels, the first item's name, image, count and price, a total in points or yuan,
 * and a status button whose look depends on the order status. Rows and their click handlers share
 * the adapter's orders list. Handlers look up their order by getAdapterPosition() when tapped, not
 * when bound. A card tap opens either the refund screen or the order detail screen. The status
 * button opens either the logistics screen or the purchase screen, which is fed with product beans
 * rebuilt from the order's items.
 */
package com.braneren.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.activity.ExpressActivity;
import com.braneren.activity.OrderListActivity;
import com.braneren.activity.ProductBuyActivity;
import com.braneren.activity.RefundActivity;
import com.braneren.bean.OrderBean;
import com.braneren.bean.OrderListBean;
import com.braneren.bean.OrderSucessBackBean;
import com.braneren.bean.ProductBaseBean;
import com.braneren.fragment.OrdersFragment;
import com.braneren.utils.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;

public class OrdersAdapter extends RecyclerView.Adapter{
    /**
     * Starts empty, so getItemCount() is 0 until setData is called; after setData it is the
     * caller's own list object, not a copy.
     */
    private ArrayList<OrderBean.Data> orders = new ArrayList<>();
    private Context context;
    public OrdersAdapter(Context context){
        this.context = context;
    }


    /**
     * Keeps the given list by reference and redraws every row. A null list would make
     * getItemCount() throw on orders.size().
     */
    public void setData(ArrayList<OrderBean.Data> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }


    /**
     * Appends to the current list in order, so with 20 orders shown a page of 10 lands at
     * positions 20 to 29. Because setData stores the caller's list, this also grows that caller's
     * list.
     */
    public void addData(ArrayList<OrderBean.Data> orders){
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_title, parent, false);
        return new OrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A null entry at this position is skipped and nothing on the holder is set.
        final OrderBean.Data order = orders.get(position);
        if(order!=null){
            final OrderViewHolder orderViewHolder = (OrderViewHolder)holder;
            orderViewHolder.tv_number.setText("订单编号："+order.getOrderNo());

            orderViewHolder.tv_time.setText("订单时间："+order.getGenTime());


            // Type codes 1 and 2 get their own labels; 3 and any other code, such as 0, fall to
            // the third label.
            if (order.getOrderType() == 1){
                orderViewHolder.tv_type.setText("普通订单");
            }else if (order.getOrderType() == 2){
                orderViewHolder.tv_type.setText("活动订单");
            }else{
                orderViewHolder.tv_type.setText("积分订单");
            }


            // Pay codes 1, 2, 4 and 5 each have a label; 3 and any other code show the unpaid
            // label.
            if (order.getPayType() == 1){
                orderViewHolder.tv_pay_type.setText("支付方式：支付宝");
            }else if (order.getPayType() == 2){
                orderViewHolder.tv_pay_type.setText("支付方式：微信");
            }else if (order.getPayType() == 4){
                orderViewHolder.tv_pay_type.setText("支付方式：余额");
            }else if (order.getPayType() == 5){
                orderViewHolder.tv_pay_type.setText("支付方式：积分");
            }else{
                orderViewHolder.tv_pay_type.setText("支付方式：未付款");
            }

            // Only the first item appears on the card. With a null or empty item list, the name,
            // image, count and price views are not set here.
            if (order.getItemList()!=null && order.getItemList().size()>0){
                orderViewHolder.tv_name.setText(order.getItemList().get(0).getName());
                ImageUtils.loadImage(order.getItemList().get(0).getImgS(), orderViewHolder.iv_img,50,50);
                orderViewHolder.tv_count.setText("X"+order.getItemList().get(0).getCount());
                // Type 3 orders show the item's integral value with the points suffix; all other
                // types show its price in yuan.
                if (order.getOrderType() == 3){
                    orderViewHolder.tv_price.setText(order.getItemList().get(0).getIntegral()+"积分");
                }else{
                    orderViewHolder.tv_price.setText("￥"+order.getItemList().get(0).getPrice()+"元");
                }
            }
            // The total follows the same type 3 rule as the item price above, so a points order
            // never shows a yuan total.
            if (order.getOrderType() == 3){
                orderViewHolder.tv_all_price.setText("合计："+order.getTotalPrice()+"积分");
            }else{
                orderViewHolder.tv_all_price.setText("合计：￥"+order.getTotalPrice()+"元");
            }

            orderViewHolder.tv_all_counts.setText(order.getPayAcount());
            // Status is compared as a string and must be non-null. Only statuses 1 and 3 leave the
            // status button enabled; 2, 5, 6 and 7 disable it and grey it out, and so does any
            // other status, with no text, so a reused holder keeps nothing of its last order.
            if (order.getOrderStatus().equals("1")){
                orderViewHolder.tv_pay_other.setVisibility(View.GONE);
                orderViewHolder.tv_status.setText("去付款");
                orderViewHolder.tv_back.setVisibility(View.GONE);
                orderViewHolder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.theme));
                orderViewHolder.tv_status.setEnabled(true);
                orderViewHolder.tv_status.setClickable(true);
                orderViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.white));
            }else if (order.getOrderStatus().equals("2")){
                orderViewHolder.tv_status.setText("待发货");
                orderViewHolder.tv_pay_other.setVisibility(View.GONE);
                orderViewHolder.tv_back.setVisibility(View.GONE);
                orderViewHolder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.white));
                orderViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.gray));
                orderViewHolder.tv_status.setEnabled(false);
                orderViewHolder.tv_status.setClickable(false);
            }else if (order.getOrderStatus().equals("3")){
                orderViewHolder.tv_status.setText("查看物流详情");
                orderViewHolder.tv_pay_other.setVisibility(View.GONE);
                orderViewHolder.tv_back.setVisibility(View.GONE);
                orderViewHolder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.theme));
                orderViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.white));
                orderViewHolder.tv_status.setEnabled(true);
                orderViewHolder.tv_status.setClickable(true);
            }else if (order.getOrderStatus().equals("5")){
                if (!TextUtils.isEmpty(order.getAuditRemakes())){
                    orderViewHolder.tv_pay_other.setVisibility(View.VISIBLE);
                    orderViewHolder.tv_pay_other.setText(order.getAuditRemakes());
                }else{
                    orderViewHolder.tv_pay_other.setVisibility(View.GONE);
                }
                orderViewHolder.tv_status.setText("已完成");
                orderViewHolder.tv_back.setVisibility(View.GONE);
                orderViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.gray));
                orderViewHolder.tv_status.setEnabled(false);
                orderViewHolder.tv_status.setClickable(false);
                orderViewHolder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.white));
            }else if (order.getOrderStatus().equals("6")){

                if (!TextUtils.isEmpty(order.getAuditRemakes())){
                    orderViewHolder.tv_pay_other.setVisibility(View.VISIBLE);
                    orderViewHolder.tv_pay_other.setText(order.getAuditRemakes());
                }else{
                    orderViewHolder.tv_pay_other.setVisibility(View.GONE);
                }
                orderViewHolder.tv_status.setText("通过审核");
                orderViewHolder.tv_back.setVisibility(View.GONE);
                orderViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.gray));
                orderViewHolder.tv_status.setEnabled(false);
                orderViewHolder.tv_status.setClickable(false);
                orderViewHolder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.white));
            }else if (order.getOrderStatus().equals("7")){
                if (!TextUtils.isEmpty(order.getAuditRemakes())){
                    orderViewHolder.tv_pay_other.setVisibility(View.VISIBLE);
                    orderViewHolder.tv_pay_other.setText(order.getAuditRemakes());
                }else{
                    orderViewHolder.tv_pay_other.setVisibility(View.GONE);
                }
                orderViewHolder.tv_status.setText("退款申请中");
                orderViewHolder.tv_back.setVisibility(View.GONE);
                orderViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.gray));
                orderViewHolder.tv_status.setEnabled(false);
                orderViewHolder.tv_status.setClickable(false);
                orderViewHolder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.white));
            }else{
                orderViewHolder.tv_pay_other.setVisibility(View.GONE);
                orderViewHolder.tv_status.setText("");
                orderViewHolder.tv_back.setVisibility(View.GONE);
                orderViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.gray));
                orderViewHolder.tv_status.setEnabled(false);
                orderViewHolder.tv_status.setClickable(false);
                orderViewHolder.tv_status.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Looks up all views once per holder. The card and the status button read the order at click
     * time through getAdapterPosition(), so they act on whatever order sits at that row when
     * tapped.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private SimpleDraweeView iv_img;
        private TextView tv_number;
        private TextView tv_time;
        private TextView tv_type;
        private TextView tv_back;
        private TextView tv_pay_type;
        private TextView tv_status;

        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_count;
        private TextView tv_pay_other;
        private TextView tv_all_price;
        private TextView tv_all_counts;
        public OrderViewHolder(View itemView) {
            super(itemView);
            iv_img = (SimpleDraweeView)itemView.findViewById(R.id.iv_image);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_back = (TextView) itemView.findViewById(R.id.tv_back);
            tv_pay_type = (TextView) itemView.findViewById(R.id.tv_pay_type);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_pay_other = (TextView) itemView.findViewById(R.id.tv_pay_other);
            tv_all_price = (TextView) itemView.findViewById(R.id.tv_all_price);
            tv_all_counts = (TextView) itemView.findViewById(R.id.tv_all_counts);
            tv_status.setOnClickListener(this);
            tv_back.setOnClickListener(this);
            // A tap anywhere on the card that no child view handles.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status "6" opens the refund screen with only the order number. Any other
                    // status passes the whole order as a Serializable extra, and the cast throws
                    // ClassCastException if OrderBean.Data is not Serializable.
                    if (orders.get(getAdapterPosition()).getOrderStatus().equals("6")){//退货页面
                    context.startActivity(new Intent(context, RefundActivity.class).putExtra("orderNo",orders.get(getAdapterPosition()).getOrderNo()));
                    }else{
                    context.startActivity(new Intent(context, OrderListActivity.class).putExtra("orderList",(Serializable) orders.get(getAdapterPosition())));
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
           // Only the status button is matched here; it is the only view the switch handles.
           switch (view.getId()){
               case R.id.tv_status:
                   // Binding leaves the button clickable only for statuses 1 and 3, so in practice
                   // the else branch serves status 1 orders, which are sent to pay.
                   if (orders.get(getAdapterPosition()).getOrderStatus().equals("3")){
                       context.startActivity(new Intent(context, ExpressActivity.class).putExtra("express_no",orders.get(getAdapterPosition()).getOrderNo()));
                   }else{
                       // Reads the position once into k, which the copy loop and the summary below
                       // reuse.
                       int k=getAdapterPosition();
                       ArrayList<ProductBaseBean>  productBaseBeen = new ArrayList<>();
                       // Copies each order item into a new ProductBaseBean: imgS becomes picB and
                       // count becomes addCounts. An order with two items yields a two-element
                       // list in the same order. A null item list throws here.
                       for (int i=0;i<orders.get(getAdapterPosition()).getItemList().size();i++){
                           ProductBaseBean productBaseBean = new ProductBaseBean();
                           productBaseBean.setId(orders.get(k).getItemList().get(i).getId());
                           productBaseBean.setPicB(orders.get(k).getItemList().get(i).getImgS());
                           productBaseBean.setName(orders.get(k).getItemList().get(i).getName());
                           productBaseBean.setDescription(orders.get(k).getItemList().get(i).getDescription());
                           productBaseBean.setPrice(orders.get(k).getItemList().get(i).getPrice());
                           productBaseBean.setAddCounts(orders.get(k).getItemList().get(i).getCount());
                           productBaseBeen.add(productBaseBean);
                       }
                       // Data is an inner class, so it must be created through an
                       // OrderSucessBackBean instance. Only the order number, date, total price
                       // and remark are filled in.
                       OrderSucessBackBean orderSucessBackBean = new OrderSucessBackBean();
                       OrderSucessBackBean.Data orderSucess = orderSucessBackBean.new Data();
                       orderSucess.setOrderNO(orders.get(k).getOrderNo());
                       orderSucess.setOrderDate(orders.get(k).getGenTime());
                       orderSucess.setTotalPrice(orders.get(k).getTotalPrice());
                       orderSucess.setRemark(orders.get(k).getRemark());
                       // Raises the static flag on OrdersFragment before leaving the list for the
                       // purchase screen.
                       OrdersFragment.reloadOnResume = true;
                   // Sends the order number, the rebuilt product list, the order summary and the
                   // order type under the keys orderNum, carList, orderSucessBean and orderType.
                   context.startActivity(new Intent(context, ProductBuyActivity.class).putExtra("orderNum",orders.get(getAdapterPosition()).getOrderNo()).putExtra("carList",productBaseBeen).putExtra("orderSucessBean",orderSucess).putExtra("orderType",orders.get(getAdapterPosition()).getOrderType()));

                   }
                   break;
           }
        }
    }
}
