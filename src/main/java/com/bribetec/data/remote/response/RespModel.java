/*
 * Wraps a response code, a count and one ClientModel, and is what ClientResponse carries under
 * resp.
 */
package com.bribetec.data.remote.response;

public class RespModel {

    private String respCode;
    /**
     * Count is a string, not a number, and is not parsed or compared against client here.
     */
    private String count;
    /**
     * Null when no client record was set.
     */
    private ClientModel client;

    public ClientModel getClient() {
        return client;
    }

    public String getCount() {
        return count;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setClient(ClientModel client) {
        this.client = client;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }
}
