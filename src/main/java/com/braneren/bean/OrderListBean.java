/*
 * Serializable line item of an order, used as the element type of OrderBean.Data's ItemList. It
 * holds id, parent id, item order number, name, image path, count, unit price, barcode, brand,
 * stock count, integral, description, returned count and a local isCheck flag. Nothing is derived,
 * so callers must compute a line total from getCount and getPrice; for example, 3 × 12.5 = 37.5.
 */
package com.braneren.bean;

import java.io.Serializable;

public class OrderListBean implements Serializable {

	private int Id;
	/**
	 * Selection flag that defaults to false. Because the accessors are named isCheck() and
	 * setCheck, bean-property tools see the property as check, not isCheck.
	 */
	private boolean isCheck;
	private String ItemOrderno;
	private String Name;
	private String ImgS;
	private int Count;
	private double Price;
	private int PId;
	private String BarCode;
	private String Brand;
	private int StoreCount;
	private int Integral;
	private String Description;
	private int ReturnCount;

	public int getReturnCount() {
		return ReturnCount;
	}

	public void setReturnCount(int returnCount) {
		ReturnCount = returnCount;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}

	public void setId(int Id) {
		this.Id = Id;
	}

	public int getId() {
		return Id;
	}

	public void setItemOrderno(String ItemOrderno) {
		this.ItemOrderno = ItemOrderno;
	}

	public String getItemOrderno() {
		return ItemOrderno;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getName() {
		return Name;
	}

	public void setImgS(String ImgS) {
		this.ImgS = ImgS;
	}

	public String getImgS() {
		return ImgS;
	}

	public void setCount(int Count) {
		this.Count = Count;
	}

	public int getCount() {
		return Count;
	}

	public void setPrice(double Price) {
		this.Price = Price;
	}

	public double getPrice() {
		return Price;
	}

	public void setPId(int PId) {
		this.PId = PId;
	}

	public int getPId() {
		return PId;
	}

	public void setBarCode(String BarCode) {
		this.BarCode = BarCode;
	}

	public String getBarCode() {
		return BarCode;
	}

	public void setBrand(String Brand) {
		this.Brand = Brand;
	}

	public String getBrand() {
		return Brand;
	}

	public void setStoreCount(int StoreCount) {
		this.StoreCount = StoreCount;
	}

	public int getStoreCount() {
		return StoreCount;
	}

	public void setIntegral(int Integral) {
		this.Integral = Integral;
	}

	public int getIntegral() {
		return Integral;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
}
