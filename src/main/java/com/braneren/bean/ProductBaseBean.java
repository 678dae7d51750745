/*
 * Holds one product record as plain fields, each with a getter and setter, and does nothing beyond
 * storing and returning values. ProductBean and ShopBean carry lists of these objects, and one
 * extra count field sits beside the product data. The class carries a Table annotation naming
 * carList1 and implements Serializable, so an instance can be written out and read back as a
 * whole.
 */
package com.braneren.bean;

import com.braneren.annotation.Table;

import java.io.Serializable;

/**
 * The annotation's only argument is the string carList1, and any code that reads this annotation
 * sees that exact string.
 */
@Table(name = "carList1")
public class ProductBaseBean implements Serializable {
    /**
     * Unset int and double fields read 0 and unset String fields read null, so a zero Id or Status
     * may only mean the value was never set.
     */
    private int Id;
    private String Number;
    private int MinOrderNumber;//最低起购数量
    private String BarCode;
    private String Name;
    private String PicB;
    private String PicS;
    /**
     * Price, VipPrice and ActivityPrice sit side by side as doubles, and nothing here chooses
     * between them; binary doubles can round, for example 0.1 + 0.2 is not exactly 0.3.
     */
    private double Price;
    private double VipPrice;
    private double ActivityPrice;
    private String Bref;
    private String Brand;
    private int Series;
    private int Discount;
    private int Returngoods;
    private String Category;
    private int StoreCount;
    private String Recommend;
    private String Hot;
    private String Tag;
    private double Integral;
    private String LinkUrl;
    private int Status;
    private String Description;
    /**
     * The generation time is kept as raw text, and no parsing or format check happens here.
     */
    private String GenTime;
    /**
     * IsDel and Status are plain ints with no range check, so their setters store any value passed
     * in.
     */
    private int IsDel;
    private int addCounts;//加入购物车数量

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public int getMinOrderNumber() {
        return MinOrderNumber;
    }

    public void setMinOrderNumber(int minOrderNumber) {
        MinOrderNumber = minOrderNumber;
    }

    public void setId(int Id) {
        // The parameter has the same name as the field, so only the this prefix makes the line
        // write the field; without it the assignment would change just the parameter.
        this.Id = Id;
    }

    public int getId() {
        return Id;
    }

    public void setBarCode(String BarCode) {
        this.BarCode = BarCode;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    public void setPicB(String PicB) {
        this.PicB = PicB;
    }

    public String getPicB() {
        return PicB;
    }

    public void setPicS(String PicS) {
        this.PicS = PicS;
    }

    public String getPicS() {
        return PicS;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public double getPrice() {
        return Price;
    }

    public void setVipPrice(double VipPrice) {
        this.VipPrice = VipPrice;
    }

    public double getVipPrice() {
        return VipPrice;
    }

    public void setActivityPrice(double ActivityPrice) {
        this.ActivityPrice = ActivityPrice;
    }

    public double getActivityPrice() {
        return ActivityPrice;
    }

    public void setBref(String Bref) {
        this.Bref = Bref;
    }

    public String getBref() {
        return Bref;
    }

    public void setBrand(String Brand) {
        this.Brand = Brand;
    }

    public String getBrand() {
        return Brand;
    }

    public void setSeries(int Series) {
        this.Series = Series;
    }

    public int getSeries() {
        return Series;
    }

    public void setDiscount(int Discount) {
        this.Discount = Discount;
    }

    public int getDiscount() {
        return Discount;
    }

    public void setReturngoods(int Returngoods) {
        this.Returngoods = Returngoods;
    }

    public int getReturngoods() {
        return Returngoods;
    }

    public void setCategory(String Category) {
        this.Category = Category;
    }

    public String getCategory() {
        return Category;
    }

    public void setStoreCount(int StoreCount) {
        this.StoreCount = StoreCount;
    }

    public int getStoreCount() {
        return StoreCount;
    }

    public void setRecommend(String Recommend) {
        this.Recommend = Recommend;
    }

    public String getRecommend() {
        return Recommend;
    }

    public void setHot(String Hot) {
        this.Hot = Hot;
    }

    public String getHot() {
        return Hot;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    public String getTag() {
        return Tag;
    }

    public void setIntegral(double Integral) {
        this.Integral = Integral;
    }

    public double getIntegral() {
        return Integral;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getStatus() {
        return Status;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getDescription() {
        return Description;
    }

    public void setGenTime(String GenTime) {
        this.GenTime = GenTime;
    }

    public String getGenTime() {
        return GenTime;
    }

    public void setIsDel(int IsDel) {
        this.IsDel = IsDel;
    }

    public int getIsDel() {
        return IsDel;
    }

    public int getAddCounts() {
        return addCounts;
    }

    public void setAddCounts(int addCounts) {
        this.addCounts = addCounts;
    }
}
