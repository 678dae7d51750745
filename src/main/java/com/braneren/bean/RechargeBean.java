/*
 * Wraps the allowed top-up range as two whole numbers in a nested data object. getData() returns
 * null until the reply fills it.
 */
package com.braneren.bean;

/**
 * 充值金额的上下限.
 */
public class RechargeBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private int MinMoney;
        private int MaxMoney;

        public int getMinMoney() {
            return MinMoney;
        }

        public int getMaxMoney() {
            return MaxMoney;
        }
    }
}
