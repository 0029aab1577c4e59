/*
 * Shows the FAQ as one flat list that mixes section headings and question rows by item type.
 * getItemViewType returns each item's type, onCreateViewHolder inflates the section or question
 * layout for that type, and onBindViewHolder passes the item to the matching holder. The expanded
 * state is stored on the item itself. Tapping a question flips that flag and asks for the row to
 * rebind, which shows or hides its answer.
 */
package com.bribetec.ui.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribetec.R;

import java.util.List;

public class CustomerServiceFaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as passed in. Only the items' expanded flags are changed, and they are changed in
     * place.
     */
    private final List<CustomerServiceFaqItem> items;

    public CustomerServiceFaqAdapter(List<CustomerServiceFaqItem> list) {
        items = list;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get( position ).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
        // Any type other than TYPE_SECTION gets the question layout.
        if (viewType == CustomerServiceFaqItem.TYPE_SECTION) {
            View view = inflater.inflate( R.layout.item_customer_faq_section, parent, false );
            return new SectionHolder( view );
        }
        View view = inflater.inflate( R.layout.item_customer_faq_question, parent, false );
        return new QuestionHolder( view );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomerServiceFaqItem item = items.get( position );
        if (holder instanceof SectionHolder) {
            ((SectionHolder) holder).bind( item );
        } else if (holder instanceof QuestionHolder) {
            ((QuestionHolder) holder).bind( item, position );
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SectionHolder extends RecyclerView.ViewHolder {

        private final TextView title;

        public SectionHolder(View itemView) {
            super( itemView );
            title = (TextView) itemView.findViewById( R.id.tv_customer_faq_section_title );
        }

        public void bind(CustomerServiceFaqItem item) {
            // A heading shows only its title; answerRes is not read here.
            title.setText( itemView.getContext().getString( item.textRes ) );
        }
    }

    public class QuestionHolder extends RecyclerView.ViewHolder {

        private final TextView question;
        private final TextView answer;

        public QuestionHolder(View itemView) {
            super( itemView );
            question = (TextView) itemView.findViewById( R.id.tv_faq_question );
            answer = (TextView) itemView.findViewById( R.id.tv_faq_answer );
        }

        public void bind(final CustomerServiceFaqItem item, final int position) {
            question.setText( itemView.getContext().getString( item.textRes ) );
            answer.setText( itemView.getContext().getString( item.answerRes ) );
            // Visibility is set on every bind because holders are recycled. Without this, a reused
            // row could keep the answer state of a different question.
            answer.setVisibility( item.expanded ? View.VISIBLE : View.GONE );
            question.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.expanded = !item.expanded;
                    // Rebinds only this row, using the position captured when the holder was
                    // bound.
                    notifyItemChanged( position );
                }
            } );
        }
    }
}
