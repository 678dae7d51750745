/*
 * Holds a reply's list of delivery addresses, each with receiver name, phone, province, city and
 * area as id and name pairs, and the street detail in Receivplace. Data is Serializable so that
 * one address can be passed as an Intent extra. Because Data is an inner class, serializing it
 * also writes the enclosing bean, which works because BaseBean is Serializable.
 */
package com.braneren.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收货地址列表; Acquiesec "1" marks the default address.
 */
public class AddressBean extends BaseBean {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public class Data implements Serializable {
        private String ID;
        private String user_name;
        private String phone;
        private int province_id;
        private String province_name;
        private int city_id;
        private String city_name;
        private int area_id;
        private String area_name;
        private String Receivplace;
        private String Acquiesec;

        public String getID() {
            return ID;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getPhone() {
            return phone;
        }

        public int getProvince_id() {
            return province_id;
        }

        public String getProvince_name() {
            return province_name;
        }

        public int getCity_id() {
            return city_id;
        }

        public String getCity_name() {
            return city_name;
        }

        public int getArea_id() {
            return area_id;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getReceivplace() {
            return Receivplace;
        }

        public String getAcquiesec() {
            return Acquiesec;
        }

        /**
         * This is the only setter, so the default marker is the one field a caller can change
         * after the list is loaded.
         */
        public void setAcquiesec(String Acquiesec) {
            this.Acquiesec = Acquiesec;
        }
    }
}
