// Stand-in for the Yi SDK bridge's state receiver: Bluetooth, network and NFC changes go to the page's registered events.
package com.torderix.yisdk.jsbridge;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torderix.sdk.core.helper.NetworkUtils;
import com.torderix.yisdk.jsbridge.controller.BridgeHandler;

import java.util.HashMap;
import java.util.Map;

public class BridgeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BridgeHandler handler = findHandler(context);
        if (handler == null || intent.getAction() == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                data.put("state", intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON ? 1 : 0);
                handler.dispatch("OnBluetoothStateChange", handler.webView, data);
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                data.put("state", NetworkUtils.isNetworkAvailable(context) ? 1 : 0);
                handler.dispatch("OnNetChanged", handler.webView, data);
                break;
            case NfcAdapter.ACTION_ADAPTER_STATE_CHANGED:
                data.put("state", intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF) == NfcAdapter.STATE_ON ? 1 : 0);
                handler.dispatch("OnNFCStateChange", handler.webView, data);
                break;
            default:
                break;
        }
    }

    /** The bridge of the page shown by the activity the receiver was registered on. */
    private static BridgeHandler findHandler(Context context) {
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebLoader && ((WebLoader) fragment).getJsHandler() != null) {
                return ((WebLoader) fragment).getJsHandler().bridge;
            }
        }
        return null;
    }
}
