/*
 * Binds a list of sale items to a RecyclerView, each row showing an image, a title and a price
 * rounded to two decimals. setData swaps in a new list and addData appends to whichever list is
 * current; both redraw every row. Tapping a row opens SaleDetailActivity with that item passed as
 * the serializable extra "saleBean".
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
import com.braneren.activity.SaleDetailActivity;
import com.braneren.bean.SaleBean;
import com.braneren.utils.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SaleAdapter extends RecyclerView.Adapter {

    private ArrayList<SaleBean.Data> saleBeen = new ArrayList<>();
    private Context context;

    public SaleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy, so a later addData appends into the caller's
     * list.
     */
    public void setData(ArrayList<SaleBean.Data> saleBeen) {
        this.saleBeen = saleBeen;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<SaleBean.Data> saleBeen) {
        this.saleBeen.addAll(saleBeen);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale, parent, false);
        return new MapListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SaleBean.Data sale = saleBeen.get(position);
        MapListViewHolder mapListViewHolder = (MapListViewHolder) holder;
        // A null entry binds nothing, so the row's views keep what they last showed.
        if (sale != null) {
            ImageUtils.loadImage(sale.getPic(), mapListViewHolder.draweeView, 50, 50);
            mapListViewHolder.name.setText(sale.getTitle());
            // Formatted with '.' whatever the default locale, since parseDouble rejects a comma
            // decimal separator.
            try {
                DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                // Rounding goes through a string and back to a double, so trailing zeros are lost:
                // 12.5 formats as "12.50" and shows as "12.5", while 3.456 rounds to "3.46" and
                // shows as "3.46".
                double pr_price = Double.parseDouble(df.format(sale.getPrice()));
                mapListViewHolder.price.setText("" + pr_price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return saleBeen.size();
    }


    public class MapListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView draweeView;
        private TextView name;
        private TextView price;

        public MapListViewHolder(View itemView) {
            super(itemView);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_img);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it follows the row's current place in the
            // list; the cast requires the item to be Serializable.
            context.startActivity(new Intent(context, SaleDetailActivity.class).putExtra("saleBean", (Serializable) saleBeen.get(getAdapterPosition())));
        }
    }
}
