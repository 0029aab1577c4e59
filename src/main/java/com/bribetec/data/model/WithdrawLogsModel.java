/*
 * One withdrawal entry whose fields start as zero and empty strings rather than null.
 */
package com.bribetec.data.model;

public class WithdrawLogsModel {
	public float amount = 0.0f;
	public String withdrawType = "";
	public String withdrawData = "";
}
