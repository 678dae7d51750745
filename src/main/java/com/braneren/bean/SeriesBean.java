/*
 * Holds a reply's list of product series with an id and a title. Each item also has two fields
 * kept only in memory, a checked flag and a count, and each is changed only through its setter.
 */
package com.braneren.bean;

import java.util.ArrayList;

/**
 * 产品系列. checked and counts are set locally, not sent by the server.
 */
public class SeriesBean extends BaseBean {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public class Data {
        private int series_id;
        private String Title;
        private boolean checked;
        private int counts;

        public int getSeries_id() {
            return series_id;
        }

        public String getTitle() {
            return Title;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getCounts() {
            return counts;
        }

        /**
         * counts starts at 0, and this setter stores any value it is given, including negative
         * ones.
         */
        public void setCounts(int counts) {
            this.counts = counts;
        }
    }
}
