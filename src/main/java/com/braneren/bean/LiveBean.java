/*
 * Holds a reply's list of live rooms: the title, the room id as a string, the price and view count
 * as whole numbers, and a cover image URL.
 */
package com.braneren.bean;

import java.util.ArrayList;

/**
 * 直播间列表.
 */
public class LiveBean extends BaseBean {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * Unlike the items that are passed between screens, Data is not Serializable, so it cannot go
     * into an Intent extra as it is.
     */
    public class Data {
        private String Title;
        private String HomeId;
        private int Price;
        private int ViewNum;
        private String ImgUrl;

        public String getTitle() {
            return Title;
        }

        public String getHomeId() {
            return HomeId;
        }

        public int getPrice() {
            return Price;
        }

        public int getViewNum() {
            return ViewNum;
        }

        public String getImgUrl() {
            return ImgUrl;
        }
    }
}
