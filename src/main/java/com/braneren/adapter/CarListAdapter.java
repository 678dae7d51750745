/*
 * Lists cart products with controls to change each quantity: add, remove, delete, or tap the count
 * to type a number in a dialog. Every change is written into the product's addCounts in place and
 * then reported through OnCarListItemListener with that product, so the listener's owner sees the
 * updated bean. Quantities are kept at 0 or at least the product's minimum order number. Only the
 * dialog path redraws the list itself; the button paths rely on a later rebind, such as setData,
 * to show new counts.
 */
package com.braneren.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.bean.ProductBaseBean;
import com.braneren.utils.BaseUtils;
import com.braneren.utils.DisplayUtil;
import com.braneren.utils.ImageUtils;
import com.braneren.utils.ToastUtils;
import com.braneren.views.EditTextWithDelete;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CarListAdapter extends RecyclerView.Adapter {
    private ArrayList<ProductBaseBean> productBeen;
    /**
     * Used to build the quantity dialog, its toasts and its sizing.
     */
    private Context context;
    private OnCarListItemListener onCarListItemListener;

    public CarListAdapter(Context context, OnCarListItemListener onCarListItemListener) {
        productBeen = new ArrayList<>();
        this.onCarListItemListener = onCarListItemListener;
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so the in-place count changes below are visible to
     * whoever passed it in.
     */
    public void setData(ArrayList<ProductBaseBean> productBeen) {
        this.productBeen = productBeen;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_list, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductBaseBean product = productBeen.get(position);
        if (product != null) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            productViewHolder.name.setText(product.getName());
            ImageUtils.loadImage(product.getPicB(), productViewHolder.imageView, 50, 50);
            productViewHolder.des.setText(Html.fromHtml(product.getDescription()));
            productViewHolder.price.setText("￥" + product.getPrice() + "元");
            productViewHolder.tv_counts.setText(product.getAddCounts() + "");
            // The minimum note shows only for minimums above 1; a minimum of 0 or 1 hides it.
            if (product.getMinOrderNumber() > 1) {
                productViewHolder.tv_min_count.setVisibility(View.VISIBLE);
                productViewHolder.tv_min_count.setText("最少购买" + product.getMinOrderNumber() + "个");
            } else {
                productViewHolder.tv_min_count.setVisibility(View.GONE);
            }
        }
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView imageView;
        private TextView name, des, price, tv_counts, reduce, add, tv_min_count;
        private ImageView delete;

        public ProductViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            des = (TextView) itemView.findViewById(R.id.tv_des);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_counts = (TextView) itemView.findViewById(R.id.tv_counts);
            reduce = (TextView) itemView.findViewById(R.id.tv_remove);
            add = (TextView) itemView.findViewById(R.id.tv_add);
            delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            tv_min_count = (TextView) itemView.findViewById(R.id.tv_min_count);
            add.setOnClickListener(this);
            reduce.setOnClickListener(this);
            delete.setOnClickListener(this);
            tv_counts.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_add:
                    // Add jumps straight to the minimum when below it; e.g. count 0 with minimum 5
                    // becomes 5, while count 5 becomes 6.
                    int count = productBeen.get(getAdapterPosition()).getAddCounts();
                    count++;
                    if (count < productBeen.get(getAdapterPosition()).getMinOrderNumber()) {
                        count = productBeen.get(getAdapterPosition()).getMinOrderNumber();
                    }
                    productBeen.get(getAdapterPosition()).setAddCounts(count);
                    onCarListItemListener.onCarItemListener(productBeen.get(getAdapterPosition()));
                    break;
                case R.id.tv_remove:
                    int counts = productBeen.get(getAdapterPosition()).getAddCounts();
                    // Going below the minimum drops to 0 rather than stopping at the minimum; e.g.
                    // count 5 with minimum 5 goes to 4, then 0, which takes the product out of the
                    // cart's quantity.
                    counts--;
                    if (counts < productBeen.get(getAdapterPosition()).getMinOrderNumber()) {
                        // With a minimum of 0 or more this also stops the count going negative:
                        // count 0 gives -1, which is reset to 0.
                        counts = 0;
                    }
                    productBeen.get(getAdapterPosition()).setAddCounts(counts);
                    onCarListItemListener.onCarItemListener(productBeen.get(getAdapterPosition()));
                    break;
                case R.id.tv_counts:
                    // The row position is captured now and used when the dialog's OK is pressed,
                    // so it names the index at the time the dialog opened.
                    showCountDialog(tv_counts, getAdapterPosition());
                    break;
                case R.id.iv_delete:
                    // Delete only sets the count to 0 and reports it; the item stays in this list.
                    productBeen.get(getAdapterPosition()).setAddCounts(0);
                    onCarListItemListener.onCarItemListener(productBeen.get(getAdapterPosition()));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return productBeen.size();
    }

    /**
     * Builds the dialog on each call, shows it, then widens its window; OK applies the typed count
     * to the product at the captured position.
     */
    private void showCountDialog(final TextView textView, final int position) {
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_counts, null);
        final EditTextWithDelete et_counts = (EditTextWithDelete) view.findViewById(R.id.et_counts);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        // lp is read from the window and written back with setAttributes so the new width and
        // centred gravity take effect on the shown dialog.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is computed by BaseUtils.dipToPixels from DisplayUtil.getScreenWidthByDp.
        lp.width = BaseUtils.dipToPixels(DisplayUtil.getScreenWidthByDp(context));
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input just closes the dialog and leaves the count unchanged.
                if (TextUtils.isEmpty(et_counts.getText().toString())) {
                    dialog.dismiss();
                } else {
                    try {
                        int count = Integer.parseInt(et_counts.getText().toString());
                        // Typed values below the minimum are raised to it with a toast; e.g. 3
                        // with minimum 10 becomes 10, and "-2" with minimum 1 becomes 1.
                        if (count < productBeen.get(position).getMinOrderNumber()) {
                            count = productBeen.get(position).getMinOrderNumber();
                            ToastUtils.showToast(context, "最少" + count + "个");
                        }
                        productBeen.get(position).setAddCounts(count);
                        onCarListItemListener.onCarItemListener(productBeen.get(position));
                        textView.setText(count + "");
                        // Unlike the button paths, this path redraws all rows at once.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }

                }
            }
        });

    }

    /**
     * Single callback fired after every quantity change, carrying the already updated product.
     */
    public interface OnCarListItemListener {
        void onCarItemListener(ProductBaseBean productBaseBean);
    }
}
