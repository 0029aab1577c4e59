/*
 * Lists plain strings in a RecyclerView, with a divider under every row but the last. Taps report
 * the row's position and text to an optional listener. setList swaps the backing list and redraws,
 * and onBindViewHolder reads that same list for the text and the divider.
 */
package com.bribetec.ui.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.R;

import java.util.ArrayList;
import java.util.List;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {
    private Context mContext;
    public OnLanguageClickListener onLanguageClickListener;

    private List<String> list = new ArrayList<>();

    public DialogAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnLanguageClickListener{
        void onLanguageClick(int position,String string);
    }


    /**
     * Keeps the caller's list itself, not a copy, so later edits to it are shown only after
     * another notifyDataSetChanged.
     */
    public void setList(List<String> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnLanguageClickListener(OnLanguageClickListener onLanguageClickListener){
        this.onLanguageClickListener = onLanguageClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String string = list.get(position);
        holder.dTvLanguage.setText(string);
        // The divider may be absent from the layout. When present it is hidden on the last row;
        // with 3 entries, positions 0 and 1 show it and position 2 does not.
        if (holder.divider != null) {
            holder.divider.setVisibility(position < list.size() - 1 ? View.VISIBLE : View.GONE);
        }

        // The click reports the position and text captured at bind time; with a null listener the
        // tap is ignored.
        holder.dTvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLanguageClickListener != null){
                    onLanguageClickListener.onLanguageClick(position,string);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_select_language,parent,false);
        return new ViewHolder(view);
    }

    public class  ViewHolder extends RecyclerView.ViewHolder {
        TextView dTvLanguage;
        View divider;
        public ViewHolder(View view) {
            super(view);
            dTvLanguage = view.findViewById(R.id.d_tv_language);
            divider = view.findViewById(R.id.divider);
        }
    }
}
