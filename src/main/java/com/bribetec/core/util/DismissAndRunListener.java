/*
 * Dismisses a dialog and then runs an optional action. Both switch branches are identical, so the
 * mode does not change behaviour.
 */
package com.bribetec.core.util;

import android.app.Dialog;
import android.view.View;

/** 关闭对话框并执行指定回调的通用点击监听器。 */
public final class DismissAndRunListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Runnable action;
    public final int mode;

    public DismissAndRunListener(Dialog dialog, Runnable action, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.action = action;
    }

    /**
     * 关闭对话框并执行动作。
     * @param view 被点击的视图
     */
    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                // The dialog is dismissed before the action runs, and a null action is skipped.
                if (this.action != null) this.action.run();
                return;
            default:
                this.dialog.dismiss();
                if (this.action != null) this.action.run();
                return;
        }
    }
}
