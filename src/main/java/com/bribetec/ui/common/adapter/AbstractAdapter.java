/*
 * Gives ListView adapters the list bookkeeping: counting, item lookup and position ids. clear and
 * prepend both refresh the view; subclasses supply getView.
 */
package com.bribetec.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of T that the subclass draws.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mData = new ArrayList<>();

	public AbstractAdapter(Context context, List<? extends T> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		if (list != null) {
			// Copies the items into the adapter's own list, so later changes to the caller's list
			// don't reach the adapter.
			mData.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after addFirstAll.
		return position;
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	/** Puts the items at the head of the list. */
	public void addFirstAll(List<? extends T> list) {
		mData.addAll(0, list);
		notifyDataSetChanged();
	}
}
