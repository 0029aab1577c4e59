/*
 * Builds the fixed FAQ content as one ordered list in which each section heading is followed by
 * its questions, repeated for six sections. The list order is the display order, because the
 * adapter shows items by index and picks each layout from the item's type. Every question pairs a
 * question string resource with its answer resource, while a heading carries only a title.
 */
package com.bribetec.ui.mine;

import com.bribetec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服常见问题数据
 */
final class CustomerServiceFaqHelper {

    /**
     * No instances are made; the class is used only through its static method.
     */
    private CustomerServiceFaqHelper() {
    }

    /**
     * Returns a new list of new items on each call, so every expanded flag starts false and no
     * state is shared between screens. The list holds 6 headings and 12 questions, 18 items in
     * all.
     */
    public static List<CustomerServiceFaqItem> buildItems() {
        List<CustomerServiceFaqItem> list = new ArrayList<>();
        list.add( CustomerServiceFaqItem.section( R.string.string_customer_faq_section_call ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_call_q1,
                R.string.string_customer_faq_call_a1 ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_call_q2,
                R.string.string_customer_faq_call_a2 ) );

        list.add( CustomerServiceFaqItem.section( R.string.string_customer_faq_section_network ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_network_q1,
                R.string.string_customer_faq_network_a1 ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_network_q2,
                R.string.string_customer_faq_network_a2 ) );

        list.add( CustomerServiceFaqItem.section( R.string.string_customer_faq_section_traffic ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_traffic_q1,
                R.string.string_customer_faq_traffic_a1 ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_traffic_q2,
                R.string.string_customer_faq_traffic_a2 ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_traffic_q3,
                R.string.string_customer_faq_traffic_a3 ) );

        list.add( CustomerServiceFaqItem.section( R.string.string_customer_faq_section_apn ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_apn_q1,
                R.string.string_customer_faq_apn_a1 ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_apn_q2,
                R.string.string_customer_faq_apn_a2 ) );

        list.add( CustomerServiceFaqItem.section( R.string.string_customer_faq_section_refund ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_refund_q1,
                R.string.string_customer_faq_refund_a1 ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_refund_q2,
                R.string.string_customer_faq_refund_a2 ) );

        list.add( CustomerServiceFaqItem.section( R.string.string_customer_faq_section_other ) );
        list.add( CustomerServiceFaqItem.question(
                R.string.string_customer_faq_other_q1,
                R.string.string_customer_faq_other_a1 ) );
        return list;
    }
}
