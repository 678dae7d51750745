/*
 * Response model for payment configuration. data is public and also has a getter and setter, and
 * it wraps two app id strings and a double named pay_proportion1. Data is a non-static inner
 * class, so every instance needs an enclosing OrderOtherBean.
 */
package com.braneren.bean;

/**
 *
 * 支付配置对象.
 */
public class OrderOtherBean extends BaseBean {

    /**
     *{"data":{"Alipay_appID":"","Weixin_appID":""},"error":0}
     */

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
    public class Data {

        private String alipay_appid;
        private String weixin_appid;
        private double pay_proportion1;

        public String getAlipay_appid() {
            return alipay_appid;
        }

        public void setAlipay_appid(String alipay_appid) {
            this.alipay_appid = alipay_appid;
        }

        public String getWeixin_appid() {
            return weixin_appid;
        }

        public void setWeixin_appid(String weixin_appid) {
            this.weixin_appid = weixin_appid;
        }

        public double getPay_proportion1() {
            return pay_proportion1;
        }

        public void setPay_proportion1(double pay_proportion1) {
            this.pay_proportion1 = pay_proportion1;
        }
    }
}
