/*
 * Holds a reply's list of stores with id, name, address, image URL and location. Data is
 * Serializable so that one store can be handed to another screen in an Intent.
 */
package com.braneren.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 门店列表; Location is "lng,lat".
 */
public class MapBean extends BaseBean {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public class Data implements Serializable {
        private int Id;
        private String Name;
        private String Address;
        private String StoreImg;
        private String Location;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public String getAddress() {
            return Address;
        }

        public String getStoreImg() {
            return StoreImg;
        }

        /**
         * The location is returned as one string; splitting it into two numbers is left to the
         * caller.
         */
        public String getLocation() {
            return Location;
        }
    }
}
