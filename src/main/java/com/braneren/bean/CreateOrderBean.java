/*
 * Plain data holder for an order being created. It has header fields for user, brand, activity,
 * receiver, payment and express types, total price and status, plus a list of line items held in
 * the inner ItemList class. It has no logic: every getter returns its field and every setter
 * overwrites it without checks. Ids such as BrandId, ActivityId and RecevieId are strings here,
 * while OrderBean.Data keeps RecevieId as an int.
 */
package com.braneren.bean;

import java.util.List;

public class CreateOrderBean {

	private String GenTime;
	private String ReturnRemakes;
	private int ReturnType;
	private String Remark;
	private int UserDiscountType;
	private String ActivityId;
	private int ExpressType;
	private int PayType;
	private String BrandId;
	private int OrderType;
	private String RecevieId;
	private String Orderno;
	/**
	 * Kept as a double, so a sum of prices can pick up binary rounding; for example, 0.1 + 0.2
	 * gives 0.30000000000000004.
	 */
	private double TotalPrice;
	private String UserId;
	private int OrderStatus;
	private String IDRemark;
	private String OrderTime;
	/**
	 * Null until setItemList is called; getItemList returns the stored list itself, so edits made
	 * through it change this order.
	 */
	private List<ItemList> ItemList;

	public String getGenTime() {
		return GenTime;
	}

	public void setGenTime(String genTime) {
		GenTime = genTime;
	}

	public String getReturnRemakes() {
		return ReturnRemakes;
	}

	public void setReturnRemakes(String ReturnRemakes) {
		this.ReturnRemakes = ReturnRemakes;
	}

	public int getReturnType() {
		return ReturnType;
	}

	public void setReturnType(int ReturnType) {
		this.ReturnType = ReturnType;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

	public int getUserDiscountType() {
		return UserDiscountType;
	}

	public void setUserDiscountType(int UserDiscountType) {
		this.UserDiscountType = UserDiscountType;
	}

	public String getActivityId() {
		return ActivityId;
	}

	public void setActivityId(String ActivityId) {
		this.ActivityId = ActivityId;
	}

	public int getExpressType() {
		return ExpressType;
	}

	public void setExpressType(int ExpressType) {
		this.ExpressType = ExpressType;
	}

	public int getPayType() {
		return PayType;
	}

	public void setPayType(int PayType) {
		this.PayType = PayType;
	}

	public String getBrandId() {
		return BrandId;
	}

	public void setBrandId(String BrandId) {
		this.BrandId = BrandId;
	}

	public int getOrderType() {
		return OrderType;
	}

	public void setOrderType(int OrderType) {
		this.OrderType = OrderType;
	}

	public String getRecevieId() {
		return RecevieId;
	}

	public void setRecevieId(String RecevieId) {
		this.RecevieId = RecevieId;
	}

	public void setOrderno(String Orderno) {
		this.Orderno = Orderno;
	}

	public String getOrderno() {
		return Orderno;
	}

	public void setTotalPrice(double TotalPrice) {
		this.TotalPrice = TotalPrice;
	}

	public double getTotalPrice() {
		return TotalPrice;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}

	public void setOrderStatus(int OrderStatus) {
		this.OrderStatus = OrderStatus;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setIDRemark(String IDRemark) {
		this.IDRemark = IDRemark;
	}

	public String getIDRemark() {
		return IDRemark;
	}

	public void setOrderTime(String OrderTime) {
		this.OrderTime = OrderTime;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setItemList(List<ItemList> ItemList) {
		this.ItemList = ItemList;
	}

	public List<ItemList> getItemList() {
		return ItemList;
	}
	/**
	 * A non-static inner class, so every instance needs an enclosing CreateOrderBean and keeps a
	 * hidden reference to it; outside the class one is created with order.new ItemList().
	 */
	public class ItemList {

		private String GenTime;
		private int ReturnCount;
		private String Description;
		private String ImgS;
		private int Id;
		private String Name;
		private int Count;
		/**
		 * Count and unit price are stored separately and no total is derived from them. For items
		 * of 3 × 10.0 and 1 × 5.5, the order's TotalPrice is only 35.5 if the caller sets it to
		 * that.
		 */
		private double Price;

		public String getGenTime() {
			return GenTime;
		}

		public void setGenTime(String genTime) {
			GenTime = genTime;
		}

		public int getReturnCount() {
			return ReturnCount;
		}

		public void setReturnCount(int returnCount) {
			ReturnCount = returnCount;
		}

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		public String getImgS() {
			return ImgS;
		}

		public void setImgS(String imgS) {
			ImgS = imgS;
		}

		public void setId(int Id) {
			this.Id = Id;
		}

		public int getId() {
			return Id;
		}

		public void setName(String Name) {
			this.Name = Name;
		}

		public String getName() {
			return Name;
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
	}
}
