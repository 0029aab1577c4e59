/*
 * Lets the user request a refund of part or all of a refundable balance, then opens the refund
 * progress screen. Each onResume fetches a preview that sets canApply and refundableFen, fills the
 * amount, remaining-count and reject-reason views, and sets whether the apply button is enabled.
 * Tapping apply opens a number-input dialog prefilled with the full amount, and its confirm path
 * reaches submitApply, which checks the amount again before sending it. Amounts are kept in fen as
 * integers and shown in yuan by dividing by 100.
 */
package com.bribetec.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetec.R;
import com.bribetec.core.util.ConfirmClickListener;
import com.bribetec.core.util.DialogDismissListener;
import com.bribetec.core.util.NumberInputCallback;
import com.bribetec.data.remote.RemoteApi;
import com.bribetec.data.remote.RefundApplyCallback;
import com.bribetec.data.remote.RefundPreviewCallback;
import com.bribetec.data.remote.response.RefundApplyResponse;
import com.bribetec.data.remote.response.RefundPreviewResponse;
import com.bribetec.ui.BaseActivity;

import app.call.CallUtils;

import java.util.Locale;

public class SelfRefundActivity extends BaseActivity {
    private TextView tvRefundableAmount;
    private TextView tvRemainingTimes;
    private TextView tvRejectReason;
    private Button btnApply;
    /**
     * Set only from a successful preview; it is false until then, so the apply dialog does not
     * open before the first preview arrives.
     */
    private boolean canApply;
    /**
     * Refundable amount in fen, for example 5000 for 50.00 yuan; this is the upper bound for any
     * request.
     */
    private int refundableFen;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_self_refund);
    }

    @Override
    public void getIntentData() {
    }

    @Override
    public void initViews() {
        TextView tvTitle = findViewById(R.id.tv_base_title);
        tvTitle.setText(R.string.string_book_refund_apply);
        TextView tvRight = findViewById(R.id.tv_right_btn);
        tvRight.setText(R.string.string_done);
        findViewById(R.id.tv_left_btn).setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRefundableAmount = findViewById(R.id.tv_self_refund_amount);
        tvRemainingTimes = findViewById(R.id.tv_self_refund_remaining);
        tvRejectReason = findViewById(R.id.tv_self_refund_reason);
        btnApply = findViewById(R.id.btn_self_refund_apply);
        View btnProgress = findViewById(R.id.btn_self_refund_progress);

        btnProgress.setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                startActivity(new Intent(SelfRefundActivity.this, SelfRefundProgressActivity.class));
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                showApplyConfirmDialog();
            }
        });
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so returning from the progress screen shows current amounts
        // and limits.
        loadPreview();
    }

    private void loadPreview() {
        RemoteApi.fetchRefundPreview(new RefundPreviewCallback() {
        @Override
            public void onSuccess(RefundPreviewResponse response) {
                canApply = response.isCan_apply();
                refundableFen = response.getRefundable_fen();
                // Fen divided by 100.0 gives yuan with decimals, for example 1999 fen becomes
                // 19.99.
                tvRefundableAmount.setText(String.format(Locale.getDefault(), getString(R.string.string_book_refund_amount),
                        response.getRefundable_fen() / 100.0));
                tvRemainingTimes.setText(String.format(Locale.getDefault(), getString(R.string.string_book_refund_remaining),
                        response.getRemaining_times()));
                // The reason line is shown only when the response has one and is hidden otherwise,
                // so text from an earlier preview does not linger.
                if (!TextUtils.isEmpty(response.getReject_reason())) {
                    tvRejectReason.setVisibility(View.VISIBLE);
                    tvRejectReason.setText(response.getReject_reason());
                } else {
                    tvRejectReason.setVisibility(View.GONE);
                }
                // The button follows canApply on each successful preview.
                btnApply.setEnabled(canApply);
            }
        @Override
            public void onError(Exception e, String message) {
                // On error, canApply, refundableFen and the button keep their earlier values.
                CallUtils.showToast(Gravity.CENTER, Toast.LENGTH_SHORT, SelfRefundActivity.this,
                        TextUtils.isEmpty(message) ? getString(R.string.string_book_refund_load_failed) : message);
            }
        });
    }

    private void showApplyConfirmDialog() {
        // Both checks apply because a preview can allow applying while reporting a zero balance;
        // no dialog opens then.
        if (!canApply || refundableFen <= 0) {
            return;
        }
        String title = getString(R.string.string_book_refund_title);
        String tips = getString(R.string.string_book_refund_tips);
        double current = refundableFen / 100.0;
        String confirm = getString(R.string.string_confirm);
        String cancel = getString(R.string.string_cancel);

        // Passes the number confirmed in the dialog on to submitApply.
        final NumberInputCallback callback = new NumberInputCallback() {
        @Override
            public void onConfirm(double inputNum) {
                submitApply(inputNum);
            }
        };

        // Skips building a dialog for an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.tips_dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_number_input, null);

        TextView tvTitleDialog = dialogView.findViewById(R.id.tv_number_input_title);
        TextView tvTipsDialog = dialogView.findViewById(R.id.tv_number_input_tips);
        EditText etInput = dialogView.findViewById(R.id.et_number_input);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_number_input_confirm);
        TextView tvCancel = dialogView.findViewById(R.id.tv_number_input_cancel);

        tvTitleDialog.setText(title);
        tvTipsDialog.setText(tips);
        // Prefilled with two decimals using the device locale, so 5000 fen appears as 50.00, or
        // with a comma separator under some locales.
        etInput.setText(String.format(Locale.getDefault(), "%.2f", current));
        etInput.setSelection(etInput.getText().length());
        tvConfirm.setText(confirm);
        tvCancel.setText(cancel);
        // The listener is handed the callback, the input field and the dialog.
        tvConfirm.setOnClickListener(new ConfirmClickListener(callback, etInput, dialog));
        tvCancel.setOnClickListener(new DialogDismissListener(dialog, 1));
        dialog.setContentView(dialogView);
        CallUtils.setDialogGravity(this, dialog, Gravity.TOP);
        dialog.show();
    }

    // money is in yuan; it is converted to fen and checked against the refundable amount
    private void submitApply(double money) {
        // canApply is read again at confirm time rather than relying only on the check made when
        // the dialog opened.
        if (!canApply) {
            return;
        }
        if (money <= 0) {
            CallUtils.showToast(Gravity.CENTER, Toast.LENGTH_SHORT, this, getString(R.string.string_book_refund_money_invalid));
            return;
        }
        // Converts yuan to fen, rounding to the nearest fen. For example, 50.01 gives 5001, and
        // 0.004 gives 0.4, which rounds to 0.
        int applyFen = Math.round((float) (money * 100));
        // Catches positive inputs under half a fen, such as 0.004, which pass the money <= 0 check
        // but round to zero.
        if (applyFen <= 0) {
            CallUtils.showToast(Gravity.CENTER, Toast.LENGTH_SHORT, this, getString(R.string.string_book_refund_money_invalid));
            return;
        }
        // For example, with refundableFen 5000 and an input of 50.01, 5001 > 5000, so the request
        // is refused locally.
        if (applyFen > refundableFen) {
            CallUtils.showToast(Gravity.CENTER, Toast.LENGTH_SHORT, this, getString(R.string.string_book_refund_money_exceed));
            return;
        }
        // Disabled while the request is in flight to block a second submission; onError enables it
        // again.
        btnApply.setEnabled(false);
        RemoteApi.applyRefund(applyFen, new RefundApplyCallback() {
        @Override
            public void onSuccess(RefundApplyResponse response) {
                String status = response.getStatus_text();
                // Prefers the response message and falls back to the status text when it is empty.
                String message = !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : status;
                CallUtils.showToast(Gravity.CENTER, Toast.LENGTH_SHORT, SelfRefundActivity.this, message);
                Intent intent = new Intent(SelfRefundActivity.this, SelfRefundProgressActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the progress screen does not
                // return here.
                finish();
            }
        @Override
            public void onError(Exception e, String message) {
                btnApply.setEnabled(true);
                CallUtils.showToast(Gravity.CENTER, Toast.LENGTH_SHORT, SelfRefundActivity.this,
                        TextUtils.isEmpty(message) ? getString(R.string.string_book_refund_apply_failed) : message);
            }
        });
    }

}
