/*
 * Message record held in public String fields with no accessors. Every field starts null except
 * S_OR_R.
 */
package com.bribetec.data.model;

public class MessageBeanModel {
	public String ACTION;
	public String SEND_STATUS;
	public String READ_STATUS;
	public String CONTENT;
	public String TIME;
	public String TYPE;
	public String FROMID;
	public String TOID;
	public String NICK;
	public String FILE_PATH;
	public String FILE_LENGTH;
	public String PHOTO;
	public String MSGID;
	public String ERROR_CODE;
	/**
	 * S_OR_R starts as an empty string instead of null.
	 */
	public String S_OR_R = "";

	public String DETAILS;
	public String DATA1;
	public String DATA2;
	public String DATA3;
}
