/*
 * Holds the server's answer on whether a refund may be requested, after the inherited result
 * fields. Amount fields carry the _fen suffix and are ints, while reject_reason is a string.
 */
package com.bribetec.data.remote.response;

/**
 * 申请退款预览：可退余额、剩余次数、上限等。
 */
public class RefundPreviewResponse extends BaseResponse {

    /**
     * A primitive boolean defaults to false, so a reply without this value reads as not allowed.
     */
    private boolean can_apply;
    /**
     * These int fields default to 0 when not set, and an int holds at most 2147483647 of the unit.
     */
    private int balance_fen;
    /**
     * No check here keeps refundable_fen at or below balance_fen; both are stored exactly as
     * given.
     */
    private int refundable_fen;
    private int remaining_times;
    /**
     * Stored independently of refundable_fen; this class does not compare the two or cap either
     * one.
     */
    private int auto_max_amount_fen;
    /**
     * Stays null when not set, which is independent of can_apply.
     */
    private String reject_reason;

    public int getAuto_max_amount_fen() {
        return auto_max_amount_fen;
    }

    public int getBalance_fen() {
        return balance_fen;
    }

    public int getRefundable_fen() {
        return refundable_fen;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public int getRemaining_times() {
        return remaining_times;
    }

    public boolean isCan_apply() {
        return can_apply;
    }

    public void setAuto_max_amount_fen(int auto_max_amount_fen) {
        this.auto_max_amount_fen = auto_max_amount_fen;
    }

    public void setBalance_fen(int balance_fen) {
        this.balance_fen = balance_fen;
    }

    public void setCan_apply(boolean can_apply) {
        this.can_apply = can_apply;
    }

    public void setRefundable_fen(int refundable_fen) {
        this.refundable_fen = refundable_fen;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public void setRemaining_times(int remaining_times) {
        this.remaining_times = remaining_times;
    }
}
