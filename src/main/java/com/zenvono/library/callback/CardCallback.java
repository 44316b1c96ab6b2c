/*
 * Callback contract for card sessions: connection, disconnection, timeout and error events, card
 * details with a date, and received APDU hex with raw bytes.
 */
package com.zenvono.library.callback;

import java.util.Date;

public abstract interface CardCallback {
  void onConnected();

  void onDisconnected();

  void onTimeout();

  void onStart2();

  void onError();

  void onCardInfo(String cardNo, int cardLabel, boolean voiceStat, Date date);

  void onDataReceived(String inAapduHex, byte[] APDU_start, int passType);
}
