/*
 * Holds a reply's list of notices with title, content and generation time. GenTime stays the
 * server's string, so any formatting or sorting by time is up to the reader.
 */
package com.braneren.bean;

import java.util.ArrayList;

/**
 * 通知列表.
 */
public class MessageListBean extends BaseBean {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public class Data {
        private String Title;
        private String Content;
        private String GenTime;

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }

        public String getGenTime() {
            return GenTime;
        }
    }
}
