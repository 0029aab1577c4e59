/*
 * Serializable record of one fee entry: fee, usefor and call time as strings, plus a creation time
 * held both as a string and as a Long, with plain getters and setters.
 */
package com.bribetec.data.model;

public class FeeModel extends BaseModel {

	private static final long serialVersionUID = 2433360012707334472L;

	private String fee;

	private String usefor;

	private String call_time;

	private String create_time;
	/**
	 * Boxed Long, so it is null when no timestamp was set.
	 */
	private Long create_time_ts;

	public String getCall_time() {
		return call_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public Long getCreate_time_ts() {
		return create_time_ts;
	}

	public String getFee() {
		return fee;
	}

	public String getUsefor() {
		return usefor;
	}

	public void setCall_time(String call_time) {
		this.call_time = call_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setCreate_time_ts(Long create_time_ts) {
		this.create_time_ts = create_time_ts;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setUsefor(String usefor) {
		this.usefor = usefor;
	}

}
