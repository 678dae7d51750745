/*
 * Response model for order details. Its data list holds one inner Data object per order, with
 * consignee and address, express type and number, total price, status, payment fields, an audit
 * remark, the raw order log and the line items as OrderListBean objects. Data is also the element
 * type of AchievementOtherBean's list. In the sample above, OrderStatus is display text and
 * OrderLogsList is a JSON array written inside a string, matching the two String fields. That log
 * string has to be parsed again before its entries can be read.
 */
package com.braneren.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 组合订单.
 */
public class OrderBean extends BaseBean {

    /**
     *{
     "Address": "爱迪生到付大V",
     "AuditRemakes": "爱迪生到付大V",
     "Consignee": "上市的发生大法官",
     "ExpressNO": "双方各萨芬士大夫的身份",
     "ExpressType": 0,
     "GenTime": "2017/7/311:31:52",
     "Id": 2,
     "ItemList": [
        {
         "Description": "asdasfasfas",
         "ImgS": "/Modules/UploadImage/Brands/201707/636357655216911140.png",
         "Id": 15,
         "Name": "6-3 爱迪生撒旦对方",
         "Count": 312,
         "Price": 123
        }
     ],
     "OrderLogsList": "[{"Action":-1,"AuditRemakes":"","FileRemark":"","GenTime":"","Id":0,"Latitude":"","Logitude":"","PId":0,"Remark":"","UserId":0},{"Action":1,"AuditRemakes":"","FileRemark":"","GenTime":"","Id":0,"Latitude":"","Logitude":"","PId":0,"Remark":"","UserId":0},{"Action":2,"AuditRemakes":"","FileRemark":"asdasdas","GenTime":"","Id":0,"Latitude":"","Logitude":"","PId":0,"Remark":"高采低作","UserId":0},{"Action":3,"AuditRemakes":"","FileRemark":"","GenTime":"","Id":0,"Latitude":"","Logitude":"","PId":0,"Remark":","UserId":0},{"Action":4,"AuditRemakes":"","FileRemark":"","GenTime":"","Id":0,"Latitude":"","Logitude":"","PId":0,"Remark":"","UserId":0},{"Action":9,"AuditRemakes":"","FileRemark":"","GenTime":"","Id":0,"Latitude":"","Logitude":"","PId":0,"Remark":"","UserId":0},{"Action":5,"AuditRemakes":"","FileRemark":"","GenTime":"","Id":0,"Latitude":"","Logitude":"","PId":0,"Remark":"","UserId":0}]",
     "OrderNo": "6363573152964071110172017",
     "OrderStatus": "  发货",
     "OrderType": 0,
     "PayAcount": "",
     "PayTime": "",
     "PayType": 0,
     "Phone": "",
     "PhoneNumber": "",
     "RecevieId": 1,
     "Remark": "",
     "TotalPrice": 2337.0000,
     "UserId": 0,
     "UserLevel": 17,
     "ZipCode": ""
     }
     */

    private ArrayList<Data> data;

    /**
     * Stores the given list as it is; null is accepted.
     */
    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public ArrayList<Data> getData() {
        return data;
    }
    /**
     * Data is a non-static inner class, so each instance refers to its enclosing OrderBean. Java
     * serialization follows that reference, so writing a Data only succeeds when that OrderBean
     * can be serialized too.
     */
    public class Data implements Serializable {
        private int ExpressType;
        private int Id;
        private String Consignee;
        private String Address;
        private String ExpressNO;
        private String AuditRemakes;
        /**
         * The sample's 2337.0000 arrives here as the double 2337.0.
         */
        private double TotalPrice;
        private String OrderNo;
        /**
         * The sample status has leading spaces, so an exact comparison with a bare status word
         * would not match it unless the value is trimmed first.
         */
        private String OrderStatus;
        private int OrderType;
        /**
         * UserId is text, as the achievement replies send it (an empty string when there is none).
         * RecevieId is an int here but a String in CreateOrderBean, so values must be converted
         * when moving between the two.
         */
        private String UserId;
        private String ZipCode;
        private int RecevieId;
        private String Remark;
        private String PhoneNumber;
        private int UserLevel;
        /**
         * Holds the whole log as one string. In the sample, the entries carry Action values -1, 1,
         * 2, 3, 4, 9, 5 in that order, so code reading them cannot assume they are sorted by
         * Action.
         */
        private String OrderLogsList;
        private int PayType;
        private String PayAcount;
        private String PayTime;
        private String GenTime;
        /**
         * Items reuse OrderListBean, whose isCheck flag is not part of the sample and so starts as
         * false.
         */
        private ArrayList<OrderListBean> ItemList;
        /**
         * Phone and PhoneNumber are separate fields, and the sample carries both keys.
         */
        private String Phone;

        public String getAuditRemakes() {
            return AuditRemakes;
        }

        public void setAuditRemakes(String auditRemakes) {
            AuditRemakes = auditRemakes;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getId() {
            return Id;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String payTime) {
            PayTime = payTime;
        }

        public String getGenTime() {
            return GenTime;
        }

        public void setGenTime(String genTime) {
            GenTime = genTime;
        }

        public void setOrderNo(String OrderNo) {
            this.OrderNo = OrderNo;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        /**
         * Returns the stored list itself, so changes to it also change this order.
         */
        public ArrayList<OrderListBean> getItemList() {
            return ItemList;
        }

        public void setItemList(ArrayList<OrderListBean> itemList) {
            ItemList = itemList;
        }

        public void setConsignee(String Consignee) {
            this.Consignee = Consignee;
        }

        public String getConsignee() {
            return Consignee;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getPhone() {
            return Phone;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getAddress() {
            return Address;
        }

        public void setTotalPrice(double TotalPrice) {
            this.TotalPrice = TotalPrice;
        }

        public double getTotalPrice() {
            return TotalPrice;
        }

        public void setOrderStatus(String OrderStatus) {
            this.OrderStatus = OrderStatus;
        }

        public String getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderType(int OrderType) {
            this.OrderType = OrderType;
        }

        public int getOrderType() {
            return OrderType;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getUserId() {
            return UserId;
        }

        public void setZipCode(String ZipCode) {
            this.ZipCode = ZipCode;
        }

        public String getZipCode() {
            return ZipCode;
        }

        public void setExpressType(int ExpressType) {
            this.ExpressType = ExpressType;
        }

        public int getExpressType() {
            return ExpressType;
        }

        public void setExpressNO(String ExpressNO) {
            this.ExpressNO = ExpressNO;
        }

        public String getExpressNO() {
            return ExpressNO;
        }

        public void setRecevieId(int RecevieId) {
            this.RecevieId = RecevieId;
        }

        public int getRecevieId() {
            return RecevieId;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getRemark() {
            return Remark;
        }

        public void setPhoneNumber(String PhoneNumber) {
            this.PhoneNumber = PhoneNumber;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setUserLevel(int UserLevel) {
            this.UserLevel = UserLevel;
        }

        public int getUserLevel() {
            return UserLevel;
        }

        public void setOrderLogsList(String OrderLogsList) {
            this.OrderLogsList = OrderLogsList;
        }

        public String getOrderLogsList() {
            return OrderLogsList;
        }

        public void setPayType(int PayType) {
            this.PayType = PayType;
        }

        public int getPayType() {
            return PayType;
        }

        public void setPayAcount(String PayAcount) {
            this.PayAcount = PayAcount;
        }

        public String getPayAcount() {
            return PayAcount;
        }
    }
}
