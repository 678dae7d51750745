/*
 * Holds a reply's list of members, each with an id, a nickname and a total that arrives as a
 * string. Inside this class the name List means the inner type, not java.util.List.
 */
package com.braneren.bean;

import java.util.ArrayList;

/**
 * 业绩: the members under a store owner with their totals.
 */
public class AchievementBean extends BaseBean {
    private ArrayList<List> data;

    public ArrayList<List> getData() {
        return data;
    }

    public void setData(ArrayList<List> data) {
        this.data = data;
    }

    public class List {
        private int Id;
        private String NickName;
        private String TotalPrice;

        public int getId() {
            return Id;
        }

        public String getNickName() {
            return NickName;
        }

        public String getTotalPrice() {
            return TotalPrice;
        }
    }
}
