/*
 * Holds a reply's list of news items with a title and content. Data is Serializable, and as an
 * inner class it also carries its enclosing bean when sent.
 */
package com.braneren.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页新闻; each item goes to NewsDetailActivity as an extra.
 */
public class HomeNewsBean extends BaseBean {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public class Data implements Serializable {
        private String Title;
        private String Content;

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }
    }
}
