/*
 * One click handler serves two dialogs, chosen by mode. Mode 0 reads a number from an EditText and
 * passes it to a NumberInputCallback. Mode 1 records privacy consent and notifies an
 * AgreementCallback. target and source hold different types in each mode, so each constructor
 * fixes the mode that onClick later uses to cast them.
 */
package com.bribetec.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.bribetec.SinuToneApplication;

/** 确认按钮点击监听器，支持多种模式。 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public final Object target;
    public final Object source;
    // mode: 0 = number input, 1 = privacy agreement
    public final int mode;

    public ConfirmClickListener(NumberInputCallback callback, EditText input, Dialog dialog) {
        this.mode = 0;
        this.target = callback;
        this.source = input;
        this.dialog = dialog;
    }

    public ConfirmClickListener(Activity activity, Dialog dialog, AgreementCallback callback) {
        this.mode = 1;
        this.target = activity;
        this.dialog = dialog;
        this.source = callback;
    }

    /**
     * 执行确认逻辑并关闭对话框。
     * @param view 被点击的视图
     */
    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                NumberInputCallback numberInputCallback = (NumberInputCallback) this.target;
                if (numberInputCallback != null) {
                    String input = ((EditText) this.source).getText().toString();
                    // The callback receives -1 for empty, blank or unparseable text, which is the
                    // same value as a typed -1.
                    double value = -1;
                    if (input != null) {
                        String trimmed = input.trim();
                        if (!trimmed.isEmpty()) {
                            try {
                                value = Double.parseDouble(trimmed);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                    numberInputCallback.onConfirm(value);
                }
                // The dialog is dismissed even when the callback is null.
                this.dialog.dismiss();
                return;
            }
            default:
                // Any mode other than 0 takes this path. The flag is saved and the deferred
                // components are initialised before the dialog closes and onAgreed runs, so the
                // callback sees consent already recorded.
                PushUtils.putBooleanPref((Activity) this.target, "privacy_agreed", true);
                SinuToneApplication.getApplication().initDeferredComponents();
                this.dialog.dismiss();
                ((AgreementCallback) this.source).onAgreed();
                return;
        }
    }
}
