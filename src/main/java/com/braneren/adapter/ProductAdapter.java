/*
 * Lists products with per-row quantity controls. The plus and minus buttons, or a number typed
 * into a dialog, change a product's addCounts while honouring its minimum order number. Each
 * change is then reported through OnCountsClickListener.setCount, and the row is redrawn. A tap
 * elsewhere on the row asks the listener to show details for the product's id. The adapter changes
 * the beans in the list it was given directly, so the caller sees the new counts in its own
 * objects.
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

public class ProductAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by reference in setData; cleanData empties whichever list is current, including a
     * caller's list passed to setData.
     */
    private ArrayList<ProductBaseBean> productBeen = new ArrayList<>();
    private OnCountsClickListener onCountsClickListener;
    private Context context;
    public ProductAdapter(Context context,OnCountsClickListener onCountsClickListener){
        this.onCountsClickListener = onCountsClickListener;
        this.context = context;
    }
    /**
     * Stores the caller's list, not a copy, and redraws every row.
     */
    public void setData(ArrayList<ProductBaseBean> productBeen){
        this.productBeen  = productBeen;
        notifyDataSetChanged();
    }

    /**
     * Clears the current list in place rather than swapping in a new one, so a list given through
     * setData is emptied for its owner too.
     */
    public void cleanData(){
        productBeen.clear();
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductBaseBean product = productBeen.get(position);
        if(product!=null){
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            productViewHolder.name.setText(product.getName());
            // The description is rendered as HTML markup rather than plain text.
            productViewHolder.des.setText(Html.fromHtml(product.getDescription()));
            productViewHolder.price.setText("￥"+product.getPrice()+"元");

            productViewHolder.tv_counts.setText(""+product.getAddCounts());

            // The minimum label shows only for a minimum above 1. A minimum of 3 shows it; 1 or 0
            // hides it.
            if (product.getMinOrderNumber()>1){
                productViewHolder.tv_min_count.setVisibility(View.VISIBLE);
                productViewHolder.tv_min_count.setText("最少购买"+product.getMinOrderNumber()+"个");
            }else{
                productViewHolder.tv_min_count.setVisibility(View.GONE);
            }
           ImageUtils.loadImage(product.getPicB(), productViewHolder.imageView,30,30);
            // At zero, both the count and the minus button are hidden, so the first change must
            // come from plus or the dialog.
            if (product.getAddCounts()>0){
                productViewHolder.tv_counts.setVisibility(View.VISIBLE);
                productViewHolder.remove.setVisibility(View.VISIBLE);
            }else{
                productViewHolder.remove.setVisibility(View.GONE);
                productViewHolder.tv_counts.setVisibility(View.GONE);
            }
            // Stock above 20 is grey and 20 or less is red; 20 gives red and 21 gives grey.
            if (product.getStoreCount()>20){
                productViewHolder.tv_less_count.setTextColor(context.getResources().getColor(R.color.gray));
            }else{
                productViewHolder.tv_less_count.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

    }

    private class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private SimpleDraweeView imageView;
        private TextView name;
        private TextView des;
        private TextView tv_min_count;
        private TextView tv_less_count;

        private TextView price;
        private TextView add;
        private TextView tv_counts;
        private TextView remove;

        public ProductViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView)itemView.findViewById(R.id.iv_pic);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            des = (TextView) itemView.findViewById(R.id.tv_des);
            tv_min_count = (TextView) itemView.findViewById(R.id.tv_min_count);
            tv_less_count = (TextView) itemView.findViewById(R.id.tv_less_count);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            add = (TextView) itemView.findViewById(R.id.tv_add);
            tv_counts = (TextView) itemView.findViewById(R.id.tv_counts);
            remove = (TextView) itemView.findViewById(R.id.tv_remove);
            add.setOnClickListener(this);
            remove.setOnClickListener(this);
            tv_counts.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // Plus adds one, then lifts the count to the minimum if it falls short. With count
                // 0 and minimum 5, 1 becomes 5; with count 5 the result is 6.
                case R.id.tv_add://加号
                    int count = productBeen.get(getAdapterPosition()).getAddCounts();
                    count ++;
                    if(count<productBeen.get(getAdapterPosition()).getMinOrderNumber()){
                        count = productBeen.get(getAdapterPosition()).getMinOrderNumber();

                    }
                    productBeen.get(getAdapterPosition()).setAddCounts(count);
                    onCountsClickListener.setCount(count,productBeen.get(getAdapterPosition()));
                    // Rebinds only this row, so its position stays known for a quick next tap.
                    notifyItemChanged(getAdapterPosition());
                    break;

                // Minus subtracts one and drops to 0 once below the minimum. With minimum 5, a
                // count of 5 becomes 4 and then 0, while 7 becomes 6. With a minimum of 1, a count
                // of 1 also becomes 0.
                case R.id.tv_remove://减号
                    int counts = productBeen.get(getAdapterPosition()).getAddCounts();
                    counts --;
                    if (counts<productBeen.get(getAdapterPosition()).getMinOrderNumber()){
                        counts = 0;
                    }
                    productBeen.get(getAdapterPosition()).setAddCounts(counts);
                    onCountsClickListener.setCount(counts,productBeen.get(getAdapterPosition()));
                    notifyItemChanged(getAdapterPosition());
                    break;

                // Tapping the count opens the typing dialog for this row's position.
                case R.id.tv_counts:
                    showCountDialog(tv_counts,getAdapterPosition());
                    break;
                // Reached by the row itself, since every other registered view has its own case.
                default:
                    onCountsClickListener.setDetailDialog(productBeen.get(getAdapterPosition()).getId());
                    break;
            }
        }
    }
    @Override
    public int getItemCount() {
        return productBeen.size();
    }

    /**
     * Captures the position when the dialog opens; the OK handler later updates that index of the
     * list and the given TextView.
     */
    private void showCountDialog(final TextView textView, final int position){
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_counts,null);
        final EditTextWithDelete et_counts = (EditTextWithDelete)view.findViewById(R.id.et_counts);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sets the dialog to the screen width, taken in dp and converted back to pixels. These
        // attributes are applied after show().
        lp.width=BaseUtils.dipToPixels(DisplayUtil.getScreenWidthByDp(context));
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input closes the dialog and leaves the count as it was.
                if (TextUtils.isEmpty(et_counts.getText().toString())){
                    dialog.dismiss();
                }else{
                    try {
                        // Text that does not parse, such as letters or a number beyond int range,
                        // throws NumberFormatException; the catch closes the dialog without any
                        // change.
                        int count = Integer.parseInt(et_counts.getText().toString());
                        // Values below the minimum are raised to it and announced with a toast.
                        // With minimum 5, typing 2 stores 5, and a negative entry is raised the
                        // same way.
                        if (count<productBeen.get(position).getMinOrderNumber()){
                            count = productBeen.get(position).getMinOrderNumber();
                            ToastUtils.showToast(context,"最少"+count+"个");
                        }
                        productBeen.get(position).setAddCounts(count);
                        onCountsClickListener.setCount(count,productBeen.get(position));
                        // Sets the tapped view directly as well as rebinding the row through
                        // notifyItemChanged.
                        textView.setText(""+count);
                        notifyItemChanged(position);
                        dialog.dismiss();
                    }catch (NumberFormatException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Implemented by the screen that owns the list. setCount receives the new count and the bean
     * that was just updated; setDetailDialog receives the product id of a row tap.
     */
    public interface OnCountsClickListener{
        void setCount(int count,ProductBaseBean carBean);
        void setDetailDialog(int id);
    }

}
