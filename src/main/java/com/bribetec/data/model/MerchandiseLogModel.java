/*
 * Serializable record of a merchandise log entry: id, status, product name, total and remaining
 * quantity, unit and validity range, all kept as strings and exposed through plain getters and
 * setters.
 */
package com.bribetec.data.model;

public class MerchandiseLogModel extends BaseModel {

	private static final long serialVersionUID = 2597597657114327858L;

	/**
	 * A String id of its own, separate from the int _id inherited from BaseModel.
	 */
	private String id;
	private String status;

	private String product_name;

	/**
	 * Quantities are strings, so callers must parse total_qty and left_qty before any arithmetic.
	 */
	private String total_qty;

	private String left_qty;

	private String valid_from;
	private String valid_to;
	private String unit;

	public String getId() {
		return id;
	}

	public String getLeft_qty() {
		return left_qty;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getStatus() {
		return status;
	}

	public String getTotal_qty() {
		return total_qty;
	}

	public String getUnit() {
		return unit;
	}

	public String getValid_from() {
		return valid_from;
	}

	public String getValid_to() {
		return valid_to;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLeft_qty(String left_qty) {
		this.left_qty = left_qty;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTotal_qty(String total_qty) {
		this.total_qty = total_qty;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setValid_from(String valid_from) {
		this.valid_from = valid_from;
	}

	public void setValid_to(String valid_to) {
		this.valid_to = valid_to;
	}

}
