/*
 * Carries four String values, activiey_type, discount_percent, fixAmount and sale_activity_no,
 * each reachable as a public field or through its getter and setter.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * No constructor is declared, so only the implicit no-arg one exists and every field starts null.
 */
public class ActivityResponseEntity {
    public String activiey_type;
    public String discount_percent;
    public String fixAmount;
    public String sale_activity_no;

    public String getActiviey_type() {
        return activiey_type;
    }

    /**
     * The percentage is kept as text, so callers must parse it before doing any arithmetic with
     * it.
     */
    public String getDiscount_percent() {
        return discount_percent;
    }

    public String getFixAmount() {
        return fixAmount;
    }

    public String getSale_activity_no() {
        return sale_activity_no;
    }

    public void setActiviey_type(String activiey_type) {
        this.activiey_type = activiey_type;
    }

    public void setDiscount_percent(String discount_percent) {
        this.discount_percent = discount_percent;
    }

    public void setFixAmount(String fixAmount) {
        this.fixAmount = fixAmount;
    }

    public void setSale_activity_no(String sale_activity_no) {
        this.sale_activity_no = sale_activity_no;
    }
}
