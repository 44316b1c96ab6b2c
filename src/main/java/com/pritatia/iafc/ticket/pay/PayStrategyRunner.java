/*
 * Wraps one strategy and runs its pay(); when the strategy is null, run() does nothing.
 */
package com.pritatia.iafc.ticket.pay;

public final class PayStrategyRunner {
    private PayStrategy strategy;

    public PayStrategyRunner(PayStrategy strategy) {
        this.strategy = strategy;
    }

    public final void run() {
        if (strategy != null) {
            strategy.pay();
        }
    }

}
