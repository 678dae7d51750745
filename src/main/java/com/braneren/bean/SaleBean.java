/*
 * Holds a reply's list of promotions, each with an id, title, picture, price and two product
 * lists, goods and gifts. Data is Serializable so that a whole promotion, lists included, can be
 * passed in an Intent. That works only if ProductBaseBean is Serializable too, because Java
 * serializes each list element.
 */
package com.braneren.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 促销活动; each item goes to SaleDetailActivity as an extra.
 */
public class SaleBean extends BaseBean {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public class Data implements Serializable {
        private int ID;
        private String Title;
        private String Pic;
        private double Price;
        private ArrayList<ProductBaseBean> GoodsList;
        private ArrayList<ProductBaseBean> GiftList;

        public int getID() {
            return ID;
        }

        public String getTitle() {
            return Title;
        }

        public String getPic() {
            return Pic;
        }

        public double getPrice() {
            return Price;
        }

        public ArrayList<ProductBaseBean> getGoodsList() {
            return GoodsList;
        }

        public ArrayList<ProductBaseBean> getGiftList() {
            return GiftList;
        }
    }
}
