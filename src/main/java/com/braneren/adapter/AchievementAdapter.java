/*
 * Shows achievement entries as rows of nickname and price, and tapping a row opens
 * AchievementsOtherActivity with that entry's id and nickname as extras. setData swaps in a new
 * list and redraws every row, and the holder reads the same list at click time, so both display
 * and clicks follow the latest list handed in.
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
import com.braneren.activity.AchievementsOtherActivity;
import com.braneren.bean.AchievementBean;
import com.braneren.utils.BaseUtils;

import java.util.ArrayList;

public class AchievementAdapter extends RecyclerView.Adapter {
    private ArrayList<AchievementBean.List> achievements;
    private Context context;
    /**
     * Scratch value for the price being bound; each bind overwrites it before display, so nothing
     * carries over between rows.
     */
    private double money;

    public AchievementAdapter(Context context) {
        achievements = new ArrayList<>();
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later edits by the caller
     * appear on the next bind.
     */
    public void setData(ArrayList<AchievementBean.List> achievements) {
        this.achievements = achievements;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AchievementBean.List achevement = achievements.get(position);
        ListViewHolder mapListViewHolder = (ListViewHolder) holder;
        // A null entry skips binding, leaving the recycled holder showing its previous row's text.
        if (achevement != null) {
            // The total price must be a numeric string, since Double.parseDouble throws
            // NumberFormatException otherwise.
            money = BaseUtils.getdouble(Double.parseDouble(achevement.getTotalPrice()));
            mapListViewHolder.price.setText("+" + money + "元");
            mapListViewHolder.name.setText(achevement.getNickName());
        }
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView price, name;

        public ListViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, so the extras describe the item now in
            // that row rather than the one it was first bound to.
            context.startActivity(new Intent(context, AchievementsOtherActivity.class).
                    putExtra("userId", achievements.get(getAdapterPosition()).getId()).
                    putExtra("name", achievements.get(getAdapterPosition()).getNickName()));
        }
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }
}
