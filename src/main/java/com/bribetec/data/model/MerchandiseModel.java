/*
 * Mutable data holder for one merchandise item, built on BaseModel. Each private field has a
 * getter and setter that read or write it directly, with no checks or copies. A single
 * phone-number field is reached through two accessor pairs. The class also offers a partial
 * toString, a static getter for the serial version, and a public isSelected flag that sits outside
 * the accessor scheme.
 */
package com.bribetec.data.model;

import java.util.ArrayList;

public class MerchandiseModel extends BaseModel {
	/**
	 * TAG is the fully qualified class name written as a literal, so it will not follow a rename
	 * or move of the class.
	 */
	public static final String TAG = "com.bribetec.data.model.MerchandiseModel";
	/**
	 * When an instance goes through Java serialization, this value is compared on read; changing
	 * it makes previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 4913226390350763827L;

	private String     valid_from;
	private String     agent_type;
	private String     valid_to;
	private String     merchandise_type;
	/**
	 * The wildcard element type fixes nothing here, so callers must cast elements themselves;
	 * toString prints this list through its own toString.
	 */
	private ArrayList<?> product_list;
	private String     draft;
	private String     memo;
	/**
	 * cost is a float while the other money fields are double, so passing a double to setCost
	 * needs an explicit cast and keeps only float precision.
	 */
	private float      cost;
	private String     days;
	private String     unit;
	private String     merchandise_number;
	/**
	 * Read through isIs_snap_up, the bean-style name for a boolean field called is_snap_up; it
	 * starts false.
	 */
	private boolean    is_snap_up;
	private int        sequence;
	private String     region;
	/**
	 * setLogs keeps the caller's list reference and getLogs returns that same list, so changes
	 * made by either side are shared.
	 */
	private ArrayList<MerchandiseLogModel> logs;
	private String     boss_id;
	private String     user_type;
	private String     opened;
	private String     name;
	private String     app_store_id;
	/**
	 * left_qty, qty and sequence start at 0 until set, so 0 cannot be told apart from "never set".
	 */
	private int        left_qty;
	private double     discount_price;
	private String     left_qty_description;
	private String     rechage_phone;
	private double     discount_rate;
	private String     status;
	private double     app_store_price;
	private double     used_money;
	private String     state;
	private String     tag;
	private double     price;
	private int        qty;
	/**
	 * One field backs both the Recharging and RechargingFlow accessor pairs, so either setter
	 * overwrites the value that both getters return.
	 */
	private String     phoneNumberOfRechargingFlow;

	/**
	 * The accessors below take no action beyond the assignment or return; String fields stay null
	 * until set.
	 */
	public String getAgent_type() {
		return agent_type;
	}
	public String getApp_store_id() {
		return app_store_id;
	}
	public double getApp_store_price() {
		return app_store_price;
	}
	public String getBoss_id() {
		return boss_id;
	}
	public float getCost() {
		return cost;
	}
	public String getDays() {
		return days;
	}
	public double getDiscount_price() {
		return discount_price;
	}
	public double getDiscount_rate() {
		return discount_rate;
	}
	public String getDraft() {
		return draft;
	}
	public int getLeft_qty() {
		return left_qty;
	}
	public String getLeft_qty_description() {
		return left_qty_description;
	}
	public ArrayList<MerchandiseLogModel> getLogs() {
		return logs;
	}
	public String getMemo() {
		return memo;
	}
	public String getMerchandise_number() {
		return merchandise_number;
	}
	public String getMerchandise_type() {
		return merchandise_type;
	}
	public String getName() {
		return name;
	}
	public String getOpened() {
		return opened;
	}
	
	/**
	 * Returns the same field as getPhoneNumberOfRechargingFlow.
	 */
	public String getPhoneNumberOfRecharging() {
		return phoneNumberOfRechargingFlow;
	}
	
	public String getPhoneNumberOfRechargingFlow() {
		return phoneNumberOfRechargingFlow;
	}
	
	public double getPrice() {
		return price;
	}
	public ArrayList<?> getProduct_list() {
		return product_list;
	}
	public int getQty() {
		return qty;
	}
	public String getRechage_phone() {
		return rechage_phone;
	}
	public String getRegion() {
		return region;
	}
	public int getSequence() {
		return sequence;
	}
	public String getState() {
		return state;
	}
	public String getStatus() {
		return status;
	}
	public String getTag() {
		return tag;
	}
	public String getUnit() {
		return unit;
	}
	public double getUsed_money() {
		return used_money;
	}
	public String getUser_type() {
		return user_type;
	}
	public String getValid_from() {
		return valid_from;
	}
	public String getValid_to() {
		return valid_to;
	}
	public boolean isIs_snap_up() {
		return is_snap_up;
	}
	public void setAgent_type(String agent_type) {
		this.agent_type = agent_type;
	}
	public void setApp_store_id(String app_store_id) {
		this.app_store_id = app_store_id;
	}
	public void setApp_store_price(double app_store_price) {
		this.app_store_price = app_store_price;
	}
	public void setBoss_id(String boss_id) {
		this.boss_id = boss_id;
	}
	public void setCost(float cost) {
		this.cost = cost;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public void setDiscount_price(double discount_price) {
		this.discount_price = discount_price;
	}
	public void setDiscount_rate(double discount_rate) {
		this.discount_rate = discount_rate;
	}
	public void setDraft(String draft) {
		this.draft = draft;
	}
	public void setIs_snap_up(boolean is_snap_up) {
		this.is_snap_up = is_snap_up;
	}
	public void setLeft_qty(int left_qty) {
		this.left_qty = left_qty;
	}
	public void setLeft_qty_description(String left_qty_description) {
		this.left_qty_description = left_qty_description;
	}
	public void setLogs(ArrayList<MerchandiseLogModel> logs) {
		this.logs = logs;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public void setMerchandise_number(String merchandise_number) {
		this.merchandise_number = merchandise_number;
	}
	public void setMerchandise_type(String merchandise_type) {
		this.merchandise_type = merchandise_type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOpened(String opened) {
		this.opened = opened;
	}
	
	/**
	 * Writes the same field as setPhoneNumberOfRechargingFlow; whichever setter runs last wins.
	 */
	public void setPhoneNumberOfRecharging(
			String phoneNumberOfRechargingFlow) {
		this.phoneNumberOfRechargingFlow = phoneNumberOfRechargingFlow;
	}
	
	public void setPhoneNumberOfRechargingFlow(
			String phoneNumberOfRechargingFlow) {
		this.phoneNumberOfRechargingFlow = phoneNumberOfRechargingFlow;
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	public void setProduct_list(ArrayList<?> product_list) {
		this.product_list = product_list;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}
	public void setRechage_phone(String rechage_phone) {
		this.rechage_phone = rechage_phone;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setUsed_money(double used_money) {
		this.used_money = used_money;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public void setValid_from(String valid_from) {
		this.valid_from = valid_from;
	}
	public void setValid_to(String valid_to) {
		this.valid_to = valid_to;
	}
	/**
	 * Only eleven fields appear in the text: name, draft, valid_from, region, memo, valid_to,
	 * cost, product_list, merchandise_number, qty and price. Unset strings print as "null"; for
	 * example, a new instance gives name=null, cost=0.0, qty=0.
	 */
	@Override
	public String toString() {
		return "MerchandiseModel [name=" + name + ", draft=" + draft
				+ ", valid_from=" + valid_from + ", region=" + region
				+ ", memo=" + memo + ", valid_to=" + valid_to + ", cost="
				+ cost + ", product_list=" + product_list
				+ ", merchandise_number=" + merchandise_number + ", qty="
				+ qty + ", price=" + price + "]";
	}
	
	/**
	 * Static accessor for the serialVersionUID constant; it needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * isSelected is public, has no accessor, is not transient and is left out of toString; it
	 * starts false.
	 */
	public boolean isSelected;
	
	
	
}
