/*
 * Wraps the newest version number and the URL to fetch it from inside a nested data object. The
 * number is held as a double so it can be compared numerically.
 */
package com.braneren.bean;

/**
 * 版本信息: the latest version number and its download url.
 */
public class VersionBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private double Version;
        private String Downloadurl;

        public double getVersion() {
            return Version;
        }

        public String getDownloadurl() {
            return Downloadurl;
        }
    }
}
