/*
 * One FAQ row: either a section heading, or a question with its answer. Rows are made only through
 * the two factory methods. expanded is the only mutable field and starts false.
 */
package com.bribetec.ui.mine;

final class CustomerServiceFaqItem {

    static final int TYPE_SECTION = 0;
    static final int TYPE_QUESTION = 1;

    final int type;
    final int textRes;
    final int answerRes;
    boolean expanded;

    private CustomerServiceFaqItem(int type, int textRes, int answerRes) {
        this.type = type;
        this.textRes = textRes;
        this.answerRes = answerRes;
    }

    public static CustomerServiceFaqItem section(int textRes) {
        // A heading gets answerRes 0. The value is never read, because the section holder binds
        // only textRes.
        return new CustomerServiceFaqItem( TYPE_SECTION, textRes, 0 );
    }

    public static CustomerServiceFaqItem question(int textRes, int answerRes) {
        return new CustomerServiceFaqItem( TYPE_QUESTION, textRes, answerRes );
    }
}
