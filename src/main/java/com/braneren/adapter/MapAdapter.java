/*
 * Lists stores near the user below a header row that shows the current location text, a
 * placeholder until setLocal supplies a place name and coordinates. Each store row shows an image,
 * name and address, plus its great-circle distance from those coordinates, computed from the
 * store's location string. Tapping the row's go button passes the store's address to NaViUtil.
 * Tapping elsewhere opens MapDetailActivity with the store as a Serializable extra. Because the
 * header takes position 0, each store sits one position after its index in the list.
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
import com.braneren.activity.MapDetailActivity;
import com.braneren.bean.MapBean;
import com.braneren.utils.ImageUtils;
import com.braneren.utils.NaViUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;

public class MapAdapter extends RecyclerView.Adapter {
    private Context context;
    private int VIEW_HEAD = 0;
    private int VIEW_LIST = 1;
    private String local = "正在定位...";
    /**
     * Zero until setLocal is called, so distances computed before then are measured from latitude
     * 0, longitude 0.
     */
    private double lat;
    private double lng;
    private double EARTH_RADIUS = 6378.137;//地球半径
    private ArrayList<MapBean.Data> mapBeen = new ArrayList<>();
    private ArrayList<String> urls;
    public MapAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebinds everything, so every row's distance is recomputed from the new point.
     */
    public void setLocal(String local,double lat,double lng){
        this.local = local;
        this.lat = lat;
        this.lng = lng;
        notifyDataSetChanged();
    }
    public void setData(ArrayList<MapBean.Data> mapBeen) {
        this.mapBeen = mapBeen;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_HEAD : VIEW_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_LIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_layout, parent, false);
            holder = new MapListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_head, parent, false);
            holder = new MapHeadViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MapHeadViewHolder) {
            MapHeadViewHolder headViewHolder = (MapHeadViewHolder) holder;
            headViewHolder.tv_local.setText(local);
        } else if (holder instanceof MapListViewHolder) {
            // Shifted by one for the header: position 1 shows mapBeen index 0.
            MapBean.Data map = mapBeen.get(position - 1);
            MapListViewHolder mapListViewHolder = (MapListViewHolder) holder;
            if (map != null) {
                ImageUtils.loadImage(map.getStoreImg(),mapListViewHolder.draweeView,50,50);
                mapListViewHolder.address.setText(map.getAddress());
                mapListViewHolder.name.setText(map.getName());
                mapListViewHolder.dis.setText(getLatLngDistance(map.getLocation()));
            }
        }
    }


    /**
     * Expects "longitude,latitude": part 0 of the split is read as longitude and part 1 as
     * latitude. A string without a comma throws ArrayIndexOutOfBoundsException, and a non-numeric
     * part throws NumberFormatException.
     */
    public String getLatLngDistance(String location){
        double lat2 =  Double.parseDouble(location.split(",")[1]);
        double lng2 =  Double.parseDouble(location.split(",")[0]);
        // 0.017453292519943295 is π/180, turning degrees into radians.
        double radLat1 = 0.017453292519943295 * lat;
        double radLat2 = 0.017453292519943295 * lat2;
        double radLng1 = 0.017453292519943295 * lng;
        double radLng2 = 0.017453292519943295 * lng2;
        double R = 6371.004;//地球半径(km)
        // Spherical law of cosines: the central angle times R gives kilometres. Rounding can put
        // the cosine of two equal points just above 1, so it is held at 1 (0 m, not NaN).
        double dis = (Math.acos(Math.min(1, Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLng2 - radLng1))) * R);
        NumberFormat nFormat = NumberFormat.getNumberInstance();
        String s;
        // Under 1 km the value is shown in metres with at most one decimal, so 0.3456 km becomes
        // "345.6m". Otherwise it is shown in km with at most two decimals, so 2.3456 becomes
        // "2.35km". NumberFormat follows the default locale, so the separators may differ.
        if (dis<1){
            nFormat.setMaximumFractionDigits(1);
            s = nFormat.format(dis*1000)+"m";
        }else{
            nFormat.setMaximumFractionDigits(2);
            s = nFormat.format(dis)+"km";
        }
        return s;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty store list still shows the location.
        return mapBeen.size()+1;
    }

    public class MapHeadViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_local;

        public MapHeadViewHolder(View itemView) {
            super(itemView);
            tv_local = (TextView) itemView.findViewById(R.id.tv_local);
        }
    }

    public class MapListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private SimpleDraweeView draweeView;
        private TextView name;
        private TextView dis;
        private TextView go;
        private TextView address;

        public MapListViewHolder(View itemView) {
            super(itemView);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_img);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            address = (TextView) itemView.findViewById(R.id.tv_address);
            dis = (TextView) itemView.findViewById(R.id.tv_distance);
            go = (TextView) itemView.findViewById(R.id.tv_go);
            go.setOnClickListener(this);
            // One listener serves both the row and the go button; the clicked view's id tells them
            // apart.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_go) {
                // Adapter position minus one gives the store index, the same offset used when
                // binding.
                NaViUtil.Navi(context,mapBeen.get(getAdapterPosition() - 1).getAddress());
            } else {
                context.startActivity(new Intent(context, MapDetailActivity.class).putExtra("mapBean", (Serializable) mapBeen.get(getAdapterPosition()-1)));
            }

        }
    }
}
