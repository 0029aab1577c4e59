package com.bribetec.data.remote.response2;

import com.bribetec.data.remote.response.BaseResponse;

/**
 * Reply to the SMS code check (561): the result code only.
 */
public class ResultResponse extends BaseResponse {
}
