/*
 * Creates or edits a delivery address, using a three-level province, city and district picker.
 * Each of three RecyclerViews gets a CityAdapter tagged with a level (1, 2 or 3), and taps come
 * back through onItemClick. Choosing a level stores its id and name, clears every lower level, and
 * asks getCity for the next level's children. When an address is passed in, it prefills the form,
 * and the city and district lists load for its saved parents. Saving checks the form, posts every
 * field, and returns RESULT_OK on success.
 */
package com.braneren.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braneren.R;
import com.braneren.adapter.CityAdapter;
import com.braneren.base.BaseActivity;
import com.braneren.bean.AddressBean;
import com.braneren.bean.BaseBean;
import com.braneren.bean.CityBean;
import com.braneren.utils.GsonRequest;
import com.braneren.utils.ToastUtils;
import com.braneren.utils.UserUtils;
import com.braneren.views.EditTextWithDelete;

import java.util.HashMap;

/**
 * 新增/编辑收货地址; 省市区由三个 CityAdapter 选择 (type 1 省, 2 市, 3 区)
 */
public class AddressActivity extends BaseActivity implements CityAdapter.OnItemClick, View.OnClickListener {

    private EditTextWithDelete et_name, et_phone, et_place;
    private TextView tv_region;
    private RelativeLayout pbar;
    private CityAdapter provinceAdapter, cityAdapter, areaAdapter;
    /** 编辑时的地址 ID，新增时为空 */
    private String id = "";
    /**
     * An id of 0 means nothing is chosen at that level. onClick refuses to save while any of the
     * three ids is still 0.
     */
    private int provinceId, cityId, areaId;
    /**
     * These start as empty strings so showRegion can join them before anything is chosen. For a
     * new address the label is just the two separating spaces.
     */
    private String provinceName = "", cityName = "", areaName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        setActionBarUpEnable();
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_name = (EditTextWithDelete) findViewById(R.id.et_name);
        et_phone = (EditTextWithDelete) findViewById(R.id.et_phone);
        et_place = (EditTextWithDelete) findViewById(R.id.et_place);
        tv_region = (TextView) findViewById(R.id.tv_region);
        pbar = (RelativeLayout) findViewById(R.id.pbar);
        findViewById(R.id.tv_save).setOnClickListener(this);
        provinceAdapter = initList(R.id.rv_province, 1);
        cityAdapter = initList(R.id.rv_city, 2);
        areaAdapter = initList(R.id.rv_area, 3);

        // Present only when editing. Without it, id stays empty, and save sends that empty id.
        AddressBean.Data address = (AddressBean.Data) getIntent().getSerializableExtra("address");
        if (address != null) {
            id = address.getID();
            et_name.setText(address.getUser_name());
            et_phone.setText(address.getPhone());
            et_place.setText(address.getReceivplace());
            provinceId = address.getProvince_id();
            provinceName = address.getProvince_name();
            cityId = address.getCity_id();
            cityName = address.getCity_name();
            areaId = address.getArea_id();
            areaName = address.getArea_name();
            // The lower lists are fetched for the saved parents right away, because onItemClick,
            // which normally loads them, does not run during prefill.
            getCity(2, provinceId);
            getCity(3, cityId);
        }
        showRegion();
        // Provinces always load, with parent id 0. The checked row is decided when the reply
        // arrives, and by then any prefilled provinceId is already set.
        getCity(1, 0);
    }

    private CityAdapter initList(int viewId, int type) {
        RecyclerView recyclerView = (RecyclerView) findViewById(viewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        CityAdapter adapter = new CityAdapter(context, this, type);
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    private void showRegion() {
        tv_region.setText(provinceName + " " + cityName + " " + areaName);
    }

    @Override
    public void onItemClick(int type, int id, String name) {
        // 重新选择上一级时清空下面的级别
        if (type == 1) {
            provinceId = id;
            provinceName = name;
            // For example, switching from province A to province B sets cityId and areaId to 0,
            // empties both lower lists, and loads B's cities. A district from A therefore cannot
            // be saved with B.
            cityId = 0;
            cityName = "";
            areaId = 0;
            areaName = "";
            cityAdapter.cleanData();
            areaAdapter.cleanData();
            getCity(2, id);
        } else if (type == 2) {
            cityId = id;
            cityName = name;
            areaId = 0;
            areaName = "";
            areaAdapter.cleanData();
            getCity(3, id);
        } else {
            // The district is the last level, so nothing below it needs clearing or loading.
            areaId = id;
            areaName = name;
        }
        showRegion();
    }

    /**
     * Loads the children of parentid into the list of the given type, checking the entry already
     * chosen at that level.
     */
    private void getCity(final int type, int parentid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("parentid", parentid + "");
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.shop.example/Common/GetCityList", CityBean.class, hashMap, new Response.Listener<CityBean>() {
            @Override
            public void onResponse(CityBean response) {
                if (response.getError_code() == 0 && response.getData() != null) {
                    // The chosen id is read when the reply arrives, not when the request was sent.
                    // If the user picks something while the request is pending, that newer
                    // selection is the one that gets checked.
                    int chosen = type == 1 ? provinceId : type == 2 ? cityId : areaId;
                    for (CityBean.Data city : response.getData()) {
                        // Ids are compared as ints. With no choice yet (0), no row is checked
                        // unless a returned row also has id 0.
                        city.setChecked(city.getId() == chosen);
                    }
                    (type == 1 ? provinceAdapter : type == 2 ? cityAdapter : areaAdapter).setData(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            // The checks run in a fixed order and only the first missing item is reported, so the
            // user fixes one field at a time.
            if (TextUtils.isEmpty(et_name.getText().toString())) {
                ToastUtils.showToast(context, "请输入收货人");
            } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                ToastUtils.showToast(context, "请输入手机号码");
            } else if (provinceId == 0 || cityId == 0 || areaId == 0) {
                ToastUtils.showToast(context, "请选择省市区");
            } else if (TextUtils.isEmpty(et_place.getText().toString())) {
                ToastUtils.showToast(context, "请输入详细地址");
            } else {
                save();
            }
        }
    }

    private void save() {
        pbar.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("userid", UserUtils.getUserId());
        hashMap.put("user_name", et_name.getText().toString());
        hashMap.put("phone", et_phone.getText().toString());
        hashMap.put("province_id", provinceId + "");
        hashMap.put("province_name", provinceName);
        hashMap.put("city_id", cityId + "");
        hashMap.put("city_name", cityName);
        hashMap.put("area_id", areaId + "");
        hashMap.put("area_name", areaName);
        // The detailed address is sent under the key Receivplace, which starts with a capital
        // letter, unlike the other keys.
        hashMap.put("Receivplace", et_place.getText().toString());
        queue.add(new GsonRequest<>(Request.Method.POST, "http://app.shop.example/Address/SaveAddress", BaseBean.class, hashMap, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                pbar.setVisibility(View.GONE);
                if (response.getError_code() == 0) {
                    // RESULT_OK lets AddressListActivity, which waits on request code 0, reload
                    // its addresses.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showToast(context, response.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the overlay is hidden and the form stays open for another
                // try.
                pbar.setVisibility(View.GONE);
            }
        }));
    }
}
