/*
 * Payment result holding an order number, a pay type string and an integer result code, plus named
 * constants for pay-type strings and result codes.
 */
package com.bribetec.data.model;

public class PayInfoModel {

	private String order_no;
	private String pay_type;
	private int result_code;
	/**
	 * These values are static but not final, so they are read at run time rather than inlined;
	 * setPay_type accepts any string regardless of them.
	 */
	public static String FLAG_PAY_TYPE_ALLPAY = "alipay";
	public static String FLAG_PAY_TYPE_WX_PAY = "wx_pay";
	public static String FLAG_PAY_TYPE_APPLE_PAY = "apple_pay";
	public static String FLAG_PAY_TYPE_YPRO_PAY_BANK = "yeepay_bank";
	public static String FLAG_PAY_TYPE_YPRO_PAY_WAP = "yeepay_wap";
	/**
	 * A new PayInfoModel has result_code 0, which equals FLAG_RESULT_CODE_FAILURE until
	 * setResult_code runs.
	 */
	public static int FLAG_RESULT_CODE_SUCCESS = 1;
	public static int FLAG_RESULT_CODE_CONFIRMING = 2;
	public static int FLAG_RESULT_CODE_FAILURE = 0;

	public String getOrder_no() {
		return order_no;
	}

	public String getPay_type() {
		return pay_type;
	}

	public int getResult_code() {
		return result_code;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}

}
