/*
 * Holds a reply's list of carousel entries, each with a title, an image URL and the URL it links
 * to. Data has getters only, so an entry is read-only once filled.
 */
package com.braneren.bean;

import java.util.ArrayList;

/**
 * 轮播图 list: image, title and the link a tap opens.
 */
public class BannerBean extends BaseBean {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public class Data {
        private String Title;
        private String ImgUrl;
        private String Url;

        public String getTitle() {
            return Title;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public String getUrl() {
            return Url;
        }
    }
}
