/*
 * Calls the QR display's onDisconnected; ReceiveDataTask posts it 1.5 seconds after a gate
 * authentication packet.
 */
package com.zenvono.library.qrcode;

final class PostAuthTask implements Runnable
{
    PostAuthTask(ReceiveDataTask receiveTask)
    {
        this.receiveTask = receiveTask;
    }

    @Override
    public final void run()
    {
        this.receiveTask.callback.peripheral.qrDisplay.onDisconnected();
    }

    final ReceiveDataTask receiveTask;
}
