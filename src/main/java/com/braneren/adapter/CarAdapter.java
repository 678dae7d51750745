/*
 * Displays cart products read-only: each row shows the name, a 50x50 image loaded through
 * ImageUtils, an HTML-rendered description, the price and the quantity as "X n". The list starts
 * empty and is replaced wholesale by setData, which redraws every row; nothing here changes the
 * list.
 */
package com.braneren.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.bean.ProductBaseBean;
import com.braneren.utils.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CarAdapter extends RecyclerView.Adapter {
    private ArrayList<ProductBaseBean> productBeen;

    public CarAdapter() {
        productBeen = new ArrayList<>();
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setData(ArrayList<ProductBaseBean> productBeen) {
        this.productBeen = productBeen;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductBaseBean product = productBeen.get(position);
        // Null entries are skipped, so a recycled row keeps its previous content.
        if (product != null) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            productViewHolder.name.setText(product.getName());
            ImageUtils.loadImage(product.getPicB(), productViewHolder.imageView, 50, 50);
            // Html.fromHtml turns markup in the description into styled text, so tags render
            // instead of appearing literally.
            productViewHolder.des.setText(Html.fromHtml(product.getDescription()));
            productViewHolder.price.setText("￥" + product.getPrice() + "元");
            // The quantity comes from addCounts on the bean; for example 3 displays as "X 3".
            productViewHolder.counts.setText("X " + product.getAddCounts());

        }
    }

    /**
     * Looks up each row's views once at creation so every later bind can reuse them without
     * another findViewById.
     */
    private class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView imageView;
        private TextView name, des, price, counts;

        public ProductViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            des = (TextView) itemView.findViewById(R.id.tv_des);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            counts = (TextView) itemView.findViewById(R.id.tv_counts);
        }


        @Override
        public void onClick(View v) {

        }

    }

    @Override
    public int getItemCount() {
        return productBeen.size();
    }
}
