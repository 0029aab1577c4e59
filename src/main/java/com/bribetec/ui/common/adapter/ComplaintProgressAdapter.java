/*
 * Binds complaint records to RecyclerView rows showing the creation time, issue, appeal and
 * status. setItems replaces the adapter's own list and redraws everything. Each bind reads one
 * item by position and falls back to the raw status when no status text is present.
 */
package com.bribetec.ui.common.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.R;
import com.bribetec.data.remote.response.ComplaintsListResponse;

import java.util.ArrayList;
import java.util.List;

public class ComplaintProgressAdapter extends RecyclerView.Adapter<ComplaintProgressAdapter.ViewHolder> {
    /**
     * The adapter owns this list, and only setItems changes it, so callers' later changes to their
     * own lists do not affect the rows.
     */
    private final List<ComplaintsListResponse.ComplaintItem> items = new ArrayList();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView appeal;
        TextView issue;
        TextView status;
        TextView time;

        public ViewHolder(View view) {
            super(view);
            this.time = (TextView) view.findViewById(R.id.time_view);
            this.issue = (TextView) view.findViewById(R.id.issue_view);
            this.appeal = (TextView) view.findViewById(R.id.appeal_view);
            this.status = (TextView) view.findViewById(R.id.status_view);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Copies the given items into the owned list. A null list clears it, and notifyDataSetChanged
     * then rebinds all visible rows.
     */
    public void setItems(List<ComplaintsListResponse.ComplaintItem> list) {
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ComplaintsListResponse.ComplaintItem complaintItem = this.items.get(i);
        viewHolder.time.setText(complaintItem.getCreated_at());
        viewHolder.issue.setText(complaintItem.getIssue());
        viewHolder.appeal.setText(complaintItem.getAppeal());
        String status_text = complaintItem.getStatus_text();
        // TextUtils.isEmpty treats both null and "" as empty, and either case falls back to
        // getStatus.
        if (TextUtils.isEmpty(status_text)) {
            status_text = complaintItem.getStatus();
        }
        viewHolder.status.setText(status_text);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_call_progress, viewGroup, false));
    }
}
