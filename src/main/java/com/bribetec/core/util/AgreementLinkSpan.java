/*
 * Clickable text span that calls PushUtils.showAgreement with its activity when tapped. It draws
 * its text in a colour resource with no underline. It keeps a reference to the activity because
 * every redraw reads that activity's resources.
 */
package com.bribetec.core.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AgreementLinkSpan extends ClickableSpan {

    public AgreementLinkSpan(Activity activity) {
        this.activity = activity;
    }

    public final void onClick(View widget) {
        com.bribetec.core.util.PushUtils.showAgreement(activity);
    }

    public final void updateDrawState(TextPaint ds) {
        ds.setColor(activity.getResources().getColor(2131100522));
        ds.setUnderlineText(false);
    }

    public final Activity activity;

}
