/*
 * Serializable record of public fields: message title and content, button texts, two ints, an
 * action type and a value.
 */
package com.bribetec.data.model;

public class DaySignModel extends BaseModel {

	private static final long serialVersionUID = 2750438551299647509L;

	public String msg_title;
	public String msg_content;
	public String btn_go_text;
	public String btn_exit;
	public int kubi;
	public int flag;
	public String action_type;
	public String val;
}
