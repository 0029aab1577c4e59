/*
 * Holds the server's reply to an order request, combining the inherited result fields with one set
 * of prepay values (app id, partner id, nonce, prepay id, trade type) and another of signed
 * request values (app id, biz content, charset, method, notify URL, version, sign, sign type,
 * timestamp), plus an external payment URL. Every value is a raw string except biz_content, which
 * is a BizContent object; biz_content_json is a separate string field, and no code here keeps the
 * two in step. Which group is filled depends on pay_type and the server; this class only stores
 * and returns the values.
 */
package com.bribetec.data.remote.response;

public class OrderResponse extends BaseResponse {
	
	/**
	 * Client number as sent by the server; it is not matched against any local client record here.
	 */
	private String client_num;
	
	/**
	 * The accessors for this field are getWchatAppid and setWchatAppid, not underscore names, so
	 * bean-style tools see the property as wchatAppid while the field keeps the name wchat_appid.
	 */
	private String wchat_appid;
	
	private String partnerid;
	
	/**
	 * Cost is a string; nothing here parses it or relates it to pay_amount.
	 */
	private String cost;
	
	private String noncestr;
	
	private String orderid;
	
	private String prepayid;
	
	private String trade_type;
	
	private String app_id;
	
	/**
	 * Structured order content; it is separate from biz_content_json and is not filled from it.
	 */
	private BizContent biz_content;
	
	/**
	 * Pre-rendered biz content string; nothing in this class sets it from biz_content or calls
	 * BizContent.toJson.
	 */
	private String biz_content_json;
	
	private String charset;
	
	private String method;
	
	private String notify_url;
	
	private String version;
	
	private String pay_type;
	
	private String pay_amount;
	
	private String pay_currency;
	
	/**
	 * Signature value kept exactly as received; this class does not verify it against the other
	 * fields.
	 */
	private String sign;
	
	private String sign_type;
	
	/**
	 * Timestamp is text in whatever format the server sent; it is not parsed.
	 */
	private String timestamp;

    /** 外链支付 URL。 */
    private String payment_url;

    public String getPayment_url() {
        return payment_url;
    }

    public void setPayment_url(String payment_url) {
        this.payment_url = payment_url;
    }

	public String getClient_num() {
		return client_num;
	}
	
	public String getWchatAppid() {
		return wchat_appid;
	}
	
	public String getPartnerid() {
		return partnerid;
	}
	
	public String getCost() {
		return cost;
	}
	
	public String getNoncestr() {
		return noncestr;
	}
	
	public String getOrderid() {
		return orderid;
	}
	
	public String getPrepayid() {
		return prepayid;
	}
	
	public String getTrade_type() {
		return trade_type;
	}
	
	public String getApp_id() {
		return app_id;
	}
	
	public BizContent getBiz_content() {
		return biz_content;
	}
	
	public String getCharset() {
		return charset;
	}
	
	public String getMethod() {
		return method;
	}
	
	public String getNotify_url() {
		return notify_url;
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getPay_type() {
		return pay_type;
	}
	
	public String getPay_amount() {
		return pay_amount;
	}
	
	public String getPay_currency() {
		return pay_currency;
	}
	
	public String getSign() {
		return sign;
	}
	
	public String getSign_type() {
		return sign_type;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	
	public String getBiz_content_json() {
		return biz_content_json;
	}

	public void setClient_num(String client_num) {
		this.client_num = client_num;
	}

	public void setWchatAppid(String wchat_appid) {
		this.wchat_appid = wchat_appid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setBiz_content(BizContent biz_content) {
		this.biz_content = biz_content;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public void setPay_currency(String pay_currency) {
		this.pay_currency = pay_currency;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setBiz_content_json(String biz_content_json) {
		this.biz_content_json = biz_content_json;
	}

	/**
	 * Lists most fields for logging, including sign, but leaves out pay_amount, pay_currency,
	 * biz_content_json and payment_url. Because BizContent does not override toString, biz_content
	 * appears as the class name with a hash code rather than its fields, and a null field prints
	 * as null.
	 */
	@Override
	public String toString() {
		return "OrderResponse{client_num='" + client_num + "', wchat_appid='"
				+ wchat_appid + "', partnerid='" + partnerid + "', cost='" + cost
				+ "', noncestr='" + noncestr + "', orderid='" + orderid
				+ "', prepayid='" + prepayid + "', trade_type='" + trade_type
				+ "', app_id='" + app_id + "', biz_content=" + biz_content
				+ ", charset='" + charset + "', method='" + method
				+ "', notify_url='" + notify_url + "', version='" + version
				+ "', pay_type='" + pay_type + "', sign='" + sign + "', sign_type='"
				+ sign_type + "', timestamp='" + timestamp + "'}";
	}

}
