/*
 * Holds the parsed country list reply, adding the countries and the default country's code to
 * BaseResponse's result; each CountryItem pairs a calling code with its shown label and its name.
 */
package com.bribetec.data.remote.response2;

import com.bribetec.data.remote.response.BaseResponse;

import java.util.List;

/**
 * Reply to the country list (568): the countries and the one picked by default.
 */
public class CountryCodesResponse extends BaseResponse {
    private List<CountryItem> countries;
    /**
     * Calling code of the default country, in the same form as each CountryItem's country_code, so
     * the two can be matched.
     */
    private String default_country_code;

    public List<CountryItem> getCountries() {
        return countries;
    }

    public String getDefault_country_code() {
        return default_country_code;
    }

    /** A country: its calling code, the label shown and its name. */
    public static class CountryItem {
        private String country_code;
        private String display;
        private String name;

        public String getCountry_code() {
            return country_code;
        }

        public String getDisplay() {
            return display;
        }

        public String getName() {
            return name;
        }
    }
}
