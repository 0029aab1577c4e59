/*
 * Runnable that refreshes a dialog's scroll indicators later. Mode 0 checks the holder's scroll
 * view and any other mode its list view, read from host at run time. primary is the top indicator
 * and secondary the bottom one.
 */
package app.ui;

import android.view.View;

public final class DeferredViewAction implements Runnable {

    public final int mode;

    public final AlertViewHolder host;

    public final View primary;

    public final View secondary;

    public DeferredViewAction(AlertViewHolder alertViewHolder, View view, View view2, int mode) {
        this.mode = mode;
        this.host = alertViewHolder;
        this.primary = view;
        this.secondary = view2;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AlertViewHolder.updateScrollIndicators(host.scrollView, primary, secondary);
                break;
            default:
                AlertViewHolder.updateScrollIndicators(host.listView, primary, secondary);
                break;
        }
    }
}
