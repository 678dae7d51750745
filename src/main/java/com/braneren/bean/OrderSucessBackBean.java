/*
 * Carries the reply to placing an order or a top-up. It holds the order number, date, total and
 * remark, plus the fields a payment step reads: SignStr for one provider, and the app id, partner
 * id, prepay id, nonce and timestamp for the other. Only the four order fields have setters. A
 * Data built by hand can therefore carry order details, but its payment fields stay null.
 */
package com.braneren.bean;

import java.io.Serializable;

/**
 * 下单 / 充值 reply: the order number and what Alipay (SignStr) or WeChat pay needs.
 */
public class OrderSucessBackBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner, not static: callers build it with bean.new Data() and pass it in an Intent.
     */
    public class Data implements Serializable {
        private String OrderNO;
        private String OrderDate;
        private double TotalPrice;
        private String Remark;
        private String SignStr;
        private String AppId;
        private String PartnerId;
        private String Prepayid;
        private String Noncestr;
        /**
         * Timestamp and Noncestr are kept as strings, so they are returned exactly as received,
         * with no parsing.
         */
        private String Timestamp;

        public String getOrderNO() {
            return OrderNO;
        }

        /**
         * The order fields have setters so that a Data can be filled by hand before it is sent to
         * another screen.
         */
        public void setOrderNO(String OrderNO) {
            this.OrderNO = OrderNO;
        }

        public String getOrderDate() {
            return OrderDate;
        }

        public void setOrderDate(String OrderDate) {
            this.OrderDate = OrderDate;
        }

        public double getTotalPrice() {
            return TotalPrice;
        }

        public void setTotalPrice(double TotalPrice) {
            this.TotalPrice = TotalPrice;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getSignStr() {
            return SignStr;
        }

        public String getAppId() {
            return AppId;
        }

        public String getPartnerId() {
            return PartnerId;
        }

        public String getPrepayid() {
            return Prepayid;
        }

        public String getNoncestr() {
            return Noncestr;
        }

        public String getTimestamp() {
            return Timestamp;
        }
    }
}
