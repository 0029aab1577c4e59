/*
 * Wraps a single RespModel under the key resp, the same shape as ResultResponse with its type
 * fixed to RespModel.
 */
package com.bribetec.data.remote.response;

public class ClientResponse {

	private RespModel resp;

	public RespModel getResp() {
		return resp;
	}

	public void setResp(RespModel resp) {
		this.resp = resp;
	}
	
	
}
