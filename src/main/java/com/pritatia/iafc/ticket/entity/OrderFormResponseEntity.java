/*
 * Holds four String values, month_, real_amount, refund_amount and true_amount, reachable as
 * public fields or through getters and setters. No constructor is declared, so all four start
 * null.
 */
package com.pritatia.iafc.ticket.entity;

public class OrderFormResponseEntity {
    public String month_;
    public String real_amount;
    public String refund_amount;
    /**
     * Stored separately as text, and nothing here computes it from the other two amounts.
     */
    public String true_amount;

    public String getMonth_() {
        return month_;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public String getTrue_amount() {
        return true_amount;
    }

    public void setMonth_(String month_) {
        this.month_ = month_;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public void setTrue_amount(String true_amount) {
        this.true_amount = true_amount;
    }
}
