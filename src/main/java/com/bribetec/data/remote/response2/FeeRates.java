/*
 * One row of the parsed rate list; prefix, operator and feerate arrive from the reply as text, and
 * checked is the only field the app changes afterwards.
 */
package com.bribetec.data.remote.response2;

/**
 * One rate of the rate list: a number prefix, its operator and the fee, and whether the list
 * shows its details.
 */
public class FeeRates {
    private String prefix;
    private String operator;
    private String feerate;
    private boolean checked;

    public String getPrefix() {
        return prefix;
    }

    public String getOperator() {
        return operator;
    }

    public String getFeerate() {
        return feerate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
