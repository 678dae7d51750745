package com.braneren.bean;

/**
 * 登录 reply; data.ID is the user id.
 */
public class LoginBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private int ID;

        public int getID() {
            return ID;
        }
    }
}
