/*
 * Holds a reply's list of regions, each with an id and a short name, plus a checked flag that
 * exists only in memory.
 */
package com.braneren.bean;

import java.util.ArrayList;

/**
 * 省市区列表. checked is set locally by CityAdapter.
 */
public class CityBean extends BaseBean {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public class Data {
        private int Id;
        private String ShortName;
        private boolean checked;

        public int getId() {
            return Id;
        }

        public String getShortName() {
            return ShortName;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * checked is a plain boolean, so every item reads false until this is called.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
