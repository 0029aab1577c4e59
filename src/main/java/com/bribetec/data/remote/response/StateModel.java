/*
 * Pairs a response code with a state string, both unparsed, and prints both for logging.
 */
package com.bribetec.data.remote.response;

public class StateModel {

	private String respCode;
	private String state;
	public String getRespCode() {
		return respCode;
	}
	public String getState() {
		return state;
	}
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * Prints both fields in quotes, so a respCode of 0 and a state of on give
	 * StateModel{respCode='0', state='on'}, and a null field prints as null.
	 */
	@Override
	public String toString() {
		return "StateModel{respCode='" + respCode + "', state='" + state + "'}";
	}
	
	
}
