/*
 * Lists ordered items so the user can choose which to return and how many of each. Each row's
 * checked state and return count are stored on its OrderListBean. Checking the box by hand sets
 * the count to 1 and unchecking sets it to 0. Tapping the count opens a dialog that accepts a
 * number from 1 up to the item's ordered count and checks the row. Every change is written to the
 * bean first and then shown through notifyDataSetChanged, so the list passed to setData holds the
 * current selection.
 */
package com.braneren.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.bean.OrderListBean;
import com.braneren.utils.BaseUtils;
import com.braneren.utils.DisplayUtil;
import com.braneren.utils.ImageUtils;
import com.braneren.utils.ToastUtils;
import com.braneren.views.EditTextWithDelete;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class OrderBackAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<OrderListBean> orderListBeen = new ArrayList<>();

    public OrderBackAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference; checkbox and dialog changes write into its beans.
     */
    public void setData(ArrayList<OrderListBean> orderListBeen) {
        this.orderListBeen = orderListBeen;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_back, parent, false);
        return new OrderListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderListBean orderListBean = orderListBeen.get(position);
        if (orderListBean != null) {
            OrderListViewHolder orderListViewHolder = (OrderListViewHolder) holder;
            orderListViewHolder.tv_name.setText(orderListBean.getName());
            orderListViewHolder.tv_count.setText(orderListBean.getReturnCount()+"");
            ImageUtils.loadImage(orderListBean.getImgS(),orderListViewHolder.img,30,30);
            // setChecked here also fires the change listener; the isPressed test in that listener
            // keeps this bind from writing to the bean.
            orderListViewHolder.cb_item.setChecked(orderListBean.isCheck());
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
        private CheckBox cb_item;

        public OrderListViewHolder(View itemView) {
            super(itemView);
            img = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            cb_item = (CheckBox) itemView.findViewById(R.id.cb_item);
            // Forced visible on every row, whatever the layout itself sets.
            cb_item.setVisibility(View.VISIBLE);
            cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Only a touch on the box counts as a user change; setChecked during binding
                    // leaves isPressed false, so it is ignored.
                    if (cb_item.isPressed()) {
                        orderListBeen.get(getAdapterPosition()).setCheck(isChecked);
                        // A hand-checked row starts at a return count of 1, and unchecking resets
                        // the count to 0 so that row returns nothing.
                        if (isChecked) {
                            orderListBeen.get(getAdapterPosition()).setReturnCount(1);
                        } else {
                            orderListBeen.get(getAdapterPosition()).setReturnCount(0);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            tv_count.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_count:
                    // The position is read once, when the dialog opens, and every later step in
                    // the dialog edits that index.
                    showCountDialog(tv_count,getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    private void showCountDialog(final TextView textView, final int position) {
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_counts, null);
        final EditTextWithDelete et_counts = (EditTextWithDelete) view.findViewById(R.id.et_counts);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        dialog.setContentView(view);
        dialog.show();
        // Window attributes are applied after show(); the width comes from the screen width in dp
        // passed through dipToPixels.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = BaseUtils.dipToPixels(DisplayUtil.getScreenWidthByDp(context));
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field just closes the dialog and leaves the row unchanged.
                if (TextUtils.isEmpty(et_counts.getText().toString())) {
                    dialog.dismiss();
                } else {
                    try {
                        // Example: with an ordered count of 3, entering 2 checks the row with a
                        // return count of 2 and closes the dialog; entering 5 shows the maximum
                        // toast and keeps it open.
                        int count = Integer.parseInt(et_counts.getText().toString());
                        // Above the ordered count, or below 1, the dialog stays open with a
                        // toast. Any count from 1 up to it checks the row.
                        if (count>orderListBeen.get(position).getCount()){
                            ToastUtils.showToast(context,"最多"+orderListBeen.get(position).getCount()+"个");
                        }else if (count<1){
                            ToastUtils.showToast(context,"最少1个");
                        }else{
                            orderListBeen.get(position).setCheck(true);
                            orderListBeen.get(position).setReturnCount(count);
                            // The count text is set directly here as well as by the rebind that
                            // follows.
                            textView.setText(count+"");
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            }
        });
    }
}
