/*
 * Serializable value for one number; phoneNum, name and location are public fields that are set
 * directly, and only phoneNum has accessors.
 */
package com.bribetec.data.model;

import java.io.Serializable;

/**
 * One phone number of a contact, with the contact's name and the number's area.
 */
public class PhoneNumModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public String phoneNum;
	public String name;
	public String location;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
