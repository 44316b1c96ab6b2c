/*
 * Holds one PayStrategy and starts it on demand; launch() does nothing when the strategy is null.
 */
package app.ticket.pay;

/**
 * 支付启动
 */
public class PayLauncher {

    public PayStrategy strategy;

    /**
     * 初始化支付策略
     *
     * @param strategy 具体支付策略
     */
    public PayLauncher(PayStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * 启动支付
     */
    public void launch() {
        if (strategy != null) {
            strategy.pay();
        }
    }
}
