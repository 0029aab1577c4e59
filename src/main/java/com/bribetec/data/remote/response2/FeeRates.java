package com.bribetec.data.remote.response2;

/**
 * One rate of the rate list: a number prefix, its operator and the fee.
 */
public class FeeRates {
    private String prefix;
    private String operator;
    private String feerate;

    public String getPrefix() {
        return prefix;
    }

    public String getOperator() {
        return operator;
    }

    public String getFeerate() {
        return feerate;
    }
}
