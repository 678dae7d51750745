/*
 * Wraps a list of ProductBaseBean items in data on top of BaseBean; data stays null until setData
 * is called.
 */
package com.braneren.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductBean extends BaseBean implements Serializable {
    private ArrayList<ProductBaseBean> data;

    public ArrayList<ProductBaseBean> getData() {
        return data;
    }

    public void setData(ArrayList<ProductBaseBean> data) {
        this.data = data;
    }
}
