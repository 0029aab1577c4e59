package com.bribetec.data.remote.response;

/**
 * Reply to a complaint (571): the result code and its text.
 */
public class ComplaintSubmitResponse extends BaseResponse {
}
