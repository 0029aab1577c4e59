/*
 * View holder for one calendar month item. It caches the title text view and the container that
 * CalendarAdapter refills with week rows on each bind.
 */
package com.bribetec.core.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MonthViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final LinearLayout weekContainer;

    public MonthViewHolder(View v) {
        super(v);
        title = v.findViewById(2131297388);
        weekContainer = v.findViewById(2131296883);
    }
}
