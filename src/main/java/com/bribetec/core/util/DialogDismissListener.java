/*
 * Dismisses the dialog on click. Modes 0 and 1 and every other value take the same
 * dismiss-and-return path, so the mode passed to the constructor has no effect on behaviour.
 */
package com.bribetec.core.util;

import android.app.Dialog;
import android.view.View;

/** 支持多种模式的对话框关闭监听器。 */
public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int mode;

    public DialogDismissListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    /**
     * 关闭对话框。
     * @param view 被点击的视图
     */
    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
