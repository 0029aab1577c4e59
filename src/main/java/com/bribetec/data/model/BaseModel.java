/*
 * Serializable base class giving each subclass an integer _id that defaults to 0.
 */
package com.bribetec.data.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
