/*
 * Command carrying order id, amount and channel as plain strings, stored as given; amount is not
 * parsed here.
 */
package com.torderix.yisdk.webview.common.command;

public final class PayCommand extends Command {

    public String orderId;
    public String amount;
    public String channel;

    public PayCommand(String orderId, String amount, String channel){
        super();
        this.orderId = orderId;
        this.amount = amount;
        this.channel = channel;
    }

}
