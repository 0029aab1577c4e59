/*
 * Serializable holder for one call log entry: phone, name, date, duration, type, a source code and
 * a selection flag, all filled through setters after the no-argument constructor.
 */
package com.bribetec.data.model;

import java.io.Serializable;

public class CallLogItem implements Serializable {
	private static final long serialVersionUID = 8137603923913282748L;

	private String phone;
	private String name;
	private long date;
	private long duration;
	private int type;
	private int src; // 来源
	/**
	 * Starts false; only setSelected changes it.
	 */
	private boolean isSelected = false;

	public CallLogItem() {
	}

	public long getDate() {
		return date;
	}

	public long getDuration() {
		return duration;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns "" instead of null, so callers can use the number directly; getName has no such
	 * default.
	 */
	public String getPhone() {
		return (phone == null) ? "" : phone;
	}

	public int getSrc() {
		return src;
	}

	public int getType() {
		return type;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSrc(int src) {
		this.src = src;
	}

	public void setType(int type) {
		this.type = type;
	}
}
