/*
 * Carries a list of FeeModel entries after the inherited result fields. Unlike the refund and
 * complaint lists, it has no null-safe accessor, so getFeelist can return null.
 */
package com.bribetec.data.remote.response;

import com.bribetec.data.model.FeeModel;

import java.util.List;

public class FeeListResponse extends BaseResponse {
    private List<FeeModel> feelist;

    public FeeListResponse() {
    }

    public List<FeeModel> getFeelist() {
        return feelist;
    }

    public void setFeelist(List<FeeModel> feelist) {
        this.feelist = feelist;
    }
}
