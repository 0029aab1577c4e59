/*
 * Carries a product list and a description string on top of the inherited result fields. The
 * SerializedName annotations set the JSON keys products and descp explicitly.
 */
package com.bribetec.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.bribetec.data.model.ProductModel;

import java.util.ArrayList;

public class ProductsResponse extends BaseResponse {

    /**
     * The annotated names match the field names, so the JSON keys stay the same even if these
     * fields are renamed later.
     */
    @SerializedName("products")
    private ArrayList<ProductModel> products;

    @SerializedName("descp")
    private String descp;

    public ProductsResponse() {
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }

    /**
     * Returns the stored list itself, which can be null when no products were set.
     */
    public ArrayList<ProductModel> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductModel> products) {
        this.products = products;
    }

}
