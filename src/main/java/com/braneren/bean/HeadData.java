package com.braneren.bean;

/**
 * 头像上传 reply; data.HeadImgUrl is the new picture's path.
 */
public class HeadData extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private String HeadImgUrl;

        public String getHeadImgUrl() {
            return HeadImgUrl;
        }
    }
}
