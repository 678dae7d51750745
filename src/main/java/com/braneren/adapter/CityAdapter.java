/*
 * Shows a list of cities by short name and lets the user pick one, drawing the picked entry bold
 * in the theme color and the rest plain gray. A tap clears every entry's checked flag, then sets
 * it on the tapped entry. It then passes type, id and short name to the caller's OnItemClick and
 * redraws all rows. The checked flags live on the CityBean.Data objects themselves, so the list
 * given to setData is shared and changed in place.
 */
package com.braneren.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.bean.CityBean;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter {
    private ArrayList<CityBean.Data> citys = new ArrayList<>();
    private Context context;
    private OnItemClick onItemClick;
    /**
     * Handed back unchanged with each click, so one listener can tell several adapters apart.
     */
    private int type;
    public interface OnItemClick{
        void onItemClick(int type,int id,String name);
    }
    public CityAdapter(Context context,OnItemClick onItemClick,int type) {
        this.context = context;
        this.onItemClick = onItemClick;
        this.type = type;
    }

    /**
     * Keeps the caller's list by reference; later clicks change the checked flags of its entries.
     */
    public void setData(ArrayList<CityBean.Data> citys) {
        this.citys = citys;
        notifyDataSetChanged();
    }
    /**
     * Clears the list in place, which also empties the list the caller passed to setData.
     */
    public void cleanData(){
        citys.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        return new CityListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CityBean.Data city = citys.get(position);
        if (city != null) {
            CityListViewHolder cityListViewHolder = (CityListViewHolder) holder;
            cityListViewHolder.tv_city.setText(city.getShortName());
            // Both branches set typeface and color because a recycled holder may still carry the
            // bold style from an earlier row.
            if (city.isChecked()){
                cityListViewHolder.tv_city.setTypeface(Typeface.DEFAULT_BOLD);
                cityListViewHolder.tv_city.setTextColor(context.getResources().getColor(R.color.theme));
            }else{
                cityListViewHolder.tv_city.setTypeface(Typeface.DEFAULT);
                cityListViewHolder.tv_city.setTextColor(context.getResources().getColor(R.color.gray));
            }
        }
    }

    @Override
    public int getItemCount() {
        return citys.size();
    }

    public class CityListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_city;

        public CityListViewHolder(View itemView) {
            super(itemView);
            tv_city = (TextView) itemView.findViewById(R.id.tv_city);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Unchecking everything first keeps at most one entry checked.
            for (int i=0;i<citys.size() ;i++){
                citys.get(i).setChecked(false);
            }
            // getAdapterPosition is read at click time, so it gives the row's current place in the
            // list.
            citys.get(getAdapterPosition()).setChecked(true);
            onItemClick.onItemClick(type,citys.get(getAdapterPosition()).getId(),citys.get(getAdapterPosition()).getShortName());
            citys.get(getAdapterPosition()).setChecked(true);
            notifyDataSetChanged();
        }
    }

}
