/*
 * Generic wrapper that holds one value of type T under resp; it does not extend BaseResponse and
 * has no result fields.
 */
package com.bribetec.data.remote.response;

public class ResultResponse<T> {

	private T resp;

	public T getResp() {
		return resp;
	}

	public void setResp(T resp) {
		this.resp = resp;
	}
	
	
}
