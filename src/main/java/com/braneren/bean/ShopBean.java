/*
 * Has the same shape as ProductBean: a BaseBean with a ProductBaseBean list in data that stays
 * null until set and is returned without copying.
 */
package com.braneren.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopBean extends BaseBean implements Serializable {
    private ArrayList<ProductBaseBean> data;

    public ArrayList<ProductBaseBean> getData() {
        return data;
    }

    public void setData(ArrayList<ProductBaseBean> data) {
        this.data = data;
    }
}
