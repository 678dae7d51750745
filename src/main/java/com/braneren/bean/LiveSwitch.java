/*
 * Wraps one integer flag in a nested data object, so callers go through getData(), which is null
 * until set.
 */
package com.braneren.bean;

/**
 * 直播开关: 1 shows the live tab.
 */
public class LiveSwitch extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private int LiveSwitch;

        public int getLiveSwitch() {
            return LiveSwitch;
        }
    }
}
