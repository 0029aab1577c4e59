/*
 * Shows country dialling entries in a RecyclerView that can be narrowed by a search string, with
 * one entry marked as selected. setItems replaces the full set in allItems and resets the filter.
 * filter rebuilds displayItems from allItems, and every count and bind reads displayItems, so
 * positions always refer to the filtered view. At bind time selectedCountryCode is compared with
 * each item's code, and a click passes the bound item to the listener.
 */
package com.bribetec.ui.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.R;
import com.bribetec.data.remote.response2.CountryCodesResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.ViewHolder> {
    public interface OnCountryClickListener {
        void onCountryClick(CountryCodesResponse.CountryItem item);
    }

    /**
     * Full set from the last setItems call; it is never shown directly.
     */
    private final List<CountryCodesResponse.CountryItem> allItems = new ArrayList<>();
    /**
     * Current filtered subset and the only list that RecyclerView positions index.
     */
    private final List<CountryCodesResponse.CountryItem> displayItems = new ArrayList<>();
    private final Context mContext;

    /**
     * An empty string means nothing is selected; the field is kept non-null so the equals call in
     * onBindViewHolder cannot fail.
     */
    private String selectedCountryCode = "";
    private OnCountryClickListener onCountryClickListener;

    public CountryCodeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The name and display text are lowercased with the default locale before testing, while the
     * country code is matched as is. The keyword arrives already trimmed and lowercased, so "86"
     * matches a code containing 86 and "chi" matches a name such as China.
     */
    private boolean match(CountryCodesResponse.CountryItem item, String keyword) {
        if (item.getName() != null && item.getName().toLowerCase(Locale.getDefault()).contains(keyword)) {
            return true;
        }
        if (item.getCountry_code() != null && item.getCountry_code().contains(keyword)) {
            return true;
        }
        return item.getDisplay() != null && item.getDisplay().toLowerCase(Locale.getDefault()).contains(keyword);
    }

    public void filter(String keyword) {
        displayItems.clear();
        // A null or blank keyword shows the full list.
        String query = keyword == null ? "" : keyword.trim().toLowerCase(Locale.getDefault());
        if (query.length() == 0) {
            displayItems.addAll(allItems);
        } else {
            for (CountryCodesResponse.CountryItem item : allItems) {
                if (match(item, query)) {
                    displayItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public int getDisplayCount() {
        return displayItems.size();
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    /**
     * A null argument clears the list. Any call resets the filter, so a previous search text is
     * dropped.
     */
    public void setItems(List<CountryCodesResponse.CountryItem> items) {
        allItems.clear();
        if (items != null) {
            allItems.addAll(items);
        }
        filter("");
    }

    public void setOnCountryClickListener(OnCountryClickListener listener) {
        this.onCountryClickListener = listener;
    }

    public void setSelectedCountryCode(String countryCode) {
        this.selectedCountryCode = countryCode == null ? "" : countryCode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        CountryCodesResponse.CountryItem item = displayItems.get(position);
        holder.tvName.setText(item.getName());
        holder.tvCode.setText(item.getDisplay());

        // Selected rows show the check image and use the N900 name colour; all other rows use
        // M200.
        boolean selected = selectedCountryCode.equals(item.getCountry_code());
        holder.ivSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.tvName.setTextColor(selected ? mContext.getResources().getColor(R.color.N900) : mContext.getResources().getColor(R.color.M200));

        // The click listener is reset on each bind and captures that bind's item, so a recycled
        // view reports the entry it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCountryClickListener != null) {
                    onCountryClickListener.onCountryClick(item);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_country, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvCode;
        ImageView ivSelected;
        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_country_name);
            tvCode = view.findViewById(R.id.tv_country_code);
            ivSelected = view.findViewById(R.id.iv_country_selected);
        }
    }
}
