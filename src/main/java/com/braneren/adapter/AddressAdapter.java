/*
 * Shows saved addresses with name, phone, the joined address parts and an icon marking the default
 * one. Each row's holder routes taps: the choose control makes that address the only default,
 * delete removes it, edit opens AddressActivity, and a plain row tap in buy mode hands the address
 * back to the calling activity. Default and delete changes are applied to the local list and also
 * reported through OnsetDefaultAddress with the address ID. The edit and buy paths cast the
 * context to Activity, so the adapter must be built with one.
 */
package com.braneren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneren.R;
import com.braneren.activity.AddressActivity;
import com.braneren.bean.AddressBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter {
    private ArrayList<AddressBean.Data> addresses;
    private OnsetDefaultAddress onsetDefaultAddress;
    private Context context;
    /**
     * Set by setData; only when true does a plain row tap return the address and close the screen.
     */
    private boolean isBuy;

    public AddressAdapter(Context context, OnsetDefaultAddress onsetDefaultAddress) {
        addresses = new ArrayList<>();
        this.context = context;
        this.onsetDefaultAddress = onsetDefaultAddress;
    }

    public void setData(ArrayList<AddressBean.Data> addresses, boolean isBuy) {
        this.addresses = addresses;
        this.isBuy = isBuy;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        return new AddressListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (addresses.get(position) != null) {
            AddressListViewHolder addressListViewHolder = (AddressListViewHolder) holder;
            AddressBean.Data address = addresses.get(position);
            addressListViewHolder.tv_name.setText(address.getUser_name());
            addressListViewHolder.tv_mobile.setText(address.getPhone());
            // Province, city, area and place are concatenated with no separator between them.
            addressListViewHolder.tv_addres.setText(address.getProvince_name() + address.getCity_name() + address.getArea_name() + address.getReceivplace());
            // Only "1" shows the selected icon; any other value shows the plain one, and the value
            // must be non-null because equals is called on it.
            if (address.getAcquiesec().equals("1")) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_success);
                // setCompoundDrawables draws using the drawable's own bounds, so without setBounds
                // the icon would have zero size; 32 by 32 is in pixels.
                drawable.setBounds(0, 0, 32, 32);
                addressListViewHolder.tv_chose.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_success_normal);
                drawable.setBounds(0, 0, 32, 32);
                addressListViewHolder.tv_chose.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    public class AddressListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name, tv_mobile, tv_addres, tv_edit, tv_delete, tv_chose;

        public AddressListViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);
            tv_addres = (TextView) itemView.findViewById(R.id.tv_address);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_chose = (TextView) itemView.findViewById(R.id.tv_chose);
            itemView.setOnClickListener(this);
            tv_chose.setOnClickListener(this);
            tv_delete.setOnClickListener(this);
            tv_edit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row tapped again before the list is laid out anew has no position: nothing to act on.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == R.id.tv_chose) {
                // Only a non-default address changes anything; e.g. flags [1,0,0] and a tap on the
                // third row give [0,0,1] and report the third ID, while a tap on an already
                // default row just redraws.
                if (addresses.get(getAdapterPosition()).getAcquiesec().equals("0")) {
                    // Clearing every flag first keeps exactly one default in the list.
                    for (int i = 0; i < addresses.size(); i++) {
                        addresses.get(i).setAcquiesec("0");
                    }
                    addresses.get(getAdapterPosition()).setAcquiesec("1");
                    onsetDefaultAddress.setDefaultAddress(addresses.get(getAdapterPosition()).getID());
                }
                notifyDataSetChanged();
            } else if (v.getId() == R.id.tv_delete) {
                // The ID is reported before removal, while the item is still at this position;
                // removal then shifts later rows up by one.
                onsetDefaultAddress.deleteAddress(addresses.get(getAdapterPosition()).getID());
                addresses.remove(getAdapterPosition());
                notifyDataSetChanged();
            } else if (v.getId() == R.id.tv_edit) {
                Intent intent = new Intent(context, AddressActivity.class);
                // The address travels as a Serializable extra, and the result comes back to the
                // activity's onActivityResult with request code 0.
                intent.putExtra("address", (Serializable) addresses.get(getAdapterPosition()));
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                if (isBuy) {
                    Intent intent = new Intent();
                    intent.putExtra("address", (Serializable) addresses.get(getAdapterPosition()));
                    Activity activity = (Activity) context;
                    // Result code 1 is a custom value, not Activity.RESULT_OK (-1), so the caller
                    // must check for 1.
                    activity.setResult(1, intent);
                    activity.finish();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Host callbacks that receive only the address ID; the adapter updates its own list itself.
     */
    public interface OnsetDefaultAddress {
        void setDefaultAddress(String id);

        void deleteAddress(String id);
    }
}
