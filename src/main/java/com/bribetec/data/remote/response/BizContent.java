/*
 * Holds an order's number, subject and total amount, and renders them as a JSON string with two
 * fixed extra keys; every value is kept as a string.
 */
package com.bribetec.data.remote.response;

public class BizContent {
	
	private String out_trade_no;
	
	private String subject;
	
	private String total_amount;
	
	public String getOut_trade_no() {
		return out_trade_no;
	}
	
	public String getSubject() {
		return subject;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	/**
	 * Each field is placed as-is between quotes, and a null field becomes the text null; for
	 * example out_trade_no A1, subject Top-up and total_amount 10.00 give
	 * {"out_trade_no":"A1","product_code":"QUICK_MSECURITY_PAY","subject":"Top-up","total_amount":"10.00","timeout_express":"30m"}.
	 */
	public String toJson(){
		StringBuilder result = new StringBuilder();
		result.append("{\"out_trade_no\":\"");
		result.append(out_trade_no);
		result.append("\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"subject\":\"");
		result.append(subject);
		result.append("\",\"total_amount\":\"");
		result.append(total_amount);
		result.append("\",\"timeout_express\":\"30m\"}");
		return result.toString();
	}
	
}
