/*
 * Combines the four SDK listener interfaces into one type, so DDHQrCodeStarter can register itself
 * in every SDK listener role.
 */
package com.torderix.yisdk.ddhhelper;

import com.zenvono.library.callback.BlueToothStateListener;
import com.zenvono.library.callback.StatusListener;
import com.zenvono.library.callback.ActionCallback;
import com.zenvono.library.callback.CardCallback;

public interface DDHServiceCallbacks extends BlueToothStateListener, StatusListener, ActionCallback, CardCallback {
}
