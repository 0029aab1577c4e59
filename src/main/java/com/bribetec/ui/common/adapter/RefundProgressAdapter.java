/*
 * Shows refund requests, each row giving the creation time, the requested amount, the status and,
 * when present, a rejection reason. setItems copies the given list into an internal list and
 * rebinds, and onBindViewHolder copies each item's fields into the row's four text views.
 */
package com.bribetec.ui.common.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.R;
import com.bribetec.data.remote.response.RefundListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RefundProgressAdapter extends RecyclerView.Adapter<RefundProgressAdapter.ViewHolder> {

    /**
     * Final and changed only through setItems, which copies the entries, so later adds or removals
     * on the caller's list do not alter the displayed rows.
     */
    private final List<RefundListResponse.RefundItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<RefundListResponse.RefundItem> list) {
        items.clear();
        // A null list leaves the adapter empty instead of throwing.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RefundListResponse.RefundItem item = items.get(position);
        holder.time.setText(item.getCreated_at());
        // The amount is divided by 100.0 and shown with two decimals, so 1234 shows as 12.34
        // inside the fixed label; the default locale decides the decimal separator.
        holder.amount.setText(String.format(Locale.getDefault(), "申请 %.2f 元",
                item.getRequest_amount() / 100.0));
        String status = item.getStatus_text();
        // A null or empty status_text falls back to the raw status field.
        if (TextUtils.isEmpty(status)) {
            status = item.getStatus();
        }
        holder.status.setText(status);

        // The reason view is hidden when there is no reason, so a recycled row does not keep an
        // old one.
        if (!TextUtils.isEmpty(item.getReject_reason())) {
            holder.reason.setVisibility(View.VISIBLE);
            holder.reason.setText(item.getReject_reason());
        } else {
            holder.reason.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refund_progress, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView amount;
        TextView status;
        TextView reason;

        public ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tvProgressTime);
            amount = itemView.findViewById(R.id.tvProgressAmount);
            status = itemView.findViewById(R.id.tvProgressStatus);
            reason = itemView.findViewById(R.id.tvProgressReason);
        }
    }
}
