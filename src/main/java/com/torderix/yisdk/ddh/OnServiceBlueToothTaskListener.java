/*
 * Receives the gate result that DDHQrCodeStarter.onCardInfo forwards, with the time in seconds.
 */
package com.torderix.yisdk.ddh;

public interface OnServiceBlueToothTaskListener {

  /**
   * 当跟闸机通信成功之后 回调
   * */
  void OpenDoorSuccess(String adress, boolean enterOrexit, boolean isSucess, long time);

}
