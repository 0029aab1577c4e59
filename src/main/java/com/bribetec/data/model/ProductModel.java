/*
 * Product record mapped by Gson. Each field's @SerializedName gives the JSON key, so renaming a
 * Java field leaves the wire format unchanged. Every value, prices included, is kept as a String,
 * so callers parse numbers themselves. A separate isSelected flag carries selection state next to
 * the mapped data.
 */
package com.bribetec.data.model;

import com.google.gson.annotations.SerializedName;

public class ProductModel {
	/**
	 * Each annotation repeats its field name, so the JSON keys match the current field names
	 * exactly.
	 */
	@SerializedName("cost")
	private String cost;
	@SerializedName("currency")
	private String currency;
	@SerializedName("display_price")
	private String display_price;
	@SerializedName("flag")
	private String flag;
	@SerializedName("present_cost")
	private String present_cost;
	@SerializedName("present_value")
	private String present_value;
	@SerializedName("product_descp")
	private String product_descp;
	@SerializedName("product_id")
	private String product_id;
	@SerializedName("product_name")
	private String product_name;
	@SerializedName("value")
	private String value;
	@SerializedName("remark")
	private String remark;
	
	/**
	 * Getters return the stored strings unchanged, or null when the JSON lacked the key.
	 */
	public String getCost() {
		return cost;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDisplay_price() {
		return display_price;
	}

	public String getFlag() {
		return flag;
	}

	public String getPresent_cost() {
		return present_cost;
	}

	public String getPresent_value() {
		return present_value;
	}

	public String getProduct_descp() {
		return product_descp;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getRemark() {
		return remark;
	}

	public String getValue() {
		return value;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDisplay_price(String display_price) {
		this.display_price = display_price;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setPresent_cost(String present_cost) {
		this.present_cost = present_cost;
	}

	public void setPresent_value(String present_value) {
		this.present_value = present_value;
	}

	public void setProduct_descp(String product_descp) {
		this.product_descp = product_descp;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
