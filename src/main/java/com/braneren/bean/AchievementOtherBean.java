/*
 * Response model whose data list holds OrderBean.Data elements, so an achievement reply is read
 * into the same order type that OrderBean uses. The sample above uses the same capitalised keys as
 * Data's fields, such as OrderNo, TotalPrice and UserId, and binding by name depends on that
 * spelling. Because the class is Serializable it can travel in an Intent or Bundle as a whole, and
 * that only works if every object reachable from it is serializable as well.
 */
package com.braneren.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 组合订单.
 */
public class AchievementOtherBean extends BaseBean  implements Serializable {

    /**
     * data : [{"ItemList":[{"BrandName":"CartierCartier","StoreCount":1000,"Description":"","Price":10000,"Name":"6-34 EG 金手镯计量产品","Integral":10000,"ImgS":"/Modules/UploadImage/Brands/201707/636354116392627505.png","BarCode":"","Count":1,"Brand":"Cartier","Id":4,"PId":13,"ItemOrderno":""}],"FileRemark":"","AuditRemakes":"","OrderNo":"","Logitude":"","TotalPrice":5000,"Brand":"","ReturnCode":"","OrderLogsList":[],"OrderStatus":17,"OrderTime":"2017/7/3","Id":0,"ReturnType":1,"GenTime":"2017/7/3 16:08:22","Remark":"","Associates":0,"OrderNoList":"635014321087756854,635014386147909682,635337626678114837,635344508449099450,635345451039050869,635347014860958933,635356101902290129,635357062136350288, 635349184236860687","PlayingImg":"","WorkGroupId":0,"ActualPrice":2500,"PlayingDays":1,"PayAccount":"","AcceptanceImg":"","UserId":"","ActionId":0,"PlayingRemark":"","DeliverySn":0,"DeliverySum":1000,"UserType":19,"ImgS":"/Modules/UploadImage/Activities/201707/635344508391293326.png","PlayingPrice":1500,"IsLottery":0,"Name":"天天抽奖","PayType":1,"AchievementSum":4000,"RefundListJson":"","PlayingAuditTime":"2017/7/3 16:08:22","Latitude":"","IsDepartmentAudit":0,"PlayingAuditor":"","IsApplePay":0,"Address":"深圳市南山区","InvoiceContent":0,"TradeNo":"","IsHeadAudit":1,"Area":"","ReturnReason":"","PlayingStatus":0,"AcceptanceStatus":0},{"OrderType":0,"TotalPrice":5000,"OrderStatus":2,"OrderTime":"2017/7/3","ID":0,"GenTime":"2017/7/3 16:15:51","OrderNo":"635337321558912908","UserId":"3","Remark":"","PlayingPrice":0,"PlayingImg":"","Name":"天天抽奖","Latitude":"","IsDepartmentAudit":0,"IsApplePay":0,"Address":"","InvoiceContent":0,"TradeNo":"","ActionId":4,"Logitude":"","Area":"","Brand":"","ReturnReason":"","TerminalType":0,"PlayingAuditTime":"","AuditRemakes":""},{"FileRemark":"","AuditRemakes":"促销员撤回","OrderNo":"","Logitude":"16.5623222","TotalPrice":5000,"Brand":"Cartier","ReturnCode":"","OrderLogsList":[{"FileRemark":"","AuditRemakes":"","Logitude":"16.5623222","UserId":3,"Remark":"","Latitude":"112.1212121","Id":35,"GenTime":"2017/7/3 15:25:34","Action":1,"PId":0},{"FileRemark":"","AuditRemakes":"促销员撤回","Logitude":"16.5623222","UserId":26,"Remark":"","Latitude":"112.1212121","Id":69,"GenTime":"2017/7/3 16:22:34","Action":2,"PId":0}],"OrderStatus":7,"OrderTime":"2017/7/3","Id":0,"ReturnType":1,"GenTime":"2017/7/3 16:23:13","Remark":"","Associates":27,"OrderNoList":"635345451039050869,635346952557385849,635349184236860687,635357488365922932,20170703","PlayingImg":"","WorkGroupId":15,"ActualPrice":0,"PlayingDays":0,"PayAccount":"","AcceptanceImg":"","UserId":"3","ActionId":0,"PlayingRemark":"","DeliverySn":12321,"DeliverySum":0,"UserType":0,"ImgS":"/Modules/UploadImage/Activities/201707/635337798558372266.png","PlayingPrice":0,"IsLottery":0,"Name":"天天抽奖","PayType":0,"AchievementSum":4000,"RefundListJson":"","PlayingAuditTime":"","Latitude":"112.1212121","IsDepartmentAudit":0,"PlayingAuditor":"","IsApplePay":0,"Address":"深圳市南山区","InvoiceContent":0,"TradeNo":"","IsHeadAudit":-1,"Area":"深圳市南山区","ReturnReason":"","PlayingStatus":0,"AcceptanceStatus":0}]
     * error : 0
     */

    private ArrayList<OrderBean.Data> data;

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean; the
     * result is null until setData runs.
     */
    public ArrayList<OrderBean.Data> getData() {
        return data;
    }

    /**
     * Stores the caller's list as it is, with no copy and no null check.
     */
    public void setData(ArrayList<OrderBean.Data> data) {
        this.data = data;
    }
}
