/*
 * Shows series titles as a single-choice list whose selection lives in each item's checked flag.
 * Binding draws the checked title bold in the theme color and the others plain gray, and shows a
 * count badge only when the count is above zero. A tap clears every flag, marks the tapped item,
 * reports its series id and position through OnSeriesItemClick, then redraws all rows so the old
 * selection loses its highlight.
 */
package com.braneren.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.bean.SeriesBean;

import java.util.ArrayList;

public class SeriesAdapter extends RecyclerView.Adapter {

    private ArrayList<SeriesBean.Data> seriesBeen = new ArrayList<>();
    private Context context;
    private OnSeriesItemClick onSeriesItemClick;

    public SeriesAdapter(Context context, OnSeriesItemClick onSeriesItemClick) {
        this.onSeriesItemClick = onSeriesItemClick;
        this.context = context;
    }

    public void setData(ArrayList<SeriesBean.Data> seriesBeen) {
        this.seriesBeen = seriesBeen;
        notifyDataSetChanged();
    }

    /**
     * Returns null only when the list itself is null; an out-of-range position still throws from
     * ArrayList.get.
     */
    public SeriesBean.Data getData(int position) {
        if (seriesBeen != null){
            return seriesBeen.get(position);
        }
        return null;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seties, parent, false);
        return new SeriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SeriesBean.Data seriesBean = seriesBeen.get(position);
        if (seriesBean != null) {
            SeriesViewHolder seriesViewHolder = (SeriesViewHolder) holder;
            seriesViewHolder.title.setText(seriesBean.getTitle());
            if (seriesBean.isChecked()) {
                seriesViewHolder.title.setTypeface(Typeface.DEFAULT_BOLD);
                seriesViewHolder.title.setTextColor(context.getResources().getColor(R.color.theme));
            } else {
                seriesViewHolder.title.setTypeface(Typeface.DEFAULT);
                seriesViewHolder.title.setTextColor(context.getResources().getColor(R.color.gray));
            }
            // A count of 0 or less hides the badge with GONE, which also frees its space; for
            // example, counts 3 shows "3" and counts 0 shows nothing.
            if(seriesBean.getCounts()> 0){
                seriesViewHolder.count.setVisibility(View.VISIBLE);
                seriesViewHolder.count.setText(""+seriesBean.getCounts());
            }else
                seriesViewHolder.count.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return seriesBeen.size();
    }

    private class SeriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrameLayout fl_layout;
        private TextView title;
        private TextView count;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            fl_layout = (FrameLayout) itemView.findViewById(R.id.fl_layout);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            count = (TextView) itemView.findViewById(R.id.tv_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clearing every flag before setting one keeps at most one item checked, so the
            // highlight stays unique.
            for(int i = 0; i< seriesBeen.size(); i++){
                seriesBeen.get(i).setChecked(false);
            }
            seriesBeen.get(getAdapterPosition()).setChecked(true);
            // The listener runs after the flags change and before the redraw, so it already sees
            // the new selection.
            onSeriesItemClick.onSeriesItemClick(seriesBeen.get(getAdapterPosition()).getSeries_id(), getAdapterPosition());
            notifyDataSetChanged();
        }
    }

    public interface OnSeriesItemClick {
        void onSeriesItemClick(int seriesId, int adapterPosition);
    }

}
