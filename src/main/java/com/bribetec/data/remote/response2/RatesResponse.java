/*
 * Holds the parsed rate list as FeeRates rows, alongside BaseResponse's result code.
 */
package com.bribetec.data.remote.response2;

import com.bribetec.data.remote.response.BaseResponse;

import java.util.List;

/**
 * Reply to the rate list (528).
 */
public class RatesResponse extends BaseResponse {
    private List<FeeRates> feerates;

    public List<FeeRates> getFeerates() {
        return feerates;
    }
}
