/*
 * Plain holder for a purchasable item: id, name, memo, price, left minutes, validity range,
 * merchandise number and package type, each read and written through a getter and setter with no
 * checks or defaults.
 */
package com.bribetec.data.model;

public class Commodity {

	private int id;

	private String name;

	private String memo;
	/**
	 * Boxed, so getPrice returns null until a price is set, while the int fields start at 0.
	 */
	private Double price;
	private int left_minutes;

	/**
	 * Validity bounds are kept as strings, not parsed into dates.
	 */
	private String valid_from;

	private String valid_to;

	private String merchandise_number;

	private String packageType;

	public int getId() {
		return id;
	}

	public int getLeft_minutes() {
		return left_minutes;
	}

	public String getMemo() {
		return memo;
	}

	public String getMerchandise_number() {
		return merchandise_number;
	}

	public String getName() {
		return name;
	}

	public String getPackageType() {
		return packageType;
	}

	public Double getPrice() {
		return price;
	}

	public String getValid_from() {
		return valid_from;
	}

	public String getValid_to() {
		return valid_to;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeft_minutes(int left_minutes) {
		this.left_minutes = left_minutes;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setMerchandise_number(String merchandise_number) {
		this.merchandise_number = merchandise_number;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setValid_from(String valid_from) {
		this.valid_from = valid_from;
	}

	public void setValid_to(String valid_to) {
		this.valid_to = valid_to;
	}
}
