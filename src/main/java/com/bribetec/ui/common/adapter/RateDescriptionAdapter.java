/*
 * Lists fee rates as rows of prefix, operator and rate, each with a detail panel that a tap
 * expands or collapses. A tap clears the checked flag of the item expanded before, which
 * lastPosition tracks, then toggles the tapped item and rebinds the whole list, so each row's
 * panel visibility follows its item's checked flag. The detail rate gets a USD or CNY unit string
 * chosen from CallUtils.getCurrencyCode.
 */
package com.bribetec.ui.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.R;
import com.bribetec.data.remote.response2.FeeRates;

import app.call.CallUtils;

import java.util.ArrayList;
import java.util.List;

public class RateDescriptionAdapter extends RecyclerView.Adapter<RateDescriptionAdapter.ViewHolder> {

    private Context mContext;

    private List<FeeRates> rateDesData = new ArrayList<>();

    /**
     * Index of the expanded row, or -1 when none is expanded; setList does not reset it, so the
     * click handler checks it against the current list size before using it.
     */
    private int lastPosition = -1;

    public RateDescriptionAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public int getItemCount() {
        return rateDesData.size();
    }

    public void setList(List<FeeRates> rateDesData) {
        // The list is kept by reference, not copied, so changes the caller makes to it show up at
        // the next rebind.
        this.rateDesData = rateDesData;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        FeeRates bean = rateDesData.get(position);
        // Only the first row shows the top divider line.
        if(position == 0) {
            holder.viewLineTop.setVisibility(View.VISIBLE);
        } else {
            holder.viewLineTop.setVisibility(View.GONE);
        }

        if(bean != null) {
            holder.tvItemPhonePrefix.setText(bean.getPrefix());
            holder.tvItemModel.setText(bean.getOperator());
            holder.tvItemRate.setText(bean.getFeerate());
        }

        // Visibility is set in both branches because a recycled holder may still carry the
        // previous row's state.
        if(bean.isChecked()) {
            holder.llRateDetail.setVisibility(View.VISIBLE);
        } else {
            holder.llRateDetail.setVisibility(View.GONE);
        }
        holder.tvRateDetailRateCode.setText(bean.getPrefix());
        // The currency code is compared case-insensitively; any other value, including null, gets
        // the CNY unit string.
        holder.tvRateDetailFeeRates.setText(bean.getFeerate() + " " + ("USD".equalsIgnoreCase(CallUtils.getCurrencyCode()) ?
                mContext.getResources().getString(R.string.rate_usd):mContext.getResources().getString(R.string.rate_cny)));
        holder.tvRateDetailOperator.setText(bean.getOperator());

        // Example: with row 2 expanded, tapping row 5 unchecks item 2, sets lastPosition to 5 and
        // checks item 5; tapping row 5 again unchecks item 5 through lastPosition and sets
        // lastPosition back to -1.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lastPosition >= 0 && lastPosition < rateDesData.size()) {
                            FeeRates lastBean = rateDesData.get(lastPosition);
                            lastBean.setChecked(false);
                        }
                        if(lastPosition == position) {
                            lastPosition = -1;
                            bean.setChecked(false);
                        } else {
                            lastPosition = position;
                            bean.setChecked(true);
                        }
                        // Every row is rebound because both the previously expanded row and the
                        // tapped row change their panel visibility.
                        notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the layout parameters from the file and
        // leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rate_description_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View viewLineTop;
        private TextView tvItemPhonePrefix;
        private TextView tvItemModel;
        private TextView tvItemRate;
        private TextView tvItemRateUnit;

        private LinearLayout llRateDetail;

        private TextView tvRateDetailRateCode;
        private TextView tvRateDetailFeeRates;
        private TextView tvRateDetailOperator;
        /**
         * Holds the same row root that is passed to the superclass constructor, under the same
         * name as RecyclerView.ViewHolder's own itemView field.
         */
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            viewLineTop = itemView.findViewById(R.id.viewLineTop);
            tvItemPhonePrefix = itemView.findViewById(R.id.tvItemPhonePrefix);
            tvItemModel = itemView.findViewById(R.id.tvItemModel);
            tvItemRate = itemView.findViewById(R.id.tvItemRate);
            tvItemRateUnit = itemView.findViewById(R.id.tvItemRateUnit);

            llRateDetail = itemView.findViewById(R.id.llRateDetail);

            tvRateDetailRateCode = itemView.findViewById(R.id.tvRateDetailRateCode);
            tvRateDetailFeeRates = itemView.findViewById(R.id.tvRateDetailFeeRates);
            tvRateDetailOperator = itemView.findViewById(R.id.tvRateDetailOperator);
        }
    }

}
